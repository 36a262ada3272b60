/*
 * Enables an ImageView send button with the active send icon whenever the text holds any non-blank
 * character, and disables it with the gray icon otherwise.
 */
package com.cydavan.goodlist.custom_view

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import com.cydavan.goodlist.R

@Deprecated("Not in use")
class ButtonTextWatcher(private val button: ImageView) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        val text = charSequence.toString()
        // Trimming makes text of only spaces count as empty.
        if (text.trim().isNotEmpty()) {
            button.isEnabled = true
            button.setImageResource(R.drawable.outline_send_24)
        } else {
            button.isEnabled = false
            button.setImageResource(R.drawable.outline_send_gray_24)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable) {}
}

/*
 * Runs the feedback screen: the back icon closes it, and the send label either shows a toast when
 * the typed text is blank or starts a chooser wrapping a mail Intent that carries a fixed subject
 * and the typed text as its body.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.util.longToast

/**
 * Feedback form from the side menu; send hands the text to an e-mail app.
 */
class SendFeedBackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback)

        findViewById<ImageView>(R.id.id_back_feedback).click { finish() }

        findViewById<TextView>(R.id.tv_send_feedback).click {
            val feedback = findViewById<EditText>(R.id.et_feedback).text
            // isNullOrBlank treats text made only of spaces like empty text, so such feedback is
            // refused the same way.
            if (feedback.isNullOrBlank()) {
                longToast("Please enter your feedback")
            } else {
                // ACTION_SENDTO with a bare mailto: URI names no recipient.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "GoodList Feedback")
                intent.putExtra(Intent.EXTRA_TEXT, feedback.toString())
                startActivity(Intent.createChooser(intent, "Send Feedback"))
            }
        }
    }
}

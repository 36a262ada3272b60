package com.cydavan.goodlist.base

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: a progress dialog that is shown at most once at a time and may be
 * dismissed when it is not showing.
 */
open class BaseActivity : AppCompatActivity() {
    private var progressDialog: Dialog? = null

    fun showProgressBar() {
        // Made on first show and reused after that. It can't be cancelled, so only
        // dismissProgressBar closes it.
        val dialog = progressDialog ?: Dialog(this).also {
            it.setContentView(ProgressBar(this))
            it.setCancelable(false)
            progressDialog = it
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismissProgressBar() {
        // A dismiss with no dialog, or while it is hidden, does nothing.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}

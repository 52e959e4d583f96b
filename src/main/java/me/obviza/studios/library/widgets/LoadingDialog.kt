/*
 * Indeterminate, cancelable progress dialog that shows the fixed message "Loading ..." in black.
 */
package me.obviza.studios.library.widgets

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

class LoadingDialog(context: Context) : ProgressDialog(context) {
    init {
        val loadingText = SpannableString("Loading ...")
        // The span covers the whole text, so every character is black whatever the dialog theme.
        loadingText.setSpan(ForegroundColorSpan(Color.BLACK), 0, loadingText.length, 0)
        this.setMessage(loadingText)
        this.isIndeterminate = true
        setCancelable(true)
    }
}

package me.obviza.studios.library.widgets

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

class LoadingDialog(context: Context) : ProgressDialog(context) {
    init {
        val ss1 = SpannableString("Loading ...")
        // The black span keeps the message readable regardless of the theme's text colour.
        ss1.setSpan(ForegroundColorSpan(Color.BLACK), 0, ss1.length, 0)
        this.setMessage(ss1)
        this.isIndeterminate = true
        // Back or an outside tap can close the dialog while loading is still going on.
        setCancelable(true)
    }
}

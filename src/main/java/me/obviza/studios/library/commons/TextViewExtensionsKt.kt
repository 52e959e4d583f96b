/*
 * Applies a text appearance style, using the context-free setTextAppearance on API 23 and above,
 * and the context overload below that.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.os.Build
import android.widget.TextView

fun TextView.setTextAppearanceCompat(context: Context, resId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(resId)
    } else {
        setTextAppearance(context, resId)
    }
}

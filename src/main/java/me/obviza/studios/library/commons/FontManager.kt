/*
 * Holds regular and bold typefaces for three font families loaded from app assets, and picks a
 * family by the default locale's language. loadFonts must run before getTypeface, or the maps are
 * empty and getTypeface returns null. The default locale can be changed by
 * LocaleContextWrapper.wrapContext, which changes the family chosen here.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.graphics.Typeface
import java.util.Locale

object FontManager {

    // Keys: 1 = regular, 2 = bold
    private val notoSansTypefaces: MutableMap<Int, Typeface> = mutableMapOf()
    private val notoSansThaiTypefaces: MutableMap<Int, Typeface> = mutableMapOf()
    private val circularTypefaces: MutableMap<Int, Typeface> = mutableMapOf()

    @JvmStatic
    fun loadFonts(context: Context) {
        val assetManager = context.assets

        // Calling loadFonts again replaces the entries under keys 1 and 2.
        notoSansTypefaces[1] = Typeface.createFromAsset(assetManager, "fonts/NotoSans-Regular.ttf")
        notoSansTypefaces[2] = Typeface.createFromAsset(assetManager, "fonts/NotoSans-Bold.ttf")
        notoSansThaiTypefaces[1] = Typeface.createFromAsset(assetManager, "fonts/NotoSansThai-Regular.ttf")
        notoSansThaiTypefaces[2] = Typeface.createFromAsset(assetManager, "fonts/NotoSansThai-Bold.ttf")
        circularTypefaces[1] = Typeface.createFromAsset(assetManager, "fonts/Circular.ttf")
        circularTypefaces[2] = Typeface.createFromAsset(assetManager, "fonts/Circular.otf")
    }

    @JvmStatic
    fun getTypeface(style: Int): Typeface? {
        // "th" gives Noto Sans Thai, "en" gives Circular, and any other language gives Noto Sans.
        // For example, style 2 under "en" returns the Circular.otf face. A style other than 1 or 2
        // returns null.
        return when (Locale.getDefault().language) {
            "th" -> notoSansThaiTypefaces[style]
            "en" -> circularTypefaces[style]
            else -> notoSansTypefaces[style]
        }
    }
}

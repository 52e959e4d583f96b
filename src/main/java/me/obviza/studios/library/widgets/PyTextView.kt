/*
 * TextView whose typeface comes from FontManager by the integer py_text_style attribute, and which
 * can be underlined through py_underlined. All four constructors route through initView, which
 * reads both attributes and applies them once.
 */
package me.obviza.studios.library.widgets

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.FontManager

class PyTextView : TextView {

    private var textStyle: Int = 0
    /**
     * The setter applies the FontManager typeface before storing the value, so assigning it is
     * what changes the font. With no attribute set, the style is 0.
     */
    private var typefaceStyle: Int = 0
        set(value) {
            setTypeface(FontManager.getTypeface(value))
            field = value
        }

    private var underlined: Boolean = false

    constructor(context: Context?) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * In layout preview the method returns before reading attributes, so neither the font nor the
     * underline is applied there.
     */
    private fun initView(context: Context?, attrs: AttributeSet?, defStyle: Int) {
        includeFontPadding = false
        if (isInEditMode) {
            return
        }
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.PyTextView, defStyle, 0)
        textStyle = typedArray?.getInteger(R.styleable.PyTextView_py_text_style, 0) ?: 0
        underlined = typedArray?.getBoolean(R.styleable.PyTextView_py_underlined, false) ?: false
        typedArray?.recycle()
        typefaceStyle = textStyle
        applyUnderline(underlined)
    }

    /**
     * Only adds the underline flag; passing false leaves any existing flag in place.
     */
    private fun applyUnderline(underlined: Boolean) {
        if (underlined) {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }
}

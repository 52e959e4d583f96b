/*
 * Settings row that inflates its own layout into this FrameLayout, then fills an icon, a title and
 * a divider line from SettingRowView attributes. The public setters change them later. Every child
 * lookup goes through findCachedView, which keeps found views by id.
 */
package me.obviza.studios.library.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import me.obviza.studios.library.R

class SettingRowItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    /**
     * Declared before the init block so it already exists when initView looks up views.
     */
    private val viewCache: HashMap<Int, View?> = HashMap()

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context?, attrs: AttributeSet?, defStyle: Int) {
        // Inflate first so ivIcon, tvTitle and ivLine exist when the attributes are applied.
        View.inflate(context, R.layout.view_setting_row_item, this)

        val typedArray =
            context!!.obtainStyledAttributes(attrs, R.styleable.SettingRowView, defStyle, 0)

        val image = typedArray?.getDrawable(R.styleable.SettingRowView_imageSrc)
        val text = typedArray?.getString(R.styleable.SettingRowView_text)
        // Defaults to false, so the line ends up hidden unless showLine is set true.
        val showLine = typedArray?.getBoolean(R.styleable.SettingRowView_showLine, false)

        if (image != null) {
            (findCachedView(R.id.ivIcon) as ImageView).setImageDrawable(image)
        }

        if (text != null) {
            setText(text)
        }

        if (showLine != null) {
            setLineVisible(showLine)
        }

        typedArray.recycle()
    }

    fun setText(text: String) {
        (findCachedView(R.id.tvTitle) as TextView).text = text
    }

    fun setImageRes(resId: Int) {
        (findCachedView(R.id.ivIcon) as ImageView).setImageResource(resId)
    }

    fun setLineVisible(visible: Boolean) {

        if (visible) {
            (findCachedView(R.id.ivLine) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ivLine) as ImageView).visibility = View.GONE
        }
    }

    /**
     * A miss stores null and is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }
}

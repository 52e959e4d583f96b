/*
 * Abstract dialog that shows a title and one button, whose texts come from string resources
 * supplied by subclasses. Tapping the button dismisses the dialog and then runs the subclass's
 * optional action. View lookups go through a per-id cache that is cleared when the view is
 * destroyed.
 */
package me.obviza.studios.library.widgets

import android.view.View
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

abstract class CommonInfoDialog : BaseDialogFragment() {

    private val viewCache: HashMap<Int, View?> = HashMap()
    override fun getLayoutId(): Int = R.layout.fragment_common_info_dialog

    override fun onViewReady() {
        super.onViewReady()

        isCancelable = true

        (findViewCached(R.id.tvTitle) as TextView).text = getString(getTitleRes())
        (findViewCached(R.id.tvButton) as TextView).text =
            getString(getButtonTextRes())

        (findViewCached(R.id.tvButton) as TextView).setOnClickListener {
            dismissAllowingStateLoss()
            getOnButtonClick()?.invoke()
        }
    }

    /**
     * Returns null before the view exists. A missing id is stored as null and looked up again on
     * the next call.
     */
    override fun findViewCached(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    abstract fun getTitleRes(): Int

    abstract fun getButtonTextRes(): Int

    abstract fun getOnButtonClick(): (() -> Unit)?

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}

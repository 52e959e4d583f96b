/*
 * Base dialog that inflates getLayoutId into a window with a transparent background, makes itself
 * non-cancelable and calls onViewReady once the view exists. show adds the dialog through its own
 * transaction and drops an IllegalStateException, so the dialog is simply not shown in that case.
 * View lookups are cached, and the cache is emptied in onDestroyView so that a new view never gets
 * children of the old one.
 */
package me.obviza.studios.library.presenters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment : DialogFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = false
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    open fun onViewReady() {}

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            // The dialog is simply not shown
        }
    }

    open fun findViewCached(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(id)
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root view, so null is
            // returned and nothing is cached.
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache?.set(id, view)
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

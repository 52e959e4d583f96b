/*
 * Base fragment that inflates getLayoutId and calls onViewReady after the view is created. It
 * caches view lookups for one view lifetime by clearing the cache in onDestroyView, and it sends
 * analytics events with one property each.
 */
package me.obviza.studios.library.presenters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import me.obviza.studios.library.commons.AnalyticsTracker

abstract class BaseFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    open fun onViewReady() {}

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

    /**
     * Wraps one property name and value in the map the tracker expects. For example, ("Tap",
     * "button", "play") sends the event Tap with button=play.
     */
    fun trackEvent(eventName: String, propertyName: String, propertyValue: String) {
        AnalyticsTracker.trackEvent(
            eventName,
            properties = mutableMapOf(propertyName to propertyValue)
        )
    }
}

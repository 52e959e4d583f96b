package me.obviza.studios.library.widgets.keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible full-height popup that resizes with it, and reports
 * the height (screen height minus the visible frame's bottom) to the observer on every layout.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private var observer: KeyboardHeightObserver? = null

    private val popupView = View(activity)

    init {
        contentView = popupView
        // Together with INPUT_METHOD_NEEDED, the popup's window resizes above the keyboard, so its
        // visible frame ends at the keyboard's top.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup from covering the activity. Only its height is measured.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { handleOnGlobalLayout() }
    }

    /** Shows the popup at the activity's root once that root has a window token. */
    fun start() {
        val parentView = activity.findViewById<View>(android.R.id.content)
        // showAtLocation fails without a window token, so start does nothing until the root is
        // attached. Calling it again while showing does nothing.
        if (!isShowing && parentView.windowToken != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        // The observer is cleared before dismiss, so no layout pass during dismissal reports a
        // height.
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val orientation = activity.resources.configuration.orientation
        // Example: screen height 1920 and frame bottom 1200 give 720. A frame reaching the
        // screen's bottom gives 0.
        observer?.onKeyboardHeightChanged(screenSize.y - rect.bottom, orientation)
    }
}

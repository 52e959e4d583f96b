/*
 * Shows an alert that cannot be cancelled, with a fixed inactive-status title and a close button.
 * The button dismisses the dialog and then runs an optional callback supplied through
 * setOnCloseAction.
 */
package me.obviza.studios.library.presenters.standby

import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class InfoDialog : BaseDialogFragment() {
    companion object {
        fun create(): InfoDialog = InfoDialog()
    }

    private val layoutId = R.layout.fragment_common_info_dialog

    override fun getLayoutId(): Int = layoutId

    private var onCloseAction: (() -> Unit)? = null

    fun setOnCloseAction(action: (() -> Unit)?) {
        onCloseAction = action
    }

    fun getOnCloseAction(): (() -> Unit)? = onCloseAction

    override fun onViewReady() {
        super.onViewReady()

        // Back presses and outside taps do not close it, so the button is the only way out.
        setCancelable(false)

        requireView().findViewById<TextView>(R.id.tvTitle).run {
            text = getString(R.string.Standby_InActive_Alert)
        }
        requireView().findViewById<TextView>(R.id.tvButton).run {
            text = getString(R.string.Common_Close_Text)
        }

        requireView().findViewById<TextView>(R.id.tvButton).setOnClickListener {
            dismissAllowingStateLoss()
            // The callback is read at click time, so one set after showing still runs, and null
            // means nothing extra.
            getOnCloseAction()?.invoke()
        }
    }
}

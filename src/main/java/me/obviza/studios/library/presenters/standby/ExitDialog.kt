/*
 * Asks the user to confirm leaving with a cancelable dialog. Cancel only dismisses it, while OK
 * dismisses it and then finishes the host activity.
 */
package me.obviza.studios.library.presenters.standby

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class ExitDialog : BaseDialogFragment() {
    companion object {
        fun create(): DialogFragment = ExitDialog()
    }

    private val layoutId = R.layout.fragment_exit

    override fun getLayoutId(): Int = layoutId

    override fun onViewReady() {
        super.onViewReady()

        setCancelable(true)

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // A null or destroyed host makes the click do nothing, so neither dismiss nor finish
            // runs on a torn-down activity.
            activity?.let { host ->
                if (!host.isDestroyed) {
                    dismissAllowingStateLoss()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener {
            activity?.let { host ->
                if (!host.isDestroyed) {
                    // Dismiss runs before finish, and the state-loss variant allows the dismissal
                    // even after state was saved.
                    dismissAllowingStateLoss()
                    host.finish()
                }
            }
        }
    }
}

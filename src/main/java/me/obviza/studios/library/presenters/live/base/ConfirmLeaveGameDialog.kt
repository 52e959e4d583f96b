/*
 * Dialog that asks whether to leave the game. Tapping outside cancels it. The leave button
 * dismisses the dialog and finishes the hosting activity. The continue button only dismisses it.
 * Both handlers do nothing once the activity is gone or destroyed.
 */
package me.obviza.studios.library.presenters.live.base

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class ConfirmLeaveGameDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): DialogFragment {
            return ConfirmLeaveGameDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_confirm_leave_game

    override fun onViewReady() {
        super.onViewReady()

        isCancelable = true

        requireView().findViewById<TextView>(R.id.tvLeaveGame).setOnClickListener {
            activity?.let { activity ->
                if (activity.isDestroyed.not()) {
                    // Allowing state loss avoids the exception a plain dismiss throws after the
                    // activity has saved its state.
                    dismissAllowingStateLoss()
                    activity.finish()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvContinueGame).setOnClickListener {
            activity?.let { activity ->
                if (activity.isDestroyed.not()) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

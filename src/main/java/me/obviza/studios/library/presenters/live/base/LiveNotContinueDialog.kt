/*
 * Info dialog that fills the shared CommonInfoDialog with a not-continue title and a
 * continue-watching button. The button handler only dismisses the dialog and leaves the activity
 * running. It does nothing once the activity is gone or destroyed.
 */
package me.obviza.studios.library.presenters.live.base

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.CommonInfoDialog

class LiveNotContinueDialog : CommonInfoDialog() {

    companion object {
        fun newInstance(): DialogFragment {
            return LiveNotContinueDialog()
        }
    }

    override fun getTitleRes(): Int = R.string.Live_NotContinue_Alert

    override fun getButtonTextRes(): Int = R.string.Common_ContinueWatching_Button

    override fun getOnButtonClick(): () -> Unit = {
        activity?.let { activity ->
            if (activity.isDestroyed.not()) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Info dialog built on CommonInfoDialog that supplies a spectator description title, a
 * continue-watching button label, and a button action that closes the dialog while its activity is
 * alive.
 */
package me.obviza.studios.library.presenters.live.base

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.CommonInfoDialog

class SpectatorDescDialog: CommonInfoDialog() {

    companion object {

        fun newInstance(): DialogFragment {
            return SpectatorDescDialog()
        }
    }

    override fun getTitleRes(): Int = R.string.Live_SpectatorDesc_Text

    override fun getButtonTextRes(): Int = R.string.Common_ContinueWatching_Button

    override fun getOnButtonClick(): () -> Unit = {
        activity?.let {
            // dismissAllowingStateLoss still closes the dialog after the activity's state is
            // saved.
            if (!it.isDestroyed) dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

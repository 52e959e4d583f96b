/*
 * Sign-out confirmation dialog. Both buttons first need an attached, live activity, then dismiss
 * the dialog and log the choice. Confirming also clears cached journeys and the stored user, sets
 * a preference flag and finishes the host activity.
 */
package me.obviza.studios.library.presenters.setting

import androidx.fragment.app.DialogFragment

import kotlinx.android.synthetic.main.fragment_sign_out.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.quiz.journey.JourneyCache
import me.obviza.studios.library.presenters.BaseDialogFragment

class SignOutDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): DialogFragment {
            return SignOutDialogFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_sign_out

    override fun onViewReady() {
        super.onViewReady()
        // Back or an outside tap closes the dialog without calling trackLogout.
        isCancelable = true
        tvCancel.setOnClickListener {
            val activity = this.activity ?: return@setOnClickListener
            if (activity.isDestroyed) return@setOnClickListener
            // dismissAllowingStateLoss does not throw when the host's state has already been
            // saved.
            dismissAllowingStateLoss()
            trackLogout(false)
        }

        tvOk.setOnClickListener {
            val activity = this.activity ?: return@setOnClickListener
            if (activity.isDestroyed) return@setOnClickListener
            dismissAllowingStateLoss()
            trackLogout(true)
            // Local data is cleared before finish, so the stored user is already gone when the
            // activity closes.
            JourneyCache().clearJourneys()
            UserStorage.clear()
            PrefsHelper.putPref(activity, "allowShowRateUsDialogKey", true)
            activity.finish()
        }
    }

    private fun trackLogout(logoutConfirm: Boolean) {
        // The event carries a single logout_confirm flag: true for OK and false for Cancel.
        val parameters = mutableMapOf<String, Any>()
        parameters["logout_confirm"] = logoutConfirm
        AnalyticsTracker.trackEvent("Logout request", parameters)
    }
}

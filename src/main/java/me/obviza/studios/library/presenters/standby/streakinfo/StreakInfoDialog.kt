/*
 * Shows a cancelable dialog explaining streaks that has two buttons, both of which close it. Only
 * OK also opens the round-streak screen through Navigator.
 */
package me.obviza.studios.library.presenters.standby.streakinfo

import android.widget.TextView

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.Navigator

class StreakInfoDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_streak_info_dialog

    companion object Factory {

        fun newInstance(): StreakInfoDialog {
            return StreakInfoDialog()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        isCancelable = true

        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tvOK).setOnClickListener {
            // Closes the dialog first, then navigates using the context of the tapped view rather
            // than the fragment.
            dismissAllowingStateLoss()
            Navigator.openRoundStreak(it.context)
        }
    }
}

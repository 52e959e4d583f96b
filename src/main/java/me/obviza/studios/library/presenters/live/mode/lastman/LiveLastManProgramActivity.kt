/*
 * Specialises the live program screen for last-man mode. It supplies a LastManPresenter, allows
 * answering from the start, shows the elimination dialog after a delay and chooses the
 * end-of-program screen by how many winners there are. The base LiveProgramActivity calls these
 * overrides, and this class only decides which presenter or fragment to produce.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import android.os.Handler
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveNoWinnerFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter
import me.obviza.studios.library.presenters.live.mode.lastman.winner.LastManWinnerFragment
import me.obviza.studios.library.presenters.live.mode.original.winner.ProgramResultFragment

class LiveLastManProgramActivity : LiveProgramActivity() {

    override fun createPresenter(
        screen: LiveProgramContract.LiveProgramView,
        user: User,
        liveQuizData: UpcomingQuiz
    ): LiveQuizPresenter {
        return createLastManPresenter(screen, user, liveQuizData)
    }

    override fun checksAnswerAllowedOnStart(): Boolean {
        return showLastMan
    }

    fun createLastManPresenter(
        screen: LiveProgramContract.LiveProgramView,
        user: User,
        liveQuizData: UpcomingQuiz
    ): LastManPresenter {
        // The activity itself is passed as the view, so the screen argument is not used here.
        return LastManPresenter(this, user, liveQuizData)
    }

    /**
     * The total is not used; the answered count is captured in the delayed block, so the dialog
     * shows the value from this call once 3000 ms have passed.
     */
    override fun showProgress(answeredCount: Int, total: Int) {

        runOnUiThread {
            // The handler is created inside runOnUiThread, so the delayed block runs on the main
            // thread, where fragment transactions belong.
            val handler = Handler()
            handler.postDelayed(
                {

                    // The activity may be finished before the delay elapses; adding a fragment to
                    // a destroyed activity's manager would throw. A stopped one has saved its
                    // state, so the dialog is added allowing state loss and shows on return.
                    if (!isDestroyed) {
                        val fragment: DialogFragment =
                            LastManResultFragment.newInstance(answeredCount)
                        supportFragmentManager.beginTransaction()
                            .add(fragment, "LiveLastManResultDialogFragment")
                            .commitAllowingStateLoss()
                    }

                }, 3000
            )

        }


    }

    override fun displayProgramResult(programResult: ProgramResult, prize: Int) {

        // Chosen by winner count: 3 winners give the shared result screen, 1 gives the
        // single-winner screen with the program message, and 0 gives the no-winner screen with the
        // prize formatted as money.
        val fragment: Fragment = when {
            programResult.winners.size > 1 -> ProgramResultFragment.newInstance(
                programResult,
                false
            )
            programResult.winners.size == 1 -> {
                // This branch only runs when the list holds exactly one winner, so the first
                // element is present.
                val data = programResult.winners.firstOrNull()!!
                LastManWinnerFragment.newInstance(data, programResult.message)
            }
            else -> LiveNoWinnerFragment.newInstance(
                MoneyFormatter.formatTwoDecimalsWithCurrency(
                    prize
                )
            )
        }

        // The fragment is kept in the base class's currentFragment before it is shown.
        currentFragment = fragment
        currentFragment?.let {
            it.showFragment(true)
        }
    }


    /**
     * The constant that checksAnswerAllowedOnStart returns.
     */
    private val showLastMan = true
}

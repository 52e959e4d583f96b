/*
 * Hosts the original live quiz mode. It creates an OriginalProgramPresenter with itself as the
 * view and shows the answered-count dialog three seconds after progress is reported. It then picks
 * the final result screen by whether the program had any winners.
 */
package me.obviza.studios.library.presenters.live.mode.original

import android.os.Handler
import me.obviza.studios.library.commons.formatted
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveNoWinnerFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter
import me.obviza.studios.library.presenters.live.mode.original.winner.ProgramResultFragment

class LiveOriginalProgramActivity : LiveProgramActivity() {

    /**
     * Never changes, so checksAnswerAllowedOnStart returns true.
     */
    private val resultEnabled: Boolean = true

    override fun createPresenter(screen: LiveProgramContract.LiveProgramView, user: User, liveQuizData: UpcomingQuiz): LiveQuizPresenter {
        return newPresenter(screen, user, liveQuizData)
    }

    override fun checksAnswerAllowedOnStart(): Boolean {
        return resultEnabled
    }

    fun newPresenter(
        screen: LiveProgramContract.LiveProgramView, user: User, liveQuizData: UpcomingQuiz
    ): OriginalProgramPresenter {
        // The activity itself is passed to the presenter as its view.
        return OriginalProgramPresenter(this, user, liveQuizData)
    }

    override fun showProgress(answeredCount: Int, totalQuestion: Int) {
        runOnUiThread {
            // The Handler is created inside runOnUiThread, so it binds to the main looper and the
            // delayed dialog is added on the UI thread.
            Handler().postDelayed({
                // The delay can outlive the activity, so the check skips adding a fragment to a
                // destroyed one. commitAllowingStateLoss avoids the exception a plain commit
                // raises after state has been saved.
                if (!isDestroyed) {
                    val dialog = OriginalResultFragment.newInstance(answeredCount, totalQuestion)
                    supportFragmentManager.beginTransaction().add(dialog, "LiveOriginalResultDialogFragment").commitAllowingStateLoss()
                }
            }, 3000L)
        }
    }

    override fun displayProgramResult(programResult: ProgramResult, prize: Int) {
        // Any winner shows the winners' result screen, and an empty list shows the no-winner
        // screen with the formatted prize.
        currentFragment = if (programResult.winners.size > 0) {
            ProgramResultFragment.newInstance(programResult)
        } else {
            LiveNoWinnerFragment.newInstance(prize.formatted())
        }
        currentFragment?.showFragment(true)
    }

}

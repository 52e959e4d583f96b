/*
 * Runs the news-mode live program screen. It builds a NewsSurveyPresenter, supplies the news-mode
 * question and result fragments, and shows the winner dialog when the program ends. The counts it
 * displays come from shared state in LiveJourneyManager. The presenter writes that state when it
 * handles each survey result: the isAnswerCorrected flags on surveyList and the surveyConsensus
 * threshold. The numbers shown here are only current if the presenter has handled a result before
 * they are read.
 */
package me.obviza.studios.library.presenters.live.mode.news

import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter
import me.obviza.studios.library.presenters.live.base.lookups.SurveyFragment
import me.obviza.studios.library.presenters.live.base.lookups.modes.SurveyResultFragment
import me.obviza.studios.library.presenters.live.mode.news.fragments.NewsResultFragment
import me.obviza.studios.library.presenters.live.mode.news.fragments.SurveyNewsFragment
import me.obviza.studios.library.presenters.live.mode.news.winner.NewsWinnerFragment

class LiveNewsProgramActivity : LiveProgramActivity() {
    private var rewardClaimed = false

    /**
     * Hands off to newPresenter, so the presenter the base activity gets is always a
     * NewsSurveyPresenter.
     */
    public override fun createPresenter(screen: LiveProgramContract.LiveProgramView, user: User, quiz: UpcomingQuiz): LiveQuizPresenter {
        return newPresenter(screen, user, quiz)
    }

    // The activity itself is handed to the presenter as its screen.
    fun newPresenter(screen: LiveProgramContract.LiveProgramView, user: User, liveQuizData: UpcomingQuiz) =
        NewsSurveyPresenter(screen = this, user = user, liveQuizData = liveQuizData)

    override fun checksAnswerAllowedOnStart(): Boolean {
        // The check follows rewardClaimed. It starts false in this class.
        return rewardClaimed
    }

    override fun showProgress(correct: Int, total: Int) {
    }

    override fun displayProgramResult(programResult: ProgramResult, prize: Int) {
        // Both values are read on the calling thread before the post to the UI thread, so the
        // dialog shows the counts as they stood at this call. For example, 2 correct surveys with
        // a consensus of 3 gives the dialog 2 and 3.
        val corrected = LiveJourneyManager.surveyList.count { it.isAnswerCorrected }
        val consensus = LiveJourneyManager.surveyConsensus
        runOnUiThread {
            // Skipped once the activity is destroyed, so no dialog is attached to the fragment
            // manager of a finished activity.
            if (!isDestroyed) NewsWinnerFragment.newInstance(corrected, consensus, prize).show(supportFragmentManager, "LiveNewsWinnerDialogFragment")
        }
    }

    override fun createSurveyFragment(survey: Survey): SurveyFragment =
        SurveyNewsFragment.Factory.newInstance(survey = survey)

    override fun createSurveyResultFragment(survey: SurveyResult): SurveyResultFragment {
        // The count reflects the isAnswerCorrected flags set at this moment. This survey is
        // included only if the presenter's onSurveyResult has already marked it.
        val corrected = LiveJourneyManager.surveyList.count { it.isAnswerCorrected }
        return NewsResultFragment.Factory.newInstance(survey = survey, correctedCount = corrected)
    }
}

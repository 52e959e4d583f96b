/*
 * Handles survey results for news mode and decides when the player has earned the reward. For each
 * result, it marks the winning choices by vote mode: every choice tied for the highest percent
 * under MAJORITY, or for the lowest under MINORITY. The player's survey in
 * LiveJourneyManager.surveyList is flagged correct if their chosen option is in that group. It
 * then stores the result's consensus and compares the running count of correct surveys against it.
 * On reaching the threshold it sends a single claim request, guarded by
 * LiveJourneyManager.isSpectating. The activity and result fragments read the same shared state to
 * display progress.
 */
package me.obviza.studios.library.presenters.live.mode.news

import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.CallExecutor
import me.obviza.studios.library.socket.FailureListener
import me.obviza.studios.library.entites.BodyClaimWinnerRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter
import me.obviza.studios.library.presenters.live.mode.ProgramMode
import me.obviza.studios.library.presenters.live.mode.VoteMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsSurveyPresenter(
    screen: LiveProgramContract.LiveProgramView,
    user: User,
    liveQuizData: UpcomingQuiz
) : LiveQuizPresenter(screen, user, liveQuizData), LiveQuizPresenter.SurveyListener {

    private val quizId: String = liveQuizData.id

    private val apiHelper by lazy { ApiServices }

    init {
        // Registers this presenter as the base class's survey listener, so onSurveyResult and the
        // other callbacks arrive here.
        setListener(this)
    }

    override fun onSurveyResult(survey: SurveyResult) {
        when (survey.mode) {
            VoteMode.MAJORITY -> markMajority(survey)
            VoteMode.MINORITY -> markMinority(survey)
            VoteMode.NONE -> { /* no-op */ }
        }
        // Runs for every mode, NONE included, so the consensus is stored and the threshold
        // rechecked on each result.
        checkRewardThreshold(LiveJourneyManager.surveyList, survey.consensus)
    }

    /* -------- MAJORITY -------- */
    private fun markMajority(result: SurveyResult) {
        // Finds the index of the highest percent. The strict comparison keeps the first index on a
        // tie. choices must be non-empty, because choices[0] is read. For percents [40, 40, 20],
        // maxId stays 0 and maxValue is 40.
        var maxId = 0
        for (i in result.choices.indices) {
            if (result.choices[i].percent > result.choices[maxId].percent) {
                maxId = i
            }
        }
        val maxValue = result.choices[maxId].percent
        val majorityChoice = StringBuffer()
        // Every choice equal to the top value is marked, so ties share the majority. With [40, 40,
        // 20], the first two get MAJORITY and the buffer holds both titles, each followed by a
        // space.
        result.choices.forEach {
            if (it.percent == maxValue) {
                it.status = VoteMode.MAJORITY
                majorityChoice.append("${it.title} ")
            }
        }
        markAnswerCorrected(result, majorityChoice)
    }

    /* -------- MINORITY -------- */
    private fun markMinority(result: SurveyResult) {
        // Mirror of markMajority using the lowest percent. With [50, 25, 25], minId stays 1 and
        // both 25% choices are marked MINORITY.
        var minId = 0
        for (i in result.choices.indices) {
            if (result.choices[i].percent < result.choices[minId].percent) {
                minId = i
            }
        }
        val minValue = result.choices[minId].percent
        val minorityChoice = StringBuffer()
        result.choices.forEach {
            if (it.percent == minValue) {
                it.status = VoteMode.MINORITY
                minorityChoice.append("${it.title} ")
            }
        }
        markAnswerCorrected(result, minorityChoice)
    }

    /* -------- marks correctness based on selected choice -------- */
    private fun markAnswerCorrected(result: SurveyResult, buffer: StringBuffer) {
        // Leaves everything unmarked if the survey is not in the shared list, or if the player's
        // answeredChoiceId matches no choice in this result.
        val current = LiveJourneyManager.surveyList.firstOrNull { it.id == result.id } ?: return
        val selected = result.choices.firstOrNull { it.id == current.answeredChoiceId } ?: return
        // Correct means the player's choice received a non-NONE status. Any choice whose status is
        // NONE counts as wrong.
        current.isAnswerCorrected = selected.status != VoteMode.NONE
        // NewsResultFragment uses this flag, together with the status, to find the player's
        // winning choice.
        selected.isAnswered = true

        if (current.isAnswerCorrected) {
        }
    }

    /* -------- reward threshold -------- */
    private fun checkRewardThreshold(surveys: Set<LiveSurveyData>, consensus: Int) {
        // Stored before the count so the winner dialog and later checks read the latest threshold.
        LiveJourneyManager.surveyConsensus = consensus
        val corrected = surveys.count { it.isAnswerCorrected }
        // Corrected must be above 0, so a consensus of 0 never triggers a claim. Setting
        // isSpectating before claiming means the claim runs at most once while the flag stays
        // true; a refused or failed claim clears it, so the next result claims again. For
        // example, with a consensus of 3, the third correct answer triggers it.
        if (corrected > 0 && corrected >= consensus && !LiveJourneyManager.isSpectating) {
            LiveJourneyManager.isSpectating = true
            claimWinner()
            // Runs immediately after sending the claim, without waiting for its response.
            buildWinnerEventData()
        }
    }

    private fun claimWinner() {
        val call: Call<CoreDefaultModel> = apiHelper.getProgramService(5).claimWinner(
            BodyClaimWinnerRequest(quizId)
        )
        // onFailure only logs and leaves isSpectating set. The flag is cleared only on a refused
        // response or through the FailureListener.
        CallExecutor.execute(call, object : Callback<CoreDefaultModel> {
            override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                logError(t.toString())
            }

            override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                // A null or non-2xx response counts as refused. The logged code is null when there
                // was no response.
                if (response == null || !response.isSuccessful) {
                    logError("Claim refused: ${response?.code()}")
                    LiveJourneyManager.isSpectating = false
                }
            }
        }, object : FailureListener {
            override fun onError(throwable: Throwable) {
                LiveJourneyManager.isSpectating = false
            }
        })
    }

    /* ----- builds the winner event parameters; the map is not sent anywhere ----- */
    private fun buildWinnerEventData() {
        val userData = mapOf(
            "user_id" to getUser().userId,
            "referral_code" to getUser().referralCode,
            "total_rewards" to getUser().totalRewards,
            "quiz_at" to getQuizData().standbyAt,
            "game_id" to getQuizData().id,
            "game_format" to ProgramMode.fromType(getQuizData().quizType),
        )
    }

    override fun onSurveyChoiceAnswered(askId: String, choiceId: String) {
    }

    override fun onSurveyAsk(survey: Survey) {
    }
}

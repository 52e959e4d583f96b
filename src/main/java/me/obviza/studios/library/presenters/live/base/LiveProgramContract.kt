package me.obviza.studios.library.presenters.live.base

import android.graphics.Bitmap
import android.view.View
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyResult

/**
 * Contract between the live program presenter and its screens.
 */
interface LiveProgramContract {

    /**
     * Screen callbacks for the live quiz, its surveys, results and viewer state.
     */
    interface LiveProgramView {

        fun onStart()

        fun onStop()

        fun onQuizStarted()

        fun onQuizEnded()

        fun onQuizFinished()

        fun showCountdown(millis: Long)

        fun showImage(bitmap: Bitmap)

        fun showMessage(message: String)

        fun showTitle(title: String)

        fun showMessages(messages: List<Message>)

        fun openAppLink(appLink: AppLink)

        fun showQuiz(quiz: Quiz, showAnswer: Boolean)

        fun showQuizResult(quizResult: QuizResult?)

        fun showSurvey(survey: Survey)

        fun showSurveyResult(surveyResult: SurveyResult)

        fun setLoading(loading: Boolean)

        fun showError(show: Boolean, message: String)

        /**
         * Progress is reported as a value out of max.
         */
        fun showProgress(progress: Int, max: Int)

        /**
         * Position is passed alongside the final program result for display.
         */
        fun showProgramResult(programResult: ProgramResult, position: Int)

        fun showLife(life: Int)

        fun showScore(score: Int, bonus: Int)

        fun showRank(rank: Int)

        fun showViewers(viewers: Int)

        fun showTimer(seconds: Int)

        fun showStatus(status: Int)

        fun showLoadingEnd()

        fun showNextQuiz()

        fun showWaiting()

        fun showPause()

        /**
         * Shown when the user keeps watching without being able to answer.
         */
        fun showSpectatorMode()

        fun showExit()

        fun showRetry()

        fun showReady()

        fun showStart()

        fun showFinish()

        fun showEmpty()
    }

    /**
     * Socket and capture hooks of a live screen.
     */
    interface LiveSocketView {

        /**
         * Reconnect distinguishes a reopened socket from the first connection.
         */
        fun startSocket(reconnect: Boolean = false)

        /**
         * An optional overlay can be passed along with the view to capture.
         */
        fun captureScreen(view: View, overlay: View? = null)
    }
}

/*
 * Declares what a live-program screen must provide: one interface of display callbacks for
 * quizzes, surveys, lives, connection quality and final results, and one for starting the socket
 * and capturing a view. Values reach the view already prepared, for example counts and lives as
 * strings and styling as resource ids.
 */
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

interface LiveProgramContract {

    interface LiveProgramView {

        fun hideConnectionState()

        /**
         * Both arguments are resource ids, not literal text or colour values.
         */
        fun showConnectionState(textRes: Int, colorRes: Int)

        fun hideSurvey()

        fun showConnectionError(code: Int)

        fun showPoorConnection()

        fun finishAfter(millis: Long)

        fun shareImage(bitmap: Bitmap)

        /**
         * The count arrives preformatted as a String.
         */
        fun showActivePlayers(count: String)

        fun showToast(text: String)

        fun showMessages(messages: List<Message>)

        fun openAppLink(appLink: AppLink)

        fun showQuiz(quiz: Quiz, canAnswer: Boolean)

        fun showQuizResult(quizResult: QuizResult)

        fun showSurvey(survey: Survey)

        fun showSurveyResult(surveyResult: SurveyResult)

        fun onMessagesChanged(olderRemoved: Boolean)

        /**
         * Lives arrive as a String; animate selects an animated update.
         */
        fun showLives(animate: Boolean, extraLife: String)

        /**
         * Progress is given relative to max.
         */
        fun showProgress(progress: Int, max: Int)

        /**
         * The quiz's prize amount is passed alongside the final program result for display.
         */
        fun showProgramResult(programResult: ProgramResult, prize: Int)

        fun showExtraLifeUsed()

        fun hideExtraLife()

        fun hideAnswerStatus()

        fun showLowPing(ping: Int)

        fun showMediumPing(ping: Int)

        fun showHighPing(ping: Int)

        fun showLoadingEnd()

        fun showNextQuiz()

        fun showWaiting()

        fun showAnswerDisabled()

        /**
         * Shown when the user is among the program's winners.
         */
        fun showRateUs()

        fun showExit()

        fun showRetry()

        fun showAnswerError(code: Int)

        fun onCaptureError()

        fun onCaptureStart()

        fun hideAppLink()
    }

    interface LiveSocketView {

        /**
         * Defaults declared on interface methods apply to every call made through this type;
         * implementations cannot redeclare them.
         */
        fun startSocket(reconnect: Boolean = false)

        /**
         * overlay is optional and defaults to null.
         */
        fun captureScreen(view: View, overlay: View? = null)
    }
}

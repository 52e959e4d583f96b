/*
 * Shows the outcome of one news survey. It displays an icon for the vote mode and a pulsing status
 * line. The line says whether the player's choice landed in the winning group, and if so shows the
 * correct count against the consensus. The correct count arrives in the arguments bundle that
 * Factory builds. The survey result is placed in the same bundle under its own key.
 */
package me.obviza.studios.library.presenters.live.mode.news.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.presenters.live.base.lookups.modes.SurveyResultFragment
import me.obviza.studios.library.presenters.live.mode.VoteMode
import me.obviza.studios.library.widgets.PyTextView

class NewsResultFragment : SurveyResultFragment() {
    private var correctedCount = 0
    override fun getLayoutId() = me.obviza.studios.library.R.layout.fragment_news_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the count stays 0.
        val args = arguments ?: return
        correctedCount = args.getInt("correctedCountKey")
    }

    override fun onViewReady() {
        super.onViewReady()

        // MAJORITY and MINORITY get their own icons. Every other mode falls back to the logo.
        val statusIcon = when (surveyResult.mode) {
            VoteMode.MAJORITY -> me.obviza.studios.library.R.drawable.ic_survey_news_major
            VoteMode.MINORITY -> me.obviza.studios.library.R.drawable.ic_survey_news_minor
            else -> me.obviza.studios.library.R.drawable.logo_survey_news
        }

        view!!.findViewById<ImageView>(R.id.ivStatus)
            .setImageResource(statusIcon)

        val rewardStatus: String = surveyResult.consensus.toString()
        // The player's choice is the one the presenter flagged isAnswered with a non-NONE status.
        // A null here means the answer was wrong, unmatched or missing.
        val userChoice = surveyResult.choices.firstOrNull() { it.isAnswered && it.status != VoteMode.NONE }
        if (userChoice == null) {
            val text = getString(R.string.LiveNewsResult_NotReceivedScore_Text)
            showStatus(text, R.drawable.bg_button_news_status_not_in_majority)
        } else {
            val rawText = getString(R.string.LiveNewsResult_GetScore_Text)
            // With correctedCount 2 and consensus 3, the formatted text receives "2/3".
            val text = String.format(rawText, "$correctedCount/$rewardStatus")
            showStatus(text, R.drawable.bg_button_news_status_in_majority)
        }

    }

    /**
     * Safe calls mean nothing is shown if the view or the text view is absent.
     */
    private fun showStatus(text: String, bgRes: Int) = view
        ?.findViewById<PyTextView>(R.id.tvSelectedStatus)
        ?.apply {
            setText(text)
            background = ContextCompat.getDrawable(this@NewsResultFragment.context!!, bgRes)
            pulseView(this)
        }

    private fun pulseView(view: View) {
        YoYo.with(Techniques.Pulse).duration(475).playOn(view)
    }

    companion object Factory {
        /**
         * The "correctedCountKey" key must match the one read in onCreate, or the count shows as
         * 0.
         */
        fun newInstance(survey: SurveyResult, correctedCount: Int): NewsResultFragment {
            val fragment = NewsResultFragment()
            val arguments = Bundle()
            arguments.putSerializable("surveyResultData", survey)
            arguments.putInt("correctedCountKey", correctedCount)
            fragment.arguments = arguments
            return fragment
        }
    }
}

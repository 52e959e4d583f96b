/*
 * Shows one news-mode survey question. It adds an icon matching the survey's vote mode on top of
 * what the base SurveyFragment renders. Instances come from Factory, which puts the survey into
 * the arguments bundle.
 */
package me.obviza.studios.library.presenters.live.mode.news.fragments

import android.os.Bundle
import android.widget.ImageView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.presenters.live.base.lookups.SurveyFragment
import me.obviza.studios.library.presenters.live.mode.VoteMode

class SurveyNewsFragment : SurveyFragment() {

    override fun getLayoutId() = me.obviza.studios.library.R.layout.fragment_survey_news
    override fun onViewReady() {
        super.onViewReady()

        // Same mapping as NewsResultFragment: modes other than MAJORITY and MINORITY get the logo.
        val statusIcon = when (survey.mode) {
            VoteMode.MAJORITY -> me.obviza.studios.library.R.drawable.ic_survey_news_major
            VoteMode.MINORITY -> me.obviza.studios.library.R.drawable.ic_survey_news_minor
            else -> me.obviza.studios.library.R.drawable.logo_survey_news
        }

        view!!.findViewById<ImageView>(R.id.ivStatus)
            .setImageResource(statusIcon)
    }

    companion object Factory {

        /**
         * Puts the survey into the arguments under "surveyData".
         */
        fun newInstance(survey: Survey): SurveyNewsFragment {
            val fragment = SurveyNewsFragment()
            val arguments = Bundle()
            arguments.putSerializable("surveyData", survey)
            fragment.arguments = arguments
            return fragment
        }
    }
}

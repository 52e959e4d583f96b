/*
 * Shows the outcome of a survey: its title, the respondent count and one result row per choice.
 * The SurveyResult arrives serialized in the fragment arguments and is restored in onCreate.
 * onViewReady then reads it to fill the header and passes its choices to a SurveyResultAdapter.
 */
package me.obviza.studios.library.presenters.live.base.lookups.modes

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_survey_result.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.presenters.BaseFragment

open class SurveyResultFragment : BaseFragment() {

    companion object Factory {

        fun create(survey: SurveyResult): SurveyResultFragment {
            val fragment = SurveyResultFragment()
            val args = Bundle()
            args.putSerializable("surveyResultData", survey)
            fragment.arguments = args

            return fragment
        }
    }

    private val layoutRes = R.layout.fragment_survey_result

    override fun getLayoutId(): Int {
        return layoutRes
    }

    lateinit var surveyResult: SurveyResult
    private lateinit var surveyResultAdapter: SurveyResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, surveyResult stays uninitialized and onViewReady throws on its
            // first read.
            surveyResult = it.getSerializable("surveyResultData") as SurveyResult
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        tvTopic.text = surveyResult.title
        // With 120 respondents the label reads "120 " followed by the persons string.
        tvTotalPlayers.text = "${surveyResult.totalRespondents} " + getString(R.string.LiveNewsResult_Persons_Text)
        setupChoices()
    }

    private fun setupChoices() {
        surveyResultAdapter = SurveyResultAdapter().apply {
            resultChoices = surveyResult.choices
        }

        rvSurveyResult.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = surveyResultAdapter
        }
    }
}

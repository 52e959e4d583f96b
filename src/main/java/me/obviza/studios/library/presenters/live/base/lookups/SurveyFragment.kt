/*
 * Shows one survey question and lets the user pick a single choice from a list. The survey arrives
 * serialized in the fragment arguments and is restored in onCreate, onAttach binds the host
 * activity as the callback, and onViewReady fills the header and builds the choice list. Picking a
 * choice changes the survey's own choice objects, locks the list and reports the survey to the
 * callback.
 */
package me.obviza.studios.library.presenters.live.base.lookups

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_survey.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity

open class SurveyFragment : BaseFragment() {

    companion object Factory {

        /**
         * Stores the survey under the "surveyData" key that onCreate reads back.
         */
        fun create(survey: Survey): SurveyFragment {
            val fragment = SurveyFragment()
            val args = Bundle()
            args.putSerializable("surveyData", survey)
            fragment.arguments = args

            return fragment
        }
    }

    private val layoutRes = R.layout.fragment_survey

    override fun getLayoutId(): Int {
        return layoutRes
    }

    lateinit var survey: Survey
    private var callback: SurveyCallback? = null
    private lateinit var surveyChoiceAdapter: SurveyChoiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, survey stays uninitialized and onViewReady throws when it reads
        // survey.title.
        arguments?.let {
            survey = it.getSerializable("surveyData") as Survey
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        tvTopic.text = survey.title
        // With extraLifeGiven = 2 the extra-life string is formatted with 2; a count of zero or
        // below hides the label.
        if (survey.extraLifeGiven > 0) {
            tvHeartGiven.text = String.format(getString(R.string.LiveSurveyQuiz_ExtraLife_Text), survey.extraLifeGiven)
        } else {
            tvHeartGiven.visibility = View.GONE
        }
        setupChoices()
    }

    private fun setupChoices() {
        surveyChoiceAdapter = SurveyChoiceAdapter().apply {
            choices = survey.choices
            // A survey already answered before the fragment was recreated stays locked.
            answerLocked = choices.any { it.isAnswer }
            choiceListener = { selectedChoice ->
                // Only the first selection counts; later taps are ignored
                if (!answerLocked) {
                    answerLocked = true

                    // Sets isAnswer true on choices equal to the selected one and false on all
                    // others, so the survey passed to the callback carries the pick.
                    choices.forEach { choice ->
                        choice.isAnswer = (choice == selectedChoice)
                    }
                    // Rebinds every row so each shows its new style and the locked, disabled
                    // state.
                    notifyDataSetChanged()
                    callback?.onSurveyAnswered(survey)
                }
            }
        }

        rvSurvey.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = surveyChoiceAdapter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must be a LiveProgramActivity, which then serves as the SurveyCallback that
            // receives answered surveys.
            callback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must be a LiveProgramActivity")
        }
    }
}

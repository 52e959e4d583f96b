/*
 * Feeds a list of survey choices into a RecyclerView, inflating one vh_survey_choice row per
 * choice. The three public fields are read only when a row is bound, so a caller that changes them
 * must notify the adapter before the rows show the change.
 */
package me.obviza.studios.library.presenters.live.base.lookups

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyChoice

class SurveyChoiceAdapter : RecyclerView.Adapter<SurveyChoiceViewHolder>() {

    var choices: List<SurveyChoice> = listOf()
    var choiceListener: ((SurveyChoice) -> Unit)? = null
    /**
     * Passed to every row on bind; when true, each row is disabled so its taps no longer fire
     * choiceListener.
     */
    var answerLocked = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyChoiceViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.vh_survey_choice, parent, false).let { SurveyChoiceViewHolder(it) }
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun onBindViewHolder(holder: SurveyChoiceViewHolder, position: Int) {
        val choice = choices[position]
        holder.bind(choice, choiceListener, answerLocked)
    }
}

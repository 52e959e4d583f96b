/*
 * Lists survey result choices in a RecyclerView, inflating one vh_survey_result_choice row per
 * entry and leaving the drawing of each row to SurveyResultViewHolder. The rows reflect
 * resultChoices only after a rebind.
 */
package me.obviza.studios.library.presenters.live.base.lookups.modes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.SurveyResultChoice

class SurveyResultAdapter : RecyclerView.Adapter<SurveyResultViewHolder>() {

    /**
     * Empty by default, which gives zero rows until a list is assigned.
     */
    var resultChoices: List<SurveyResultChoice> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyResultViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.vh_survey_result_choice, parent, false).let { SurveyResultViewHolder(it) }
    }

    override fun getItemCount(): Int {
        return resultChoices.size
    }

    override fun onBindViewHolder(holder: SurveyResultViewHolder, position: Int) {
        val resultChoice = resultChoices[position]
        holder.bind(resultChoice)
    }
}

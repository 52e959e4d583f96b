/*
 * Adapts a list of ChoiceResult entries to RecyclerView rows, inflating vh_quiz_result_choice for
 * each new holder and handing the entry at each position to ChoiceResultViewHolder.bind.
 */
package me.obviza.studios.library.presenters.live.base.quizresult

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.ChoiceResult

class ChoiceResultAdapter : RecyclerView.Adapter<ChoiceResultViewHolder>() {

    /**
     * Assign this before the adapter is attached: setting it later fires no notify call, so the
     * list does not redraw by itself.
     */
    var choices: List<ChoiceResult> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceResultViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.vh_quiz_result_choice, parent, false)
        return ChoiceResultViewHolder(itemView)
    }

    override fun getItemCount(): Int = choices.size

    override fun onBindViewHolder(holder: ChoiceResultViewHolder, position: Int) {
        holder.bind(choices[position])
    }
}

/*
 * Feeds a list of quiz choices into a RecyclerView. Each row is inflated from the choice layout,
 * and every holder gets the same click callback.
 */
package me.obviza.studios.library.presenters.live.base.selections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Choice

class QuizChoiceAdapter : RecyclerView.Adapter<ChoiceViewHolder>() {
    /**
     * Replacing this list does not notify the adapter by itself. The caller must trigger a
     * refresh.
     */
    var choices: List<Choice> = emptyList()
    var onChoiceClick: ((choice: Choice) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vh_quiz_choice, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun getItemCount(): Int = choices.size

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.bind(choices[position], onChoiceClick)
    }
}

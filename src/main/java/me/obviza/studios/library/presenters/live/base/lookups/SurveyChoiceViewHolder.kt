/*
 * Draws one survey choice row: its title, an answered or unanswered style, and a tap handler that
 * hands the choice to the listener. Locking disables the row rather than removing the handler.
 */
package me.obviza.studios.library.presenters.live.base.lookups

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.vh_survey_choice.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.setTextAppearanceCompat
import me.obviza.studios.library.entites.SurveyChoice

class SurveyChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(choice: SurveyChoice, listener: ((SurveyChoice) -> Unit)?, locked: Boolean) {
        // Nothing is drawn when the inflated row has no tvChoice view.
        itemView.tvChoice?.let { tvChoice ->
            tvChoice.text = choice.title
            tvChoice.setEnabled(!locked)
            // An answered choice gets the selected style and no new click listener; only
            // unanswered choices are wired to the listener here.
            if (choice.isAnswer) {
                tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_survey_answered_text)
                tvChoice.setBackgroundResource(R.drawable.bg_button_survey_choice_selected)
            } else {
                tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_survey_choice_text)
                tvChoice.setBackgroundResource(R.drawable.bg_button_survey_choice)
                tvChoice.setOnClickListener {
                    listener?.invoke(choice)
                }
            }
        }
    }
}

/*
 * Fills one quiz-result row with the choice text, a formatted respondent count, a status icon and
 * a progress bar. The icon and the bar drawable depend on the row's AnswerResult state and, for
 * some states, on whether this choice is the correct answer. After the styling is applied, the bar
 * animates from 0 up to the choice's percent. bind is the only entry point, and it calls
 * animateProgress once each time.
 */
package me.obviza.studios.library.presenters.live.base.quizresult

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.ChoiceResult
import me.obviza.studios.library.presenters.live.base.AnswerResult

class ChoiceResultViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(choiceResult: ChoiceResult) {

        // The raw respondent count goes through MoneyFormatter.formatNumber rather than toString,
        // so the count shows in that shared number format.
        val formattedNumber = MoneyFormatter.formatNumber(choiceResult.numberOfRespondents)

        // Quiz choice text
        itemView.findViewById<TextView>(R.id.tvChoice).text = choiceResult.answer

        // Number of respondents
        itemView.findViewById<TextView>(R.id.tvAmount).text = formattedNumber

        // Result status
        when (choiceResult.state) {

            // For a correct pick, the check icon and the correct bar drawable are shown without
            // looking at isCorrectAnswer.
            AnswerResult.CORRECT -> {
                itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_correct)
                itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                    ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_correct)
            }

            AnswerResult.INCORRECT -> {
                itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_incorrect)
                itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                    ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_incorrect)
            }

            // For an extra-life pick, the heart icon is shown, and the bar uses the extra-life
            // drawable whether or not this row is the correct answer.
            AnswerResult.EXTRA_LIFE -> {
                itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_heart_s)
                itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
                if (choiceResult.isCorrectAnswer) {
                    itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_extralife)
                } else {
                    itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_extralife)
                }
            }

            // For a row with no state, the icon is set to GONE so it frees its space. The bar
            // still marks the correct answer with the correct drawable, and every other row gets
            // the neutral drawable.
            AnswerResult.NONE -> {
                itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.GONE

                if (choiceResult.isCorrectAnswer) {
                    itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_correct)
                } else {
                    itemView.findViewById<ProgressBar>(R.id.pbResult).progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.progressbar_quiz_none)
                }
            }

            // Other states keep the current look
            else -> {}
        }

        // This runs after the drawable swap so the animation draws with the new look. Every bind
        // restarts from 0, so recycled rows animate again as they scroll back in.
        animateProgress(choiceResult.percent)
    }

    /**
     * Drives the bar's progress property through setProgress from 0 to percent over 275 ms at a
     * constant speed. With a bar max of 100, a percent of 40 fills 40% of the bar.
     */
    private fun animateProgress(percent: Int) {
        val pbResult = itemView.findViewById<ProgressBar>(R.id.pbResult)
        val progressAnimator = ObjectAnimator.ofInt(pbResult, "progress", 0, percent)
        progressAnimator.duration = 275
        progressAnimator.interpolator = LinearInterpolator()
        progressAnimator.start()
    }
}

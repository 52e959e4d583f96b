/*
 * Binds one survey result row: the choice title, its percentage as text and as an animated
 * progress bar, a bar drawable picked by vote status, and the current user's avatar on the choice
 * that user answered. Views are looked up again on each bind, and Glide loads the avatar cropped
 * to a circle.
 */
package me.obviza.studios.library.presenters.live.base.lookups.modes

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.vh_survey_result_choice.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.SurveyResultChoice
import me.obviza.studios.library.presenters.live.mode.VoteMode

class SurveyResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(choice: SurveyResultChoice) {
        itemView?.let { view ->
            view.findViewById<TextView>(R.id.tvChoice)?.let { tvChoice ->
                tvChoice.text = choice.title
                // The bar receives the percent truncated to a whole number, so 66.7 animates to
                // 66.
                animateProgressBar(choice.percent.toInt())
            }

            // The text keeps the fractional part; MoneyFormatter formats it and a percent sign is
            // appended.
            val percentText = MoneyFormatter.formatTwoDecimals(choice.percent) + "%"
            view.findViewById<TextView>(R.id.tvPercent).let {
                it.text = percentText
            }

            // Majority and minority statuses swap in their own bar drawables; any other status
            // keeps the normal one.
            var progressDrawableRes = R.drawable.progressbar_survey_normal

            when(choice.status) {
                VoteMode.MAJORITY -> progressDrawableRes = R.drawable.progressbar_survey_max
                VoteMode.MINORITY -> progressDrawableRes = R.drawable.progressbar_survey_min
                else -> {}
            }

            val pbProgress = view.findViewById<ProgressBar>(R.id.pbResult)
            pbProgress.progressDrawable = ContextCompat.getDrawable(view.context, progressDrawableRes)

            // With no stored user this block is skipped, and flUser keeps whatever visibility it
            // already had.
            UserStorage.getUser()?.let { currentUser ->
                if (choice.isAnswered) {
                    view.findViewById<FrameLayout>(R.id.flUser).visibility = View.VISIBLE
                    Glide.with(view.context)
                            .load(currentUser.profileUrl)
                            .apply(RequestOptions()
                                    .placeholder(R.drawable.ic_place_holder)
                                    .error(R.drawable.user_profile_empty)
                                    .circleCrop()
                            )
                            .into(view.findViewById<ImageView>(R.id.ivUser))
                } else {
                    view.findViewById<FrameLayout>(R.id.flUser).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Animates the bar's progress property from 0 to value over 275 ms at constant speed, so every
     * bind restarts the fill from empty.
     */
    private fun animateProgressBar(value: Int) {
        val anim = ObjectAnimator.ofInt(itemView.pbResult, "progress", 0, value)
        anim.duration = 275
        anim.interpolator = LinearInterpolator()
        anim.start()
    }
}

/*
 * Binds one quiz answer to its row view. The answer's ChoiceState sets whether the button is
 * enabled, and which background and text style it uses. Click handling is added in bind: a
 * DISABLED choice gives shake and vibration feedback first, then the click is passed on to the
 * shared callback.
 */
package me.obviza.studios.library.presenters.live.base.selections

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.setTextAppearanceCompat
import me.obviza.studios.library.entites.Choice
import me.obviza.studios.library.presenters.live.base.ChoiceState

class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(choice: Choice, onChoiceClick: ((choice: Choice) -> Unit)?) {
        itemView.findViewById<TextView?>(R.id.tvChoice)?.let { tvChoice ->
            tvChoice.text = choice.answer
            // SELECTED and UNSELECTED rows are disabled below, so this click listener only fires
            // for SELECTABLE and DISABLED rows.
            tvChoice.setOnClickListener {
                if (choice.state == ChoiceState.DISABLED) {
                    YoYo.with(Techniques.Shake)
                        .duration(800)
                        .playOn(it)

                    // Any exception from vibrating is swallowed, so the feedback can never stop
                    // the click callback below from running.
                    try {
                        vibrateDevice(itemView.context)
                    } catch (e: Exception) {
                    }
                }
                // This runs for DISABLED choices too, so the callback has to ignore or handle taps
                // on them itself.
                onChoiceClick?.invoke(choice)
            }

            when (choice.state) {
                ChoiceState.SELECTABLE -> {
                    tvChoice.isEnabled = true
                    tvChoice.setBackgroundResource(R.drawable.bg_button_quiz_choice)
                    tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_choice_text)
                }
                ChoiceState.SELECTED -> {
                    tvChoice.isEnabled = false
                    tvChoice.setBackgroundResource(R.drawable.bg_button_quiz_choice_selected)
                    tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_choice_selected_text)
                }
                ChoiceState.UNSELECTED -> {
                    tvChoice.isEnabled = false
                    tvChoice.setBackgroundResource(R.drawable.bg_button_quiz_choice)
                    tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_choice_text)
                }
                // DISABLED stays enabled on purpose, so a tap can still reach the click listener
                // and play the shake feedback.
                ChoiceState.DISABLED -> {
                    tvChoice.isEnabled = true
                    tvChoice.setBackgroundResource(R.drawable.bg_button_quiz_disabled)
                    tvChoice.setTextAppearanceCompat(itemView.context, R.style.live_choice_text)
                }
            }
        }
    }

    private fun vibrateDevice(context: Context) {
        // API 26 and later take a VibrationEffect; older versions use the duration-only call. Both
        // vibrate for 150 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                VibrationEffect.createOneShot(
                    150,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150)
        }
    }
}

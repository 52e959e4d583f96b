/*
 * Binds one row of a round-streak list: five round cells, a heart or chest icon, a received mark
 * and a bonus label. bindRow looks up every view from itemView by id on each bind and hands each
 * round cell to bindRound. Only the last row gets a click handler, a RowClickListener that passes
 * the row's bonus to the callback given to bindRow. Every state is set in both branches because
 * RecyclerView reuses holders across rows.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.RoundStreakItem
import me.obviza.studios.library.entites.RoundStreakRow
import me.obviza.studios.library.widgets.PyTextView

class RoundStreakViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindRow(rowItem: RoundStreakRow, listener: ((Int) -> Unit)?) {
        return itemView.run {
            // Indexes 0 to 4 are read directly, so roundItems must hold at least five entries or
            // this throws IndexOutOfBoundsException.
            bindRound(findViewById<LinearLayout>(R.id.ln1), findViewById<PyTextView>(R.id.tvRoundTitle1), findViewById<PyTextView>(R.id.tvRound1), rowItem.roundItems[0])
            bindRound(findViewById<LinearLayout>(R.id.ln2), findViewById<PyTextView>(R.id.tvRoundTitle2), findViewById<PyTextView>(R.id.tvRound2), rowItem.roundItems[1])
            bindRound(findViewById<LinearLayout>(R.id.ln3), findViewById<PyTextView>(R.id.tvRoundTitle3), findViewById<PyTextView>(R.id.tvRound3), rowItem.roundItems[2])
            bindRound(findViewById<LinearLayout>(R.id.ln4), findViewById<PyTextView>(R.id.tvRoundTitle4), findViewById<PyTextView>(R.id.tvRound4), rowItem.roundItems[3])
            bindRound(findViewById<LinearLayout>(R.id.ln5), findViewById<PyTextView>(R.id.tvRoundTitle5), findViewById<PyTextView>(R.id.tvRound5), rowItem.roundItems[4])
            findViewById<ImageView>(R.id.ivReceived).setImageResource(R.drawable.ic_streak_received)
            val ivHeart = findViewById<ImageView>(R.id.ivHeart)
            if (rowItem.isLastRow) {
                // The last row shows the chest drawable, and it is the only row given a click
                // handler.
                ivHeart.setImageResource(R.drawable.bg_round_streak_chest_item_selector)
                ivHeart.setOnClickListener(RowClickListener(rowItem.isLastRow, this@RoundStreakViewHolder, rowItem, listener))
            } else {
                ivHeart.setImageResource(R.drawable.bg_round_streak_heart_item_selector)
                // Clearing the listener matters on a reused holder: one that last showed the final
                // row would otherwise keep firing the chest callback.
                ivHeart.setOnClickListener(null)
            }
            // The activated flag is the state the drawable set above can react to, whichever of
            // heart or chest it is.
            ivHeart.isActivated = rowItem.isReceived
            val textColor: Int
            // Received rows use colorWhite50 text and show the received mark; others use white and
            // hide it with INVISIBLE, which keeps its layout space.
            if (rowItem.isReceived) {
                textColor = ContextCompat.getColor(context, R.color.colorWhite50)
                findViewById<ImageView>(R.id.ivReceived).visibility = View.VISIBLE
            } else {
                textColor = ContextCompat.getColor(context, R.color.white)
                findViewById<ImageView>(R.id.ivReceived).visibility = View.INVISIBLE
            }
            // The last row has no bonus label; INVISIBLE keeps the row's width matching the other
            // rows.
            if (rowItem.isLastRow) {
                findViewById<PyTextView>(R.id.tvBonus).visibility = View.INVISIBLE
            } else {
                findViewById<PyTextView>(R.id.tvBonus).visibility = View.VISIBLE
                val tvBonus = findViewById<PyTextView>(R.id.tvBonus)
                // For example, a bonus of 3 is shown as "+3".
                tvBonus.text = "+${rowItem.bonus}"
                tvBonus.setTextColor(textColor)
            }
        }
    }

    /**
     * Copies isActive onto the cell container and both texts so each can take its activated look,
     * then shows the round number as text.
     */
    private fun bindRound(view: View, tvRoundTitle: TextView, tvRound: TextView, roundItem: RoundStreakItem) {
        view.isActivated = roundItem.isActive
        tvRoundTitle.isActivated = roundItem.isActive
        tvRound.isActivated = roundItem.isActive
        tvRound.text = roundItem.round.toString()
    }

    /**
     * On click, passes row.bonus to the listener; when the listener is null, nothing happens.
     */
    private class RowClickListener(
        private val isLastRow: Boolean,
        private val holder: RoundStreakViewHolder,
        private val row: RoundStreakRow,
        private val listener: ((Int) -> Unit)?) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.invoke(row.bonus)
        }
    }

}

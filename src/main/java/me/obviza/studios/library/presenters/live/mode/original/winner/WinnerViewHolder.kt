/*
 * Fills one winner row with a circular profile picture, a level frame, the name and an optional
 * formatted prize. It then shifts the row vertically with a top margin that alternates by
 * position.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.WinnerData

class WinnerViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    fun bind(winner: WinnerData, position: Int, isShowWinnerAmount: Boolean) {
        // A failed load falls back to the empty-profile drawable, and circleCrop makes the picture
        // round.
        val requestOption = RequestOptions().error(R.drawable.user_profile_empty).circleCrop()
        Glide.with(itemView.context).load(winner.profileUrl).apply(requestOption).into(itemView.findViewById<ImageView>(R.id.ivProfile))

        // A null level is treated as FRESHMAN before the lookup.
        val level = LEVEL.getEnumFromString(winner.level ?: LEVEL.FRESHMAN.name)
        itemView.findViewById<ImageView>(R.id.ivFrame).setImageResource(LevelResourceResolver().getFrameResource(level, LevelResourceResolver.Size.L))
        itemView.findViewById<TextView>(R.id.tvName).text = winner.name

        val winnerAmount = itemView.findViewById<TextView>(R.id.tvPrize)
        winnerAmount?.apply {
            // Both branches set visibility because rows are recycled: a row hidden for one bind
            // would otherwise stay hidden when rebound.
            if(isShowWinnerAmount) {
                text = MoneyFormatter.formatTwoDecimalsWithCurrency(winner.prize)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // This cast throws if the row's layout params are not MarginLayoutParams.
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Even positions (0, 2, 4) get margin_small and odd ones (1, 3) get the odd-item
        // dimension, which zigzags rows across the list. The margin is set in both branches so
        // recycled rows never keep a stale value.
        if (position % 2 == 0) {
            params.topMargin = itemView.context.resources.getDimension(R.dimen.margin_small).toInt()
        } else {
            params.topMargin = itemView.context.resources.getDimension(R.dimen.live_winner_item_odd_height_one).toInt()
        }
    }
}

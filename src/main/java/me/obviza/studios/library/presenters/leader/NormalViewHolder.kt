/*
 * Binds one leaderboard row below the header: the rank number, profile picture, medium level
 * frame, name and prize.
 */
package me.obviza.studios.library.presenters.leader

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.Leader

class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindLeader(position: Int, leader: Leader) {
        // Rows start after the three header places, so the first row is rank 4.
        val counter = (position + 4).toString()
        itemView.findViewById<TextView>(R.id.tvCounter).text = counter
        // Same placeholder, error image and circle crop as the header, so all pictures look alike.
        Glide.with(itemView.context).load(leader.profileUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.user_profile_empty)
                    .circleCrop()
            ).into(itemView.findViewById<ImageView>(R.id.ivProfile))

        // Rows use the medium frame size, between the header's large frame and the own-rank row's
        // small one.
        itemView.findViewById<ImageView>(R.id.ivFrame).setImageResource(
            LevelResourceResolver().getFrameResource(
                leader.level,
                LevelResourceResolver.Size.M
            )
        )
        itemView.findViewById<TextView>(R.id.tvName).text = leader.name
        itemView.findViewById<TextView>(R.id.tvPrize).text =
            MoneyFormatter.formatTwoDecimalsWithCurrency(leader.prize)
    }
}

/*
 * Binds the leaderboard header that shows the top three leaders, one fixed set of views per place.
 * bindTopThree reads places in order 0, 1 and 2, and sends each leader's picture, level frame,
 * name and prize to a small private setter. The adapter passes in the list it split off, which
 * holds at most three leaders. Each setter looks up its view by id on every bind rather than
 * caching it.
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
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.Leader

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * With fewer than three leaders, indexing past the end throws and the catch stops binding, so
     * only the earlier places are filled; two leaders fill places one and two and leave place
     * three as the layout defines it.
     */
    fun bindTopThree(topLeaders: List<Leader>) {
        try {
            // An empty list returns before any view is touched.
            if (topLeaders.isEmpty()) return

            topLeaders[0]?.let {
                loadProfile(itemView.findViewById(R.id.ivProfileOne), it.profileUrl)
                showFrame(itemView.findViewById(R.id.ivFrameOne), it.level)
                setNameText(itemView.findViewById(R.id.tvNameOne), it.name)
                setPrizeText(itemView.findViewById(R.id.tvPrizeOne), it.prize)
            }

            topLeaders[1]?.let {
                loadProfile(itemView.findViewById(R.id.ivProfileTwo), it.profileUrl)
                showFrame(itemView.findViewById(R.id.ivFrameTwo), it.level)
                setNameText(itemView.findViewById(R.id.tvNameTwo), it.name)
                setPrizeText(itemView.findViewById(R.id.tvPrizeTwo), it.prize)
            }

            topLeaders[2]?.let {
                loadProfile(itemView.findViewById(R.id.ivProfileThree), it.profileUrl)
                showFrame(itemView.findViewById(R.id.ivFrameThree), it.level)
                setNameText(itemView.findViewById(R.id.tvNameThree), it.name)
                setPrizeText(itemView.findViewById(R.id.tvPrizeThree), it.prize)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the placeholder while loading and the empty-profile drawable if the load fails,
     * cropped to a circle like the list rows and the user's own row.
     */
    private fun loadProfile(view: ImageView, url: String) {
        Glide.with(itemView.context)
                .load(url)
                .apply(
                        RequestOptions()
                                .placeholder(R.drawable.ic_place_holder)
                                .error(R.drawable.user_profile_empty)
                                .circleCrop()
                )
                .into(view)
    }

    /**
     * The header uses the large frame size, the list rows the medium one and the user's own row
     * the small one.
     */
    private fun showFrame(view: ImageView, level: LEVEL){
        view.setImageResource(LevelResourceResolver().getFrameResource(level, LevelResourceResolver.Size.L))
    }

    private fun setNameText(view: TextView, name: String){
        view.text = name
    }

    /**
     * Prize text goes through the same two-decimal currency formatter as the list rows, so all
     * three places match them.
     */
    private fun setPrizeText(view: TextView, prize: Number){
        view.text = MoneyFormatter.formatTwoDecimalsWithCurrency(prize)
    }
}

/*
 * Binds the round streak list's header row by putting a prebuilt styled text into its description
 * view, and leaves the view untouched when the text is null.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.text.SpannableStringBuilder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.vh_round_streak_header.view.*

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindHeader(headerText: SpannableStringBuilder?) {
        headerText?.run {
            itemView.tvDesc.text = this
        }
    }
}

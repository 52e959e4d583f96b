/*
 * Splits a leaderboard into up to three leaders shown together in one header and the rest shown as
 * plain rows, with a footer that is always present. setLeaders only rebuilds the two lists and
 * does not notify anyone, so callers must call notifyDataSetChanged afterwards, as the activity
 * does. The content position passed to bindContentViewHolder indexes remainingLeaders directly.
 */
package me.obviza.studios.library.presenters.leader

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.widgets.HeaderFooterRecyclerAdapter

class LeaderboardAdapter : HeaderFooterRecyclerAdapter() {
    private var leaders: List<Leader> = listOf()
    private val topLeaders = mutableListOf<Leader>()
    private val remainingLeaders = mutableListOf<Leader>()

    fun setLeaders(value: List<Leader>) {
        splitLeaders(value)
    }

    /**
     * With no top leaders there are no rows either; five leaders give a header with three and two
     * content rows.
     */
    override fun getContentItemCount(): Int {
        if (topLeaders.isEmpty()) {
            return 0
        }
        return remainingLeaders.size
    }

    // The first three leaders go to the header, the rest to the list rows.
    private fun splitLeaders(list: List<Leader>) {
        // Both lists are cleared so each call replaces the previous leaderboard instead of adding
        // to it.
        topLeaders.clear()
        remainingLeaders.clear()
        for (i in list.indices) {
            // Indices 0 to 2 go to the header and index 3 onward to the rows; a list of two fills
            // only the header.
            if (i < 0 || i > 2) {
                remainingLeaders.add(list[i])
            } else {
                topLeaders.add(list[i])
            }
        }
    }

    override fun hasHeader(): Boolean {
        // The header appears only when at least one leader exists, so an empty result shows just
        // the footer.
        return topLeaders.isNotEmpty()
    }

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.vh_leader_board_header,
            parent, false
        )
        return HeaderViewHolder(view)
    }

    override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindTopThree(topLeaders)
        }
    }

    override fun hasFooter(): Boolean {
        // The footer is shown even for an empty list.
        return true
    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.vh_leader_board_footer,
            parent, false
        )
        return FooterViewHolder(view)
    }

    override fun bindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun getContentItemViewType(position: Int): Int {
        // Every content row uses the same view type.
        return 0
    }

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.vh_leader_board_normal,
            parent, false
        )
        return NormalViewHolder(view)
    }

    override fun bindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalViewHolder) {
            // The position is a 0-based index into remainingLeaders; NormalViewHolder turns it
            // into the displayed rank.
            holder.bindLeader(position, remainingLeaders[position])
        }
    }
}

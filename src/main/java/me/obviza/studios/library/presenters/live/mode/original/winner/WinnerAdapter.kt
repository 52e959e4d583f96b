/*
 * Binds a list of WinnerData to vh_live_winner rows, one row per winner, and passes each row's
 * position and the shared showAmount flag to WinnerViewHolder.bind.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.WinnerData

class WinnerAdapter : RecyclerView.Adapter<WinnerViewHolder>() {

    /**
     * Neither field notifies the adapter when assigned, so both must be set before the adapter is
     * attached or followed by a manual notify.
     */
    var winners: List<WinnerData> = emptyList()

    var showAmount = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WinnerViewHolder {
        return WinnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_live_winner, parent, false))
    }

    override fun getItemCount(): Int {
        return winners.size
    }

    override fun onBindViewHolder(viewHolder: WinnerViewHolder, position: Int) {
        viewHolder.bind(winners[position], position, showAmount)
    }
}

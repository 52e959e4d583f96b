/*
 * Feeds a RecyclerView with one header item followed by one item per RoundStreakRow, and picks the
 * holder type from the position. The header text and the click callback are plain properties read
 * at bind time, so they must be set before the list is shown.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.RoundStreakRow

class RoundStreakAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = emptyList<RoundStreakRow>()

    var headerText: SpannableStringBuilder? = null

    var onItemClick: ((bonusLife: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        // An empty list shows no header either; otherwise the header adds one item, so 4 rows give
        // 5 items.
        return if (items.isEmpty()) 0 else items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.bindHeader(headerText)
            }
            is RoundStreakViewHolder -> {
                holder.bindRow(getRowForPosition(position), onItemClick)
            }
        }
    }

    private fun isHeaderPosition(position: Int): Boolean {
        return position == 0
    }

    private fun getRowForPosition(position: Int): RoundStreakRow {
        // onBindViewHolder never passes the header position here; position 1 maps to index 0 and
        // position 4 to index 3.
        var index = when {
            position == 0 || position == 1 -> {
                0
            }
            else -> {
                position - 1
            }
        }
        return items[index]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.vh_round_streak_header, parent, false)
            HeaderViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.vh_round_streak_row, parent, false)
            RoundStreakViewHolder(itemView)
        }
    }

    /**
     * onCreateViewHolder treats any view type other than headerViewType as a row, so the two
     * values must differ.
     */
    private val headerViewType = 0

    private val rowViewType = 1

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) headerViewType else rowViewType
    }
}

/*
 * Abstract RecyclerView adapter that places an optional header at position 0 and an optional
 * footer at the last position, around content supplied by subclasses. Header and footer get the
 * two lowest Int view types. Content types are shifted up by 2 in getItemViewType and back down in
 * onCreateViewHolder. Content positions are shifted down by 1 when a header exists.
 */
package me.obviza.studios.library.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class HeaderFooterRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * For example, content type 0 is reported as 2 and arrives here as 2, so
     * createContentViewHolder receives 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Integer.MIN_VALUE -> {
                createHeaderViewHolder(parent, viewType)
            }
            -2147483647 -> {
                createFooterViewHolder(parent, viewType)
            }
            else -> {
                createContentViewHolder(parent, viewType - 2)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Checks the holder type as well as the position, so with no header, position 0 falls
            // through to content index 0.
            position == 0 && holder.itemViewType == Integer.MIN_VALUE -> {
                bindHeaderViewHolder(holder, position)
            }
            position == itemCount - 1 && holder.itemViewType == -2147483647 -> {
                bindFooterViewHolder(holder, position)
            }
            else -> {
                bindContentViewHolder(holder, position - if (hasHeader()) 1 else 0)
            }
        }
    }

    /**
     * A header, 3 content items and a footer give 5, and the footer then sits at position 4.
     */
    override fun getItemCount(): Int {
        var count = getContentItemCount()
        if (hasHeader()) {
            count++
        }
        if (hasFooter()) {
            count++
        }
        return count
    }

    /**
     * With a header and a footer around 3 items, position 0 is the header and 4 is the footer.
     * Position 2 asks the subclass for content index 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && hasHeader() -> Integer.MIN_VALUE
            position == (itemCount - 1) && hasFooter() -> -2147483647
            else -> {
                // The exception is created but never thrown, so oversized types simply overflow
                // when 2 is added.
                // Content positions leave out the header, as in onBindViewHolder.
                if (getContentItemViewType(position - if (hasHeader()) 1 else 0) >= Int.MAX_VALUE - 2) {
                    IllegalStateException(
                        "HeaderRecyclerViewAdapter offsets your BasicItemType by 2."
                    )
                }
                getContentItemViewType(position - if (hasHeader()) 1 else 0) + 2
            }
        }
    }

    abstract fun getContentItemViewType(position: Int): Int
    abstract fun hasHeader(): Boolean
    abstract fun hasFooter(): Boolean
    abstract fun getContentItemCount(): Int
    abstract fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun createFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun bindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun bindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}

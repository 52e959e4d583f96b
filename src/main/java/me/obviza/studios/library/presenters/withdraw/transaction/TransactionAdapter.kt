/*
 * Feeds a RecyclerView with Transaction rows. onCreateViewHolder inflates vh_withdraw_transaction
 * without attaching it to the parent, and onBindViewHolder passes the item at that position and
 * the stored click listener to the holder's bind. setItems and setItemClickListener only store
 * state and notify nothing, so the activity sets both before attaching the adapter.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction

class TransactionAdapter : RecyclerView.Adapter<TransactionViewHolder>() {

    private var items: List<Transaction> = emptyList()
    private var itemClickListener: ((Transaction) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.vh_withdraw_transaction,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // The listener may still be null here if none was set before binding.
        holder.bind(items[position], itemClickListener)
    }

    fun setItems(items: List<Transaction>) {
        this.items = items
    }

    fun setItemClickListener(listener: (item: Transaction) -> Unit) {
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

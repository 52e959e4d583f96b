/*
 * Fills one withdrawal-history row from a Transaction: four text fields, an optional transform
 * button wired to the caller's callback, and a payout progress bar. RecyclerView reuses holders,
 * so every call sets both the shown and the hidden state of the button and the bar, and nothing
 * from an earlier row carries over.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction

class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(transaction: Transaction, onTransformClick: ((Transaction) -> Unit)?) {
        itemView.findViewById<TextView>(R.id.tvDate).text = transaction.displayDate
        itemView.findViewById<TextView>(R.id.tvStatus).text = transaction.idInfo
        itemView.findViewById<TextView>(R.id.tvBankAccount).text = transaction.bankInfo
        itemView.findViewById<TextView>(R.id.tvAmount).text = transaction.amount

        // Clearing the listener in the else branch matters for recycled rows, because a hidden
        // button would otherwise keep the previous transaction's callback.
        if(transaction.isShowTransformButton) {
            itemView.findViewById<TextView>(R.id.tvTransform).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvTransform).setOnClickListener { onTransformClick?.invoke(transaction) }
        }else {
            itemView.findViewById<TextView>(R.id.tvTransform).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvTransform).setOnClickListener(null)
        }

        val payoutProgress = transaction.payoutProgress
        // The bar appears only with non-zero progress and no transform button. A progress of 25
        // picks the yellow drawable and 26 picks the green one.
        if(payoutProgress != 0 && !transaction.isShowTransformButton) {
            itemView.findViewById<ProgressBar>(R.id.pbProcess).setProgressDrawable(ContextCompat.getDrawable(itemView.context, if(payoutProgress <= 25) R.drawable.progressbar_payment_yellow else R.drawable.progressbar_payment_green))
            itemView.findViewById<ProgressBar>(R.id.pbProcess).progress = payoutProgress
            itemView.findViewById<ProgressBar>(R.id.pbProcess).visibility = View.VISIBLE
        }else {
            itemView.findViewById<ProgressBar>(R.id.pbProcess).visibility = View.GONE
        }
    }

}

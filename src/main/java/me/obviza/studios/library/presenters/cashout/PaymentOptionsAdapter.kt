/*
 * Adapts a list of payments to rows built by PaymentOptionViewHolder. The list and click callback
 * are public vars read at bind time. Assigning payments triggers no notification here, so a redraw
 * depends on the caller.
 */
package me.obviza.studios.library.presenters.cashout

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment

class PaymentOptionsAdapter : RecyclerView.Adapter<PaymentOptionViewHolder>() {

    var payments = emptyList<Payment>()
    var onPaymentClick: ((Payment) -> Unit)? = null

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_payment_option, parent, false)
        return PaymentOptionViewHolder(view)
    }

    override fun getItemCount(): Int = payments.size

    override fun onBindViewHolder(holder: PaymentOptionViewHolder, position: Int) {
        // lastIndex is size minus one, so with 3 payments only position 2 gets isLast true.
        holder.bind(payments[position], onPaymentClick, position == payments.lastIndex)
    }
}

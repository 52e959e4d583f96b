/*
 * Binds one payment option row: the logo is loaded with Glide, the title is set, and the status
 * label is styled from the payment's status. The row shows its bottom separator only when the
 * adapter reports it as the last one. A tap anywhere on the row hands the bound payment to the
 * optional callback, so with a null callback taps do nothing. Each status picks a label text,
 * background drawable and text colour. Rejected and unknown share one helper that also sets the
 * text. Pending and unverified set their own text, then share a helper that sets only background
 * and colour.
 */
package me.obviza.studios.library.presenters.cashout

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment

/**
 * RecyclerView reuses this holder, so bind overwrites what it shows: each status branch below sets
 * tvStatus text, background and colour, so a recycled row does not keep the previous item's status
 * look.
 */
class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(data: Payment, onClick: ((Payment) -> Unit)?, isLast: Boolean) {
        // The lambda captures this call's data, so rebinding a recycled row replaces the listener
        // with one for the new payment.
        itemView.setOnClickListener {
            onClick?.invoke(data)
        }

        Glide.with(itemView.context)
            .load(data.logoUrl)
            .into(itemView.findViewById<ImageView>(R.id.ivLogo))

        itemView.apply {
            findViewById<TextView>(R.id.tvTitle).text = data.displayName

            // UNKNOWN is drawn exactly like REJECTED, including the rejected label text.
            when (data.status) {
                Payment.STATUS.PENDING -> {
                    findViewById<TextView>(R.id.tvStatus).apply {
                        text = itemView.context.getString(R.string.PaymentOptions_PendingStatus_Button)
                        setNotReadyStyle(this)
                    }
                }
                Payment.STATUS.UNVERIFIED -> {
                    findViewById<TextView>(R.id.tvStatus).apply {
                        text = itemView.context.getString(R.string.PaymentOptions_UnverifiedStatus_Button)
                        setNotReadyStyle(this)
                    }
                }
                Payment.STATUS.REJECTED -> {
                    setRejectedStyle(findViewById<TextView>(R.id.tvStatus))
                }
                Payment.STATUS.READY -> {
                    findViewById<TextView>(R.id.tvStatus).apply {
                        text = itemView.context.getString(R.string.PaymentOptions_ReadyStatus_Button)
                        setBackgroundResource(R.drawable.bg_button_payment_option_status_ready)
                        setTextColor(ContextCompat.getColor(itemView.context, R.color.withdrawal_status_ready))
                    }
                }
                Payment.STATUS.UNKNOWN -> {
                    setRejectedStyle(findViewById<TextView>(R.id.tvStatus))
                }
            }

            // GONE rather than INVISIBLE, so non-last rows also give up the separator's space.
            findViewById<View>(R.id.viewBottomSeparator).visibility =
                if (isLast) View.VISIBLE else View.GONE
        }
    }

    /**
     * Used by pending and unverified; it leaves the text to the caller, because those two statuses
     * show different labels.
     */
    private fun setNotReadyStyle(view: TextView) {
        view.apply {
            setBackgroundResource(R.drawable.bg_button_payment_option_status_not_ready)
            setTextColor(ContextCompat.getColor(itemView.context, R.color.withdrawal_status_disabled))
        }
    }

    /**
     * Sets the text itself, unlike setNotReadyStyle, because rejected and unknown show the same
     * rejected label.
     */
    private fun setRejectedStyle(view: TextView) {
        view.apply {
            text = itemView.context.getString(R.string.PaymentOptions_RejectedStatus_Button)
            setBackgroundResource(R.drawable.bg_button_payment_option_status_error)
            setTextColor(ContextCompat.getColor(itemView.context, R.color.withdrawal_status_rejected))
        }
    }
}

/*
 * Shows a payment option that is ready for withdrawal, with its display name and the minimum
 * withdrawal amount, and offers withdraw, delete and close. The payment comes from the arguments
 * under paymentData and is read in onCreate before onViewReady uses it. Withdraw and delete are
 * reported through ReadyStatusListener, and every button closes the dialog.
 */
package me.obviza.studios.library.presenters.cashout

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseDialogFragment

class ReadyStatusDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(payment: Payment): ReadyStatusDialogFragment {
            return ReadyStatusDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("paymentData", payment)
                }
            }
        }
    }

    interface ReadyStatusListener {
        fun onWithdraw(payment: Payment)
        fun onDelete(payment: Payment)
    }

    override fun getLayoutId(): Int = R.layout.fragment_payment_option_ready_status
    lateinit var payment: Payment
    var listener: ReadyStatusListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            payment = it.getSerializable("paymentData") as Payment
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        setCancelable(true)

        requireView().findViewById<TextView>(R.id.tvPaymentTo).text = payment.displayName
        // The minimum withdrawal passes through MoneyFormatter.formatTwoDecimals before being
        // inserted into the localized description.
        requireView().findViewById<TextView>(R.id.tvDesc).text =
            String.format(
                getString(R.string.PaymentOptionReadyStatus_StatusDefault_Text),
                MoneyFormatter.formatTwoDecimals(MoneyFormatter.getMinimumWithdrawal())
            )
        requireView().findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            // Withdrawal needs a linked userPayment. Without one, a technical-error toast is shown
            // instead, and in both cases the dialog is dismissed afterwards.
            if (payment.userPayment != null) {
                listener?.onWithdraw(payment)
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.Common_TechnicalError_Alert),
                    Toast.LENGTH_SHORT
                ).show()
            }

            dismissAllowingStateLoss()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this.dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // Delete is only a request: the host decides what follows, such as asking for
            // confirmation first.
            listener?.onDelete(payment)
            this.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

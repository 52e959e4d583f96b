/*
 * Shows a rejected payment option as a cancelable dialog. The Payment arrives in the arguments
 * bundle, normally through newInstance, under the "paymentData" key. The dialog displays the
 * payment's name and rejection reason and offers edit or close. payment is lateinit and is filled
 * only in onCreate from the arguments, so a fragment built without them fails when the view reads
 * payment. The listener is assigned by the caller and is not kept in the bundle.
 */
package me.obviza.studios.library.presenters.cashout

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_payment_option_rejected_status.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseDialogFragment

class RejectedStatusDialogFragment : BaseDialogFragment() {

    lateinit var payment: Payment
    var listener: Listener? = null
    private val layoutId = R.layout.fragment_payment_option_rejected_status

    override fun getLayoutId(): Int = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments in onCreate lets a recreated fragment get its payment back, since
        // the framework keeps arguments.
        arguments?.let { payment = it.getSerializable("paymentData") as Payment }
    }

    override fun onViewReady() {
        super.onViewReady()

        this.isCancelable = true
        tvPaymentTo.text = payment.displayName

        // The listener is told first, then the dialog closes; with no listener set, the tap only
        // dismisses.
        tvEdit.setOnClickListener {
            listener?.onEditPayment(payment)
            // dismissAllowingStateLoss still dismisses after the host state has been saved.
            dismissAllowingStateLoss()
        }
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // With no userPayment or no reason, tvDesc keeps whatever the layout sets; otherwise the
        // reason fills the resource format string.
        payment.userPayment?.rejectReason?.let { reason ->
            val descFormat = getString(R.string.PaymentOptionRejectedStatus_StatusDetail_Text)
            tvDesc.text = String.format(descFormat, reason)
        }
    }

    companion object {
        fun newInstance(payment: Payment): RejectedStatusDialogFragment {
            val fragment = RejectedStatusDialogFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putSerializable("paymentData", payment)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface Listener {
        fun onEditPayment(payment: Payment)
    }
}

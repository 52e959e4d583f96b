/*
 * Shows an unverified payment option as a cancelable dialog. The Payment arrives in the arguments
 * bundle, normally through newInstance, under the "paymentData" key. The dialog shows a
 * description and offers confirm or close. payment is lateinit and is filled only in onCreate from
 * the arguments, so a fragment built without them fails when the view reads payment. The listener
 * is assigned by the caller and is not kept in the bundle.
 */
package me.obviza.studios.library.presenters.cashout

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_payment_option_unverified_status.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseDialogFragment

class UnverifiedStatusDialogFragment : BaseDialogFragment() {

    lateinit var payment: Payment
    private val layoutId = R.layout.fragment_payment_option_unverified_status
    var listener: Listener? = null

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

        // The listener is told first, then the dialog closes; with no listener set, the tap only
        // dismisses.
        tvConfirm.setOnClickListener {
            listener?.onConfirmPayment(payment)
            dismissAllowingStateLoss()
        }
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // A payment-specific description wins; an empty one falls back to the generic resource
        // text.
        val desc = if (payment.unverifiedPaymentDesc.isNotEmpty()) {
            payment.unverifiedPaymentDesc
        } else {
            getString(R.string.PaymentOptionUnverifiedStatus_StatusDetail_Text)
        }
        tvDesc.text = desc
    }

    companion object {
        fun newInstance(payment: Payment): UnverifiedStatusDialogFragment {
            val fragment = UnverifiedStatusDialogFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putSerializable("paymentData", payment)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface Listener {
        fun onConfirmPayment(payment: Payment)
    }
}

/*
 * Asks the user to confirm deleting a payment option and reports the confirmation through
 * DeleteConfirmationListener. The payment travels in the fragment arguments under paymentData.
 * onCreate reads it back, and onViewReady inserts its display name into the description text.
 */
package me.obviza.studios.library.presenters.cashout

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseDialogFragment

class DeleteConfirmationDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Use this factory: onCreate only fills payment from these arguments, and reading the
         * lateinit payment before it is set throws.
         */
        fun newInstance(payment: Payment): DeleteConfirmationDialogFragment {
            return DeleteConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("paymentData", payment)
                }
            }
        }
    }

    interface DeleteConfirmationListener {
        fun onDeleteConfirmed(payment: Payment)
    }

    override fun getLayoutId(): Int = R.layout.fragment_payment_option_delete_confirmation
    lateinit var payment: Payment
    var listener: DeleteConfirmationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            payment = it.getSerializable("paymentData") as Payment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Lets a back press close the dialog, which, like the close icon, sends no callback.
        setCancelable(true)
        showDescription()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Only confirm notifies the listener; the close icon just dismisses. With no listener set,
        // confirm still closes the dialog and nothing is deleted.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            listener?.onDeleteConfirmed(payment)
            dismissAllowingStateLoss()
        }
    }

    private fun showDescription() {
        requireView().findViewById<TextView>(R.id.tvDesc).text =
            String.format(
                getString(R.string.DeletePaymentOptionConfirmation_ConfirmDetail_Text),
                payment.displayName
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

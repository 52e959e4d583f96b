/*
 * Shows a cancelable dialog after a successful withdrawal, offering to open the withdrawal history
 * or to close. Whatever dismisses the dialog, onDismiss notifies the hosting WithdrawActivity
 * through DismissListener.
 */
package me.obviza.studios.library.presenters.withdraw

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.Navigator

class WithdrawSuccessFragment : BaseDialogFragment() {
    private var listener: DismissListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_withdraw_success

    /**
     * The caller sets this after create; if it is left empty, the history screen is opened with an
     * empty id.
     */
    var userPaypalPaymentId: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as WithdrawActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a WithdrawActivity")
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        isCancelable = true

        requireView().findViewById<TextView>(R.id.tvHistory).setOnClickListener {
            // Opens the history first and then dismisses, and the dismissal also reaches the
            // listener in onDismiss.
            Navigator.openWithdrawTransaction(context!!, userPaypalPaymentId)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is notified before the base class handles the dismissal.
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    interface DismissListener {
        fun onDismissed()
    }

    companion object {
        fun create(): WithdrawSuccessFragment {
            return WithdrawSuccessFragment()
        }
    }
}

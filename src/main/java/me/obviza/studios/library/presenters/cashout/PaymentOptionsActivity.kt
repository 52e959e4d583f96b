/*
 * Hosts the payment options screen: it lists payments in a RecyclerView, shows the withdrawable
 * amount and loading states, and opens status dialogs when PaymentOptionsPresenter calls the
 * Screen methods. Taps on list items and dialog buttons are forwarded back to the presenter. The
 * activity registers itself as the listener on each dialog it shows, so dialog choices return here
 * and go on to the presenter. The navigation methods at the bottom open the next screens.
 */
package me.obviza.studios.library.presenters.cashout

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.widgets.LoadingDialog

class PaymentOptionsActivity :
    BaseActivity(),
    DeleteConfirmationDialogFragment.DeleteConfirmationListener,
    ReadyStatusDialogFragment.ReadyStatusListener,
    RejectedStatusDialogFragment.Listener,
    UnverifiedStatusDialogFragment.Listener,
    PaymentOptionsContract.Screen {

    /**
     * Built with the activity as its screen, so presenter callbacks land on this instance's views.
     */
    private val presenter = PaymentOptionsPresenter(this)
    private lateinit var adapter: PaymentOptionsAdapter
    override fun getScreenName() = ""
    /**
     * Created on first use, so no dialog exists until showLoadingDialog or hideLoadingDialog runs.
     */
    private val loadingProgress by lazy {
        LoadingDialog(this)
    }
    override fun getLayoutId(): Int = R.layout.activity_payment_options

    override fun onContentReady() {
        // The adapter is lateinit and showPayments writes to it, so it must be set up before the
        // presenter starts delivering data.
        super.onContentReady()
        setupAdapter()
        presenter.updateBalance()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list refreshes when the user returns from the
        // verification or withdraw screens.
        presenter.load()
    }

    private fun setupAdapter() {
        adapter = PaymentOptionsAdapter()
        // Item taps go to the presenter. The showReadyPayment, showUnverifiedPayment and
        // showRejectedPayment methods below are the dialogs it can open.
        adapter.onPaymentClick = { presenter.onPaymentStatusClicked(it) }
        findViewById<RecyclerView>(R.id.rvPayments).apply {
            layoutManager = LinearLayoutManager(this@PaymentOptionsActivity)
            adapter = this@PaymentOptionsActivity.adapter
        }
    }

    override fun setTransactionHistoryEnabled(enabled: Boolean) {
        findViewById<FrameLayout>(R.id.flTransactionHistory).apply {
            isClickable = enabled
            // Disabling removes the listener so taps no longer reach the presenter.
            if (enabled) {
                setOnClickListener {
                    presenter.onTransactionHistoryClicked()
                }
            } else {
                setOnClickListener(null)
            }
        }
    }

    override fun openTransactionHistory(userPaypalPaymentId: String) {
        Navigator.openWithdrawTransaction(this, userPaypalPaymentId)
    }

    override fun showPayments(data: List<Payment>) {
        adapter.payments = data
        // Replaces the whole list, so a full data-set refresh is used rather than per-item
        // updates.
        adapter.notifyDataSetChanged()
    }

    override fun showRewards(amount: String) {
        findViewById<TextView>(R.id.tvWithdrawAmount).text = amount
    }

    /**
     * Inline progress bar, separate from the modal LoadingDialog used by showLoadingDialog.
     */
    override fun showLoading() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    override fun showError(messageId: Int) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show()
    }

    override fun showReadyPayment(payment: Payment) {
        ReadyStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionReadyStatusDialogFragment")
        }
    }

    override fun showUnverifiedPayment(payment: Payment) {
        UnverifiedStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionUnverifiedStatusDialogFragment")
        }
    }

    override fun showRejectedPayment(payment: Payment) {
        RejectedStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionStatusRejectedDialogFragment")
        }
    }

    /**
     * Delete from the ready dialog does not delete directly. It first opens a confirmation dialog,
     * and only that dialog's confirm button reaches onDeleteConfirmed.
     */
    override fun onDelete(payment: Payment) {
        DeleteConfirmationDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionDeleteConfirmationDialogFragment")
        }
    }

    override fun onDeleteConfirmed(payment: Payment) {
        presenter.onDeletePayment(payment)
    }

    override fun onEditPayment(payment: Payment) {
        presenter.onRetryPayment(payment)
    }

    override fun onConfirmPayment(payment: Payment) {
        presenter.onEditPayment(payment)
    }

    override fun onWithdraw(payment: Payment) {
        presenter.onWithdrawClicked(payment)
    }

    override fun showLoadingDialog() {
        // The checks skip showing on a destroyed activity and avoid showing the dialog twice;
        // hideLoadingDialog mirrors them for dismissal.
        if (!isDestroyed && !loadingProgress.isShowing) {
            loadingProgress.show()
        }
    }

    override fun hideLoadingDialog() {
        if (!isDestroyed && loadingProgress.isShowing) {
            loadingProgress.dismiss()
        }
    }

    override fun openEditPayment(payment: Payment) {
        Navigator.openPaymentVerification(this, payment)
    }

    override fun openWithdraw(
        payment: Payment,
        userPaypalPaymentId: String
    ) {
        Navigator.openWithdraw(this, payment, userPaypalPaymentId)
    }
}

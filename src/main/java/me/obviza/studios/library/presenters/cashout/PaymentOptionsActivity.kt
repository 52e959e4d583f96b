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
import me.obviza.studios.library.widgets.CustomLoadingProgress

class PaymentOptionsActivity :
    BaseActivity(),
    DeleteConfirmationDialogFragment.DeleteConfirmationListener,
    ReadyStatusDialogFragment.ReadyStatusListener,
    RejectedStatusDialogFragment.RejectedStatusListener,
    UnverifiedStatusDialogFragment.UnverifiedStatusListener,
    PaymentOptionsContract.PaymentOptionsView {

    /**
     * The presenter is created together with the activity and holds it as its view.
     */
    private val presenter = PaymentOptionsPresenter(this)
    private lateinit var adapter: PaymentsAdapter
    override fun getScreenName() = ""
    private val loadingProgress by lazy {
        CustomLoadingProgress(this)
    }
    override fun getLayoutId(): Int = R.layout.activity_payment_options

    override fun onContentReady() {
        super.onContentReady()
        // The adapter has to exist before loadPayments, because showPayments writes straight into
        // it.
        setupAdapter()
        presenter.loadPayments()
    }

    override fun onResume() {
        super.onResume()
        // Reloads presenter state on every return, for example after the verification or withdraw
        // screens close.
        presenter.resume()
    }

    private fun setupAdapter() {
        adapter = PaymentsAdapter()
        adapter.setOnPaymentClick { presenter.selectPayment(it) }
        findViewById<RecyclerView>(R.id.rvPayments).apply {
            layoutManager = LinearLayoutManager(this@PaymentOptionsActivity)
            adapter = this@PaymentOptionsActivity.adapter
        }
    }

    override fun setTransactionHistoryEnabled(enabled: Boolean) {
        findViewById<FrameLayout>(R.id.flTransactionHistory).apply {
            isClickable = enabled
            // The click listener is cleared as well as isClickable, so a disabled row cannot still
            // open the history.
            if (enabled) {
                setOnClickListener {
                    presenter.openTransactionHistory()
                }
            } else {
                setOnClickListener(null)
            }
        }
    }

    override fun openPaypal(userPaypalPaymentId: String) {
        Navigator.openWithdrawTransaction(this, userPaypalPaymentId)
    }

    override fun showPayments(data: List<Payment>) {
        adapter.setItems(data)
        adapter.refresh()
    }

    override fun showWithdrawAmount(amount: String) {
        findViewById<TextView>(R.id.tvWithdrawAmount).text = amount
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    override fun showError(messageId: Int) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show()
    }

    override fun showReadyStatusDialog(payment: Payment) {
        // The activity registers itself as listener each time the dialog is shown, and the tag
        // tells the status dialogs apart in the fragment manager.
        ReadyStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionReadyStatusDialogFragment")
        }
    }

    override fun showUnverifiedStatusDialog(payment: Payment) {
        UnverifiedStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionUnverifiedStatusDialogFragment")
        }
    }

    override fun showRejectedStatusDialog(payment: Payment) {
        RejectedStatusDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionStatusRejectedDialogFragment")
        }
    }

    /**
     * Deleting from the ready dialog asks for confirmation first, and the actual delete runs only
     * in onDeleteConfirmed.
     */
    override fun onDelete(payment: Payment) {
        DeleteConfirmationDialogFragment.newInstance(payment).apply {
            listener = this@PaymentOptionsActivity
            show(supportFragmentManager, "PaymentOptionDeleteConfirmationDialogFragment")
        }
    }

    override fun onDeleteConfirmed(payment: Payment) {
        presenter.deletePayment(payment)
    }

    override fun onSelect(payment: Payment) {
        presenter.choosePayment(payment)
    }

    override fun onVerify(payment: Payment) {
        presenter.verifyPayment(payment)
    }

    override fun onWithdraw(payment: Payment) {
        presenter.withdraw(payment)
    }

    override fun showProgress() {
        // The dialog is only shown while the activity is alive and not already showing, so
        // repeated calls are harmless.
        if (!isDestroyed && !loadingProgress.isShowing) {
            loadingProgress.show()
        }
    }

    override fun hideProgress() {
        // The same guard applies here: hiding after destruction or hiding twice does nothing.
        if (!isDestroyed && loadingProgress.isShowing) {
            loadingProgress.hide()
        }
    }

    override fun openPaymentDetails(payment: Payment) {
        Navigator.openPaymentVerification(this, payment)
    }

    override fun openPaypalForPayment(
        payment: Payment,
        userPaypalPaymentId: String
    ) {
        Navigator.openWithdraw(this, payment, userPaypalPaymentId)
    }
}

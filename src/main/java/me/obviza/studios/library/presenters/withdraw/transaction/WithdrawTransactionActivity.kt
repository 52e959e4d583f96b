/*
 * Shows withdrawal transaction history in three sections, processing, success and failed, driven
 * by WithdrawTransactionPresenter through the Screen callbacks. The presenter is built in onCreate
 * before the base class runs, and loading starts once onContentReady fires. Each section stays
 * hidden until the presenter delivers its list. Tapping any row in any section sends that
 * transaction to the presenter's requestTransfer.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.LoadingDialog

class WithdrawTransactionActivity : BaseActivity(), WithdrawTransactionContract.Screen {

    override fun getScreenName() = "Transaction history screen"
    override fun getLayoutId() = R.layout.activity_withdraw_transaction

    private lateinit var presenter: WithdrawTransactionPresenter

    // view
    private val loadingDialog by lazy {
        // Created lazily on the first show or hide call; it is not cancelable, so in this code
        // only hideLoadingDialog closes it.
        LoadingDialog(this).apply {
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing bundle or missing extra yields an empty string, never null.
        val userPaypalPaymentId = intent.extras?.getString(USER_PAYPAL_PAYMENT_ID_EXTRA) ?: ""
        presenter = WithdrawTransactionPresenter(
            context = this,
            screen = this,
            userPaypalPaymentId = userPaypalPaymentId
        )
        // Assigned before super.onCreate, so the presenter already exists if base-class setup
        // calls back into it.
        super.onCreate(savedInstanceState)
    }

    override fun onContentReady() {
        super.onContentReady()
        presenter.loadTransactions()
    }

    override fun showProcessingTransactions(list: List<Transaction>) {
        // The isFinishing check guards only the visibility change; the list below is set up either
        // way.
        if (!isFinishing) findViewById<LinearLayout>(R.id.lnProcessing).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvProcessing).setupRecyclerView(list)
    }

    override fun showSuccessTransactions(list: List<Transaction>) {
        if (!isFinishing) findViewById<LinearLayout>(R.id.lnSuccess).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSuccess).setupRecyclerView(list)
    }

    override fun showFailedTransactions(list: List<Transaction>) {
        if (!isFinishing) findViewById<LinearLayout>(R.id.lnFailed).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvFailed).setupRecyclerView(list)
    }

    override fun showEmptyState() {
        if (!isFinishing) findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        if (!isFinishing) findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    override fun showLoadingDialog() {
        // The isShowing check makes repeated calls show the dialog once.
        if (!loadingDialog.isShowing) loadingDialog.show()
    }

    override fun hideLoadingDialog() {
        // dismiss() removes the dialog's window; a later show() adds it again.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    /**
     * Each call builds a fresh adapter and a vertical LinearLayoutManager, so a repeat replaces
     * the section's rows instead of adding to them.
     */
    private fun RecyclerView.setupRecyclerView(items: List<Transaction>) {
        val adapter = TransactionAdapter().apply {
            setItems(items)
            setItemClickListener { presenter.requestTransfer(it) }
        }
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }

    companion object {
        private const val USER_PAYPAL_PAYMENT_ID_EXTRA = "userPaypalPaymentIdExtra"
    }
}

/*
 * Declares the view side that PaymentOptionsPresenter drives. It covers two separate loading
 * indicators, inline and dialog, each with its own show and hide calls. It also covers errors, the
 * list, navigation targets, the rewards text and one dialog per payment status.
 */
package me.obviza.studios.library.presenters.cashout

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment

interface PaymentOptionsContract {
    interface Screen {
        fun showLoadingDialog()
        fun showLoading()
        fun hideLoading()
        /**
         * The default lets the presenter call showError() with no argument for the common
         * technical error message.
         */
        fun showError(messageId: Int = R.string.Common_TechnicalError_Alert)
        fun showPayments(payments: List<Payment>)
        fun openWithdraw(payment: Payment, userPaypalPaymentId: String)
        fun openEditPayment(payment: Payment)
        fun openTransactionHistory(userPaypalPaymentId: String)
        fun showRewards(amount: String)
        /**
         * The presenter passes true when payments exist.
         */
        fun setTransactionHistoryEnabled(enabled: Boolean)
        fun showReadyPayment(payment: Payment)
        fun showUnverifiedPayment(payment: Payment)
        fun showRejectedPayment(payment: Payment)
        fun hideLoadingDialog()
    }
}

package me.obviza.studios.library.presenters.cashout

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Payment

interface PaymentOptionsContract {
    interface Screen {
        fun showContent()
        fun showLoading()
        fun hideLoading()
        /**
         * Callers that pass no message get the generic technical error text.
         */
        fun showError(messageId: Int = R.string.Common_TechnicalError_Alert)
        fun showPayments(payments: List<Payment>)
        fun openPaymentDetails(payment: Payment, id: String)
        fun openEditPayment(payment: Payment)
        fun openAddPayment(id: String)
        fun showRewards(showRewards: String)
        /**
         * The presenter passes true when payments exist, despite the parameter name.
         */
        fun setPaymentsVisible(isEmpty: Boolean)
        fun showReadyPayment(payment: Payment)
        fun showUnverifiedPayment(payment: Payment)
        fun showRejectedPayment(payment: Payment)
        fun hideRefresh()
    }
}

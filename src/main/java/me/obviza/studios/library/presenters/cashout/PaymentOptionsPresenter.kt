/*
 * Drives the payment options screen. load() enqueues two independent Retrofit requests, payments
 * and profile, whose callbacks update the Screen in whatever order they finish. The payments
 * callback maps the response into Payment objects and keeps the user payment id of the first ready
 * PayPal option in shared state. That id is later passed to withdraw and transaction history
 * navigation. Deleting an option calls the delete endpoint, then reloads the list. Status taps
 * open the dialog matching the status.
 */
package me.obviza.studios.library.presenters.cashout

import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.BodyPayment
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CorePaymentsModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.entites.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * userStorage defaults to the UserStorage object and can be replaced through the constructor;
 * loadUser sets it back to UserStorage after a profile arrives.
 */
class PaymentOptionsPresenter(
    val screen: PaymentOptionsContract.Screen,
    var userStorage: UserStorage = UserStorage
) {

    /**
     * Lazy, so ApiServices is first touched when a request is made.
     */
    private val apiHelper by lazy { ApiServices }
    /**
     * Set only when a load finds a ready PayPal option; a later load without one leaves the
     * earlier id in place.
     */
    private var userPaypalPaymentId: String = ""


    /**
     * Needs a stored user, since getUser()!! throws NullPointerException on null. The loading
     * dialog shown here is hidden by the loadPayments callbacks.
     */
    fun updateBalance() {
        screen.showRewards(MoneyFormatter.formatTwoDecimalsWithCurrency(userStorage.getUser()!!.totalRewards))
        screen.showLoadingDialog()
    }

    fun load() {
        loadPayments()
        loadUser()
    }

    fun onWithdrawClicked(payment: Payment) {
        // userPaypalPaymentId stays empty until a ready PayPal option has loaded.
        screen.openWithdraw(payment, userPaypalPaymentId)
    }

    fun onTransactionHistoryClicked() {
        screen.openTransactionHistory(userPaypalPaymentId)
    }

    /**
     * PENDING and any other status reach the empty else, so tapping them has no effect.
     */
    fun onPaymentStatusClicked(payment: Payment) {
        when (payment.status) {
            Payment.STATUS.READY -> screen.showReadyPayment(payment)
            Payment.STATUS.UNVERIFIED -> screen.showUnverifiedPayment(payment)
            Payment.STATUS.REJECTED -> screen.showRejectedPayment(payment)
            else -> {
            }
        }
    }

    /**
     * Without a linked userPayment there is no id to send, so only an error is shown and no
     * request is made.
     */
    fun onDeletePayment(payment: Payment) {
        val userPayment = payment.userPayment
        if (userPayment != null) {
            // This indicator is hidden later by the loadPayments callbacks that follow the reload.
            screen.showLoading()
            apiHelper.getPaymentService().deletePayment(BodyPayment(userPayment.id))
                .enqueue(object : Callback<CoreDefaultModel> {
                    override fun onFailure(call: Call<CoreDefaultModel>, throwable: Throwable) {
                        screen.showError()
                        screen.hideLoading()
                        screen.hideLoadingDialog()
                    }

                    override fun onResponse(
                        call: Call<CoreDefaultModel>,
                        response: Response<CoreDefaultModel>
                    ) {
                        // Any response reloads the list; an error code is reported first.
                        if (!response.isSuccessful) screen.showError()
                        loadPayments()
                    }
                })
        } else {
            screen.showError()
        }
    }

    fun onEditPayment(payment: Payment) {
        screen.openEditPayment(payment)
    }

    /**
     * Retry and edit lead to the same edit screen.
     */
    fun onRetryPayment(payment: Payment) {
        screen.openEditPayment(payment)
    }

    private fun loadPayments() {
        apiHelper.getPaymentService().getPayments()
            .enqueue(object : Callback<CorePaymentsModel> {
                override fun onFailure(call: Call<CorePaymentsModel>, throwable: Throwable) {
                    screen.showError()
                    screen.hideLoading()
                    screen.hideLoadingDialog()
                }

                override fun onResponse(
                    call: Call<CorePaymentsModel>,
                    response: Response<CorePaymentsModel>
                ) {
                    screen.hideLoading()
                    screen.hideLoadingDialog()

                    // A null body, null data or an empty list are handled alike: history is
                    // disabled, an error is shown and showPayments is not called.
                    val paymentsData = response.body()?.data?.payments
                    if (paymentsData.isNullOrEmpty()) {
                        screen.setTransactionHistoryEnabled(false)
                        screen.showError()
                    } else {
                        val payments = paymentsData.map { Payment.fromPaymentData(it) }
                        // Runs before showPayments, so the id is already set when rows can be
                        // tapped.
                        updateUserPaypalPaymentId(payments)
                        screen.showPayments(payments)
                        screen.setTransactionHistoryEnabled(true)
                    }
                }
            })
    }

    // Keeps the user payment id of the first ready PayPal option
    private fun updateUserPaypalPaymentId(payments: List<Payment>) {
        // firstOrNull keeps list order: for [PayPal pending, PayPal ready with id "a", PayPal
        // ready with id "b"] the match is the one with "a".
        val readyPaypal = payments.firstOrNull {
            it.type == Payment.TYPE.PAYPAL && it.status == Payment.STATUS.READY
        }
        if (readyPaypal != null) {
            // A match with no userPayment stores an empty string, overwriting any earlier id.
            userPaypalPaymentId = readyPaypal.userPayment?.id.orEmpty()
        }
    }

    /**
     * These callbacks hide only the inline indicator, not the loading dialog.
     */
    private fun loadUser() {
        apiHelper.getUserService().getProfile()
            .enqueue(object : Callback<CoreUserModel> {
                override fun onFailure(call: Call<CoreUserModel>, throwable: Throwable) {
                    screen.hideLoading()
                    screen.showError()
                }

                override fun onResponse(call: Call<CoreUserModel>, response: Response<CoreUserModel>) {
                    // A response with a null body or data leaves the rewards text unchanged.
                    screen.hideLoading()
                    val data = response.body()?.data
                    if (data != null) {
                        // The shared storage is updated first, so the getUser()!! below cannot see
                        // null.
                        UserStorage.setUser(User.fromUserData(data))
                        // Pointing back at the shared object makes later updateBalance calls read
                        // the user just stored, even if another storage was injected.
                        userStorage = UserStorage
                        screen.showRewards(
                            MoneyFormatter.formatTwoDecimalsWithCurrency(
                                userStorage.getUser()!!.totalRewards
                            )
                        )
                    }
                }
            })
    }
}

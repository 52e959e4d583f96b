/*
 * Loads the user's withdrawal transactions through the withdrawal service, turns each record into
 * a display Transaction grouped as waiting, completed or failed, and hands the groups to the
 * screen. requestTransfer submits a withdrawal for one transaction with the stored payment id and,
 * on any response, calls loadTransactions again, whose paths end by hiding the loading dialog.
 * Both public methods do nothing, and make no screen call, when the user captured at construction
 * is null. userPaypalPaymentId feeds both the request body and whether waiting rows get a
 * transform button.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.BodyPutWithdraw
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreTransactionModel
import me.obviza.studios.library.entites.Transaction
import me.obviza.studios.library.entites.TransactionData
import me.obviza.studios.library.entites.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat

/**
 * user defaults to UserStorage.getUser(), which is evaluated once at construction, so a later
 * change in UserStorage is not seen by this instance. userPaypalPaymentId is mutable and is read
 * fresh on each transfer and each list build.
 */
class WithdrawTransactionPresenter(val context: Context,
                                   val screen: WithdrawTransactionContract.Screen,
                                   private val user: User? = UserStorage.getUser(),
                                   var userPaypalPaymentId: String) {

    /**
     * The date format is built on first use and reused for every row. The rows are formatted on IO
     * threads, and two loads can overlap, so each use holds its lock.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("dd-MM-yyyy") }
    /**
     * The ApiServices object is reached lazily, and each request calls getWithdrawalService() on
     * it again.
     */
    private val apiHelper: ApiServices by lazy { ApiServices }

    fun loadTransactions() {
        if(user != null) {
            // On failure the screen gets the same reset as an empty result: the loading dialog and
            // progress bar are hidden and the empty state is shown.
            apiHelper.getWithdrawalService().getTransactions().enqueue(object : Callback<CoreTransactionModel> {
                override fun onFailure(call: Call<CoreTransactionModel>, t: Throwable) {
                    screen.hideLoadingProgress()
                    screen.hideLoadingDialog()
                    screen.showEmptyState()
                }

                override fun onResponse(call: Call<CoreTransactionModel>, response: Response<CoreTransactionModel>) {
                    // A missing body, missing data or null list all fall to the else branch, the
                    // same as an empty list.
                    val transactionList = response.body()?.data?.transactionList
                    if(transactionList != null && transactionList.isNotEmpty()) {
                        // This path leaves the loading dialog and progress bar to prepareList,
                        // which hides them after the lists are built.
                        prepareList(transactionList)
                    }else {
                        screen.hideLoadingDialog()
                        screen.hideLoadingProgress()
                        screen.showEmptyState()
                    }
                }

            })
        }
    }

    /**
     * The loading dialog is shown here and hidden by the reload in loadTransactions, or on failure.
     */
    fun requestTransfer(transaction: Transaction) {
        if(user != null) {
            screen.showLoadingDialog()
            apiHelper.getWithdrawalService().putWithdraw(BodyPutWithdraw(userPaypalPaymentId, transaction.id)).enqueue(object : Callback<CoreDefaultModel> {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, so the
                // list is reloaded whether or not the server accepted the withdrawal.
                override fun onResponse(call: Call<CoreDefaultModel>, response: Response<CoreDefaultModel>) {
                    loadTransactions()
                }

                override fun onFailure(call: Call<CoreDefaultModel>, t: Throwable) {
                    screen.hideLoadingDialog()
                }
            })
        }
    }

    // Sorts the transactions into waiting, completed and failed groups off the main thread, then shows them.
    private fun prepareList(transactionList: List<TransactionData>) {
        // The coroutine starts on the main thread, builds the lists on an IO thread, and resumes
        // on the main thread for every screen call. GlobalScope ties it to no screen lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val waitingList = ArrayList<Transaction>()
            val completedList = ArrayList<Transaction>()
            val failedList = ArrayList<Transaction>()

            withContext(Dispatchers.IO) {
                for(data in transactionList) {
                    val displayDate = synchronized(dateFormat) { dateFormat.format(data.updatedAt) }
                    val displayAmount = MoneyFormatter.formatTwoDecimalsWithCurrency(data.amount)
                    // A null progress becomes 0, which the row's view holder treats as no progress
                    // bar.
                    val payoutProgress = data.payoutProgress ?: 0
                    // This is true only with a non-empty payment id and no userPayment on the
                    // record. Only the three waiting statuses pass it on, and every other status
                    // passes false.
                    val isContinueShown = userPaypalPaymentId.isNotEmpty() && data.userPayment == null

                    // A status outside these seven strings adds no row, so a non-empty response
                    // made only of such records ends in the empty state.
                    when(data.status) {
                        "WAITING_FOR_REVIEW" -> {
                            val title = context.getString(R.string.TransactionHistory_WaitingReview_Text) + data.id
                            val detail = context.getString(R.string.TransactionHistory_ToBankAccount_Text) + data.displayAccount
                            // The title is the resource text with the id appended directly.
                            // Waiting and transferred amounts get a minus sign, and the three
                            // failed statuses get a plus sign.
                            waitingList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "-" + displayAmount, data.status, payoutProgress, isContinueShown))
                        }
                        "FORFEITURE" -> {
                            val title = context.getString(R.string.TransactionHistory_Forfeited_Text) + data.id
                            val detail = data.rejectReason ?: ""
                            // Failed and completed rows always pass progress 0 and no button, so
                            // the view holder hides both.
                            failedList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "+" + displayAmount, data.status, 0, false))
                        }
                        "UNSUCCESSFUL" -> {
                            val title = context.getString(R.string.TransactionHistory_Unsuccessful_Text) + data.id
                            val detail = data.rejectReason ?: ""
                            failedList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "+" + displayAmount, data.status, 0, false))
                        }
                        "TRANSFERRED" -> {
                            val title = context.getString(R.string.TransactionHistory_Successful_Text) + data.id
                            val detail = context.getString(R.string.TransactionHistory_ToBankAccount_Text) + data.displayAccount
                            completedList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "-" + displayAmount, data.status, 0, false))
                        }
                        "REJECTED" -> {
                            val title = context.getString(R.string.TransactionHistory_Rejected_Text) + data.id
                            val detail = data.rejectReason ?: ""
                            failedList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "+" + displayAmount, data.status, 0, false))
                        }
                        "WAITING_FOR_TRANSFER" -> {
                            val title = context.getString(R.string.TransactionHistory_WaitingTransfer_Text) + data.id
                            val detail = context.getString(R.string.TransactionHistory_ToBankAccount_Text) + data.displayAccount
                            waitingList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "-" + displayAmount, data.status, payoutProgress, isContinueShown))
                        }
                        "APPROVED" -> {
                            val title = context.getString(R.string.TransactionHistory_Approve_Text) + data.id
                            val detail = context.getString(R.string.TransactionHistory_ToBankAccount_Text) + data.displayAccount
                            waitingList.add(Transaction.fromTransactionData(data.id, displayDate, title, detail, "-" + displayAmount, data.status, payoutProgress, isContinueShown))
                        }
                    }
                }
            }

            // Screen calls run in a fixed order: the progress is hidden, each non-empty group is
            // shown, the empty state appears only when all three are empty, and the loading dialog
            // is hidden last.
            screen.hideLoadingProgress()

            if(waitingList.isNotEmpty()) {
                screen.showProcessingTransactions(waitingList)
            }

            if(completedList.isNotEmpty()) {
                screen.showSuccessTransactions(completedList)
            }

            if(failedList.isNotEmpty()) {
                screen.showFailedTransactions(failedList)
            }

            if(waitingList.isEmpty() && completedList.isEmpty() && failedList.isEmpty()) {
                screen.showEmptyState()
            }

            screen.hideLoadingDialog()
        }
    }

}

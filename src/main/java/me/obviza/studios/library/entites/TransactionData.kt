/*
 * Models one transaction deserialized by Gson, with @SerializedName mapping snake_case JSON keys
 * to properties, plus a masked account string for display. displayAccount is recomputed on each
 * read: it masks the payment name, mobile number and email when userPayment exists, else the bank
 * name and account number.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import me.obviza.studios.library.commons.MoneyFormatter
import java.util.Date

/**
 * This entity class represents a transaction data object.
 */
data class TransactionData(
    @SerializedName("transaction_id")
    val id: String,
    @SerializedName("account_name")
    val accountName: String,
    @SerializedName("account_number")
    val accountNumber: String,
    @SerializedName("bank_name")
    val bankName: String,
    @SerializedName("amount")
    val amount: Number,
    @SerializedName("status")
    val status: String,
    @SerializedName("updated_at")
    val updatedAt: Date,
    @SerializedName("reject_reason")
    val rejectReason: String?,
    @SerializedName("user_payment")
    val userPayment: TransactionUserPaymentData?,
    @SerializedName("payout_progress")
    val payoutProgress: Int?
) {

    /**
     * Masked [userPayment] details, or masked [bankName] and [accountNumber] when there is no [userPayment].
     */
    val displayAccount: String
        get() =
            userPayment?.let {
                // Runs only when userPayment is non-null.
                MoneyFormatter.maskIdentity(userPayment.transactionPayment.name, userPayment.mobileNumber, userPayment.email)
            } ?: run {
                // Taken when userPayment is null, or whenever the let block yields null, because
                // ?: tests the let result.
                MoneyFormatter.maskAccountNumber(bankName, accountNumber)
            }

}

package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * This entity class represents the user payment details of a transaction.
 */
data class TransactionUserPaymentData(
    @SerializedName("payment")
    val transactionPayment: TransactionPaymentData,
    @SerializedName("mobile_number")
    val mobileNumber: String,
    @SerializedName("email")
    val email: String
)

package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * This entity class represents the payment name of a transaction.
 */
data class TransactionPaymentData(
    @SerializedName("name")
    val name: String
)

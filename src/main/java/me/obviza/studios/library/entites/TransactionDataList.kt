package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for parsing the "withdrawal_requests" array into a Kotlin List.
 */
data class TransactionDataList(
    @SerializedName("withdrawal_requests")
    val transactionList: List<TransactionData>
)

/*
 * Wraps the PaymentData list parsed from the JSON key "payments".
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class PaymenyDataList(
    @SerializedName("payments")
    val payments: List<PaymentData>,
)

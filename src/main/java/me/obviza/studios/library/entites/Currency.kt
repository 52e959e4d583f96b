/*
 * Pairs a currency's code and symbol, each mapped from its own JSON key.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class Currency (
    @SerializedName("code") val code: String,
    @SerializedName("symbol") val symbol: String,
)

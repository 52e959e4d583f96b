/*
 * Gson mapping of a benefit, holding the raw type string and an integer amount.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BenefitData(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("amount")
    val amount: Int
)

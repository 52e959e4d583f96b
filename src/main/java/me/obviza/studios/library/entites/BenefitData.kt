package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * type stays a raw string here; Benefit converts it to TYPE.
 */
data class BenefitData(
    @field:c_2(a = "type")
    val type: String,
    @field:c_2(a = "amount")
    val amount: Int
)

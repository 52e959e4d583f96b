/*
 * Carries a quiz id and a bonus life count as one immutable value.
 */
package me.obviza.studios.library.entites

data class BodyClaimExtraLifeRequest(
    val quiz_id: String,
    val bonus_life: Int
)

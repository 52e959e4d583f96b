/*
 * Wraps one referral code string in an immutable data class value.
 */
package me.obviza.studios.library.entites

data class BodyInputReferralRequest(
    val referral_code: String
)

/*
 * Wraps one user payment id string as an immutable value.
 */
package me.obviza.studios.library.entites

data class BodyPayment(
    val user_payment_id: String
)

/*
 * Immutable value holding a payment id, a Double amount and a contact email.
 */
package me.obviza.studios.library.entites

data class BodyWithdraw(
    val user_payment_id: String,
    val amount: Double,
    val contact_email: String,
)

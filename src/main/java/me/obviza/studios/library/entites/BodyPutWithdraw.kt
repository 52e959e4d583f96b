/*
 * Pairs a user payment id with a transaction id, both plain strings.
 */
package me.obviza.studios.library.entites

data class BodyPutWithdraw(
    val user_payment_id: String,
    val transaction_id: String
)

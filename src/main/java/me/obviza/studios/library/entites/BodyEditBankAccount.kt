/*
 * Holds the same four account fields as the create body, plus an account id.
 */
package me.obviza.studios.library.entites

data class BodyEditBankAccount(
    val account_id: String,
    val account_name: String,
    val account_number: String,
    val bank_name: String,
    val national_number: String
)

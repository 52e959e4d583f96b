/*
 * Gson mapping of one bank account entry, where only account_id is declared non-null and
 * national_number fills citizenId.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BankAccountData(
    @field:SerializedName("account_id")
    val id: String,
    @field:SerializedName("account_name")
    val accountName: String?,
    @field:SerializedName("account_number")
    val accountNumber: String?,
    @field:SerializedName("bank_name")
    val bankName: String?,
    @field:SerializedName("national_number")
    val citizenId: String?
)

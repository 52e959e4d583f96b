package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Wire keys differ from property names, e.g. "national_number" maps to citizenId; only id is
 * non-null.
 */
data class BankAccountData(
    @field:c_2(a = "account_id")
    val id: String,
    @field:c_2(a = "account_name")
    val accountName: String?,
    @field:c_2(a = "account_number")
    val accountNumber: String?,
    @field:c_2(a = "bank_name")
    val bankName: String?,
    @field:c_2(a = "national_number")
    val citizenId: String?
)

package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Parsed under the "bank_accounts" key; each entry maps to BankAccountData.
 */
data class BankAccountDataList(
    @field:c_2(a = "bank_accounts")
    val bankAccounts: List<BankAccountData>
)

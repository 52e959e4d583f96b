/*
 * Gson wrapper that parses the bank_accounts array into BankAccountData entries.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BankAccountDataList(
    @field:SerializedName("bank_accounts")
    val bankAccounts: List<BankAccountData>
)

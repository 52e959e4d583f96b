/*
 * Gson mapping of the settings JSON; Settings.fromSettingData replaces a null language, currency
 * or minimum withdrawal with defaults.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SettingsData(
    @SerializedName("version")
    val version: Int,

    @SerializedName("language")
    val language: SettingLanguageData?,

    @SerializedName("currency")
    val currency: Currency?,

    @SerializedName("minimum_withdrawal")
    val minimumWithdrawal: Double?
)

/*
 * Gson model of the language list and default, without a selected value.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SettingLanguageData(
    @SerializedName("optional")
    val optional: List<String>,
    @SerializedName("default")
    val default: String
)

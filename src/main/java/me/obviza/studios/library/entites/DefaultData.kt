/*
 * Carries a single boolean result flag, mapped from the JSON key result.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class DefaultData (
    @SerializedName("result") val result: Boolean
)

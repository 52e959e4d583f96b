/*
 * Gson model for the referral_code key, defaulting to an empty string.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ReferralData(
    @SerializedName("referral_code") val referralCode: String = ""
)

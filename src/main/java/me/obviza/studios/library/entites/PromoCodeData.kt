/*
 * Gson fills these fields from the JSON keys named in each SerializedName, and
 * PromoCode.fromPromoCodeData converts the result.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class PromoCodeData(@SerializedName("promo_code") val promoCode: String,
                         @SerializedName("quota") val quota: Int,
                         @SerializedName("benefit") val benefit: BenefitData)

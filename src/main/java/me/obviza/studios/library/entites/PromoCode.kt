/*
 * Builds a PromoCode from parsed PromoCodeData, copying code and quota and converting the benefit
 * through Benefit.fromBenefitData.
 */
package me.obviza.studios.library.entites

data class PromoCode(val promoCode: String, val quota: Int, val benefit: Benefit) {

    companion object {
        fun fromPromoCodeData(data: PromoCodeData) =
            PromoCode(data.promoCode, data.quota,
                Benefit.fromBenefitData(data.benefit))
    }

}

/*
 * Turns the nullable sponsor JSON fields into a sponsor with empty strings and parsed color ints.
 * isDisplay then reports whether any field differs from the constructor defaults.
 */
package me.obviza.studios.library.entites

import android.graphics.Color
import java.io.Serializable

data class Sponsor(
    val title: String = "",
    val subTitle: String = "",
    val textColor: Int = 0,
    val bgColor: Int = 0,
    val imageUrl: String = ""
) : Serializable {
    companion object {
        /**
         * A null text color becomes black and a null background becomes white.
         */
        fun fromSponsorData(data: SponsorData): Sponsor {
            return Sponsor(
                title = data.title ?: "",
                subTitle = data.subTitle ?: "",
                textColor = Color.parseColor("#${data.textColor ?: "000000"}"),
                bgColor = Color.parseColor("#${data.bgColor ?: "ffffff"}"),
                imageUrl = data.imageUrl ?: ""
            )
        }
    }

    /**
     * Parsed colors carry alpha 0xFF, so black is 0xFF000000 rather than 0, and this is true for
     * any sponsor built by fromSponsorData.
     */
    fun isDisplay(): Boolean =
        title.isNotEmpty() || subTitle.isNotEmpty() || textColor != 0 || bgColor != 0 || imageUrl.isNotEmpty()
}

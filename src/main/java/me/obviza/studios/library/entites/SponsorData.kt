/*
 * Gson mapping of the sponsor JSON. Any field may be null, and the color fields are hex strings
 * that Sponsor.fromSponsorData prefixes with '#'.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SponsorData(
    @SerializedName("title")
    val title: String?,

    @SerializedName("subtitle")
    val subTitle: String?,

    @SerializedName("title_text_color_hex")
    val textColor: String?,

    @SerializedName("title_bg_color_hex")
    val bgColor: String?,

    @SerializedName("title_image_url")
    val imageUrl: String?

)

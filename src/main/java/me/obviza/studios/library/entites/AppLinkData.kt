/*
 * Gson-mapped description of a link to another app: its name, description text and button label,
 * the font and background colors of each as hex strings, and the target url, any of which may be
 * null.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class AppLinkData(
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("desc_text")
    val desc: String?,
    @field:SerializedName("text_font_color_hex")
    val descTxtColor: String?,
    @field:SerializedName("text_background_color_hex")
    val bgColor: String?,
    @field:SerializedName("button_text")
    val buttonTxt: String?,
    @field:SerializedName("button_font_color_hex")
    val buttonTxtColor: String?,
    @field:SerializedName("button_background_color_hex")
    val buttonBgColor: String?,
    @field:SerializedName("url")
    val url: String?
)

package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Every field is nullable, so a payload missing any key still parses; callers must handle null
 * text, colours and url.
 */
data class AppLinkData(
    @field:c_2(a = "name")
    val name: String?,
    @field:c_2(a = "desc_text")
    val desc: String?,
    @field:c_2(a = "text_font_color_hex")
    val descTxtColor: String?,
    @field:c_2(a = "text_background_color_hex")
    val bgColor: String?,
    @field:c_2(a = "button_text")
    val buttonTxt: String?,
    @field:c_2(a = "button_font_color_hex")
    val buttonTxtColor: String?,
    @field:c_2(a = "button_background_color_hex")
    val buttonBgColor: String?,
    @field:c_2(a = "url")
    val url: String?
)

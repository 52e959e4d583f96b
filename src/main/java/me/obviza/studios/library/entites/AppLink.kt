package me.obviza.studios.library.entites

import android.graphics.Color

data class AppLink(
    val name: String,
    val desc: String,
    val descTxtColor: Int,
    val bgColor: Int,
    val buttonTxt: String,
    val buttonTxtColor: Int,
    val buttonBgColor: Int,
    val url: String
) {
    companion object {
        /**
         * Colors arrive as hex without a leading '#', so one is prepended. Color.parseColor throws
         * IllegalArgumentException on malformed text, and that exception reaches the caller.
         */
        fun fromAppLinkData(data: AppLinkData) : AppLink {
            return AppLink(
                name = data.name ?: "",
                desc = data.desc ?: "",
                descTxtColor = Color.parseColor("#${data.descTxtColor ?: "FFFFFF"}"),
                bgColor = Color.parseColor("#${data.bgColor ?: "D90E082E"}"),
                buttonTxt = data.buttonTxt ?: "",
                buttonTxtColor = Color.parseColor("#${data.buttonTxtColor ?: "FFFFFF"}"),
                buttonBgColor = Color.parseColor("#${data.buttonBgColor ?: "FF287B"}"),
                url = data.url?.let { reformatFacebook(it) } ?: ""
            )
        }

        private fun reformatFacebook(url: String) : String {
            if (url.contains("facebook")) {
                return "fb://facewebmodal/f?href=$url"
            }

            return url
        }
    }
}

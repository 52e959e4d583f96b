/*
 * Sets the email-entry text box background as a drawable resource id.
 */
package me.obviza.studios.library.entites.configuration.screen

import me.obviza.studios.library.R

data class EnterEmailScreen(
    var textBoxBackground: Int = R.drawable.bg_edit_text
)

/*
 * Sets whether registration shows the other sex option and its icon.
 */
package me.obviza.studios.library.entites.configuration.screen

data class RegistrationScreen(
    val showSexOther: Boolean = true,
    val showIconSexOther: Boolean = true
)

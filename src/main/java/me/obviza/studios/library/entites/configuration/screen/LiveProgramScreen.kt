/*
 * Sets whether the live program screen shows its logo and ping.
 */
package me.obviza.studios.library.entites.configuration.screen

data class LiveProgramScreen(
    val isShowLogo: Boolean = true,
    val isShowPing: Boolean = true
)

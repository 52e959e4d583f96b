/*
 * Sets the status and version text colors as color resource ids, both white by default.
 */
package me.obviza.studios.library.entites.configuration.screen

import me.obviza.studios.library.R

data class PreStandbyScreen(
    var statusTextColor: Int = R.color.white,
    var versionTextColor: Int = R.color.white
)

/*
 * Holds read-only shared flags. Both have defaults, so CommonConfiguration() needs no arguments.
 */
package me.obviza.studios.library.entites.configuration

data class CommonConfiguration(
    val enableLevelSystem : Boolean = false,
    val forceLanguage : String = "",
)

/*
 * Bundles a version number with build, common and screen settings; all four mutable fields must be
 * given, since none has a default.
 */
package me.obviza.studios.library.entites.configuration

import me.obviza.studios.library.entites.configuration.screen.Screen

data class Configuration(
    var version: Int,
    var buildConfiguration: BuildConfiguration,
    var commonConfiguration: CommonConfiguration,
    var screen: Screen,
)

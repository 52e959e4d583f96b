/*
 * Groups the app's version, server URLs, package name and app identifiers as mutable properties.
 * Only analyticUrl has a default, so callers may leave it out.
 */
package me.obviza.studios.library.entites.configuration

data class BuildConfiguration(
    var appVersionName: String,
    var appVersionCode: Int,
    var apiBaseUrl: String,
    var baseUrl: String,
    var socketUrl: String,
    var consoleUrl: String,
    var analyticUrl: String = "",
    var questionKey: String,
    var packageName: String,
    var appId: String,
    var appSecret: String,
)

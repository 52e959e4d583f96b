/*
 * Language choices plus a default; selected is mutable, so it can change in place.
 */
package me.obviza.studios.library.entites

data class SettingLanguage(
    val optional: List<String>,
    val default: String,
    var selected: String
)

/*
 * Holds one new display name, with a snake-case name and no mapping annotation.
 */
package me.obviza.studios.library.entites

data class UpdateProfileData(
  val display_name: String
)

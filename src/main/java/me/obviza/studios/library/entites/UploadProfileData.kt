/*
 * Holds one profile URL string, with a snake-case name and no mapping annotation.
 */
package me.obviza.studios.library.entites

data class UploadProfileData(
  val profile_url: String
)

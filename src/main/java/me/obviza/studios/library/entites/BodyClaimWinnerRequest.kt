/*
 * Wraps a single quiz id in an immutable value with structural equality.
 */
package me.obviza.studios.library.entites

data class BodyClaimWinnerRequest(
    val quiz_id: String
)

/*
 * Holds only a quiz id, so two instances are equal whenever their ids match.
 */
package me.obviza.studios.library.entites

data class BodyJoinProgramRequest(
    val quiz_id: String
)

/*
 * Immutable value holding a single integer question number and nothing else.
 */
package me.obviza.studios.library.entites

data class BodySpentExtraLife(
    val question_number: Int,
)

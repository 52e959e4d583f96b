/*
 * A body that submits one chosen answer to a quiz question, using snake_case property names.
 */
package me.obviza.studios.library.entites

data class BodyAnswerRequest(
    val quiz_id: String,
    val question_id: String,
    val question_number: Number,
    val choice_id: String
)

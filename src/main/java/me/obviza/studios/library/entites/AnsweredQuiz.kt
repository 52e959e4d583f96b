/*
 * Serializable wrapper around a list of Quiz objects.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class AnsweredQuiz(val list: List<Quiz>) : Serializable

/*
 * Pairs an event name with a mutable map of named property values.
 */
package me.obviza.studios.library.entites

data class Event(
    val event: String,
    val property: HashMap<String, Any>
)

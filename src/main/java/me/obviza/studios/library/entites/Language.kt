/*
 * Pairs a language code with a mutable display name that starts empty.
 */
package me.obviza.studios.library.entites

data class Language (val code:String, var name:String = "")

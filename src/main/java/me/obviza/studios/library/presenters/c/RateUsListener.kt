/*
 * Callback pair a host implements to receive the rating dialog's outcome.
 */
package me.obviza.studios.library.presenters.c

interface RateUsListener {
    fun onSubmit(rating: Int)

    fun onDismiss()
}

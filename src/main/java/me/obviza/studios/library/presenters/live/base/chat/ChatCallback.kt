/*
 * Lets the chat fragment hand typed text to its hosting activity.
 */
package me.obviza.studios.library.presenters.live.base.chat

interface ChatCallback {
    fun sendMessage(text: String)
}

/*
 * Callback contract through which relayed socket events and their payloads reach a consumer.
 */
package me.obviza.studios.library.socket

interface EventListener {

    fun onEvent(event: SocketEvent, data: Any)
}

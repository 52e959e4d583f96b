/*
 * Enumerates socket connection states, including a catch-all UNDEFINE value.
 */
package me.obviza.studios.library.socket

enum class ConnectionState {

    LOST,
    CONNECTING,
    SUCCESS,
    UNDEFINE
}

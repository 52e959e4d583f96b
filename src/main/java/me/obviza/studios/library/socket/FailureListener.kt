package me.obviza.studios.library.socket

/**
 * Called only after the retries are used up.
 */
interface FailureListener {
    /**
     * The parameter is nullable, but RetryingCallback always passes the throwable it received.
     */
    fun onError(throwable: Throwable?)
}

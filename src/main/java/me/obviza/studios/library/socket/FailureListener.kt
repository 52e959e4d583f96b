package me.obviza.studios.library.socket

/**
 * Called only after the retries are used up.
 */
interface FailureListener {
    /**
     * RetryingCallback passes the throwable it received.
     */
    fun onError(throwable: Throwable)
}

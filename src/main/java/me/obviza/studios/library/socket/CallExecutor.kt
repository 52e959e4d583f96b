/*
 * Enqueues a Retrofit call behind a wrapper that adds retrying. Responses go straight to the
 * caller's callback. Each failure first runs the retry logic and then also reaches the caller's
 * onFailure, even when a retry follows.
 */
package me.obviza.studios.library.socket

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CallExecutor {

    fun <T> execute(call: Call<T>, callback: Callback<T>, failureListener: FailureListener? = null) {
        call.enqueue(CallbackWrapper(callback, call, failureListener))
    }

    private class CallbackWrapper<T>(private val callback: Callback<T>, call: Call<T>, failureListener: FailureListener?) : RetryingCallback<T>(
        call, failureListener) {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback.onResponse(call, response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            super.onFailure(call, t)
            callback.onFailure(call, t)
        }
    }

}

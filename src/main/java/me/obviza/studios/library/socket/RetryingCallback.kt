/*
 * Base callback that retries a failed call by enqueuing a clone, because a Retrofit call can run
 * only once; subclasses supply onResponse.
 */
package me.obviza.studios.library.socket

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

abstract class RetryingCallback<T>(
    private val call: Call<T>,
    private val failureCallback: FailureListener?
) : Callback<T> {

    private var retryCount = 0

    // Re-enqueues a copy of the call up to three times before reporting the failure
    override fun onFailure(call: Call<T>, t: Throwable) {
        // The count is checked before it is incremented: failures seen at counts 0, 1 and 2 retry,
        // and the fourth failure reaches the listener.
        if (retryCount++ < 3) {
            Log.v(TAG, "Retrying... ($retryCount out of 3)")
            retry()
        } else {
           failureCallback?.onError(t)
        }
    }

    private fun retry() {
        call.clone().enqueue(this)
    }

    companion object {

        private val TAG = RetryingCallback::class.java.simpleName
    }
}

/*
 * Stores the values of every Set-Cookie header in a response under "CookiePref", where
 * AddCookieInterceptor reads them back as Cookie headers on later requests.
 */
package me.obviza.studios.library.interceptors

import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.presenters.ObvizaApplication
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class SaveCookieInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalResponse = chain.proceed(chain.request())

        // A response without Set-Cookie leaves the earlier stored cookies as they are.
        if (originalResponse != null && !originalResponse.headers("Set-Cookie").isEmpty()) {
            // The HashSet removes duplicate header values; each full Set-Cookie string, attributes
            // included, is stored as it is.
            val cookies = HashSet(originalResponse.headers("Set-Cookie"))
            val context = ObvizaApplication.instance.applicationContext
            PrefsHelper.putStringSet(context, "CookiePref", cookies)
        }

        return originalResponse
    }
}

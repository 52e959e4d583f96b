/*
 * Adds a Cookie header to every outgoing request for each string stored under "CookiePref".
 * SaveCookieInterceptor fills that same key from Set-Cookie headers, so cookies are only sent
 * after some earlier response has set them.
 */
package me.obviza.studios.library.interceptors

import android.util.Log
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.presenters.ObvizaApplication
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AddCookieInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val context = ObvizaApplication.instance.applicationContext
        // Defaults to an empty set, so the request goes out unchanged until cookies exist.
        val cookies = PrefsHelper.getStringSetPref(context, "CookiePref", HashSet())

        for (cookie in cookies) {
            // addHeader appends instead of replacing, so each stored string becomes its own Cookie
            // line.
            builder.addHeader("Cookie", cookie)
            // The cookie value is a session secret, so only the header name is logged
            Log.v("OkHttp", "Adding Header: Cookie")
        }
        return chain.proceed(builder.build())
    }
}

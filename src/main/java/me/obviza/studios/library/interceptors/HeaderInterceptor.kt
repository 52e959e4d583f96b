/*
 * Sets the access-token, language and c-token headers on every request from values fixed at
 * construction. Any response whose status is not exactly 200 is reported to AnalyticsTracker and
 * then returned unchanged.
 */
package me.obviza.studios.library.interceptors

import me.obviza.studios.library.commons.AnalyticsTracker
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor(headerAccessToken: String, headerLanguage: String, headerCToken: String) : Interceptor {
    private var accessToken: String = headerAccessToken
    private var language: String = headerLanguage

    private var cToken: String = headerCToken

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already on the request, so these three values always win.
        val response = chain.proceed(chain.request()
                .newBuilder()
                .header("access-token", accessToken)
                .header("language", language)
                .header("c-token", cToken)
                .build())

        // Only 200 counts as success, so codes such as 201 or 204 are still reported, e.g. "<tag>
        // Error code : 204".
        return if (response.code == 200) {
            response
        } else {
            // A null tag becomes the text "null" through Kotlin's toString on a nullable value.
            reportError(response.request.tag().toString() + " Error code : " + response.code)
            response
        }

    }

    private fun reportError(message: String) {
        val properties = LinkedHashMap<String, String>()
        properties["error_message"] = message
        AnalyticsTracker.trackEvent("Something went wrong", properties)
    }
}

/*
 * Builds Retrofit service objects whose OkHttp clients add headers and cookie handling, and keeps
 * one shared, lazily created ApiClient. Callers set the three token fields first and then call
 * createService. The short overload makes a Gson that parses dates with DateDeserializer and hands
 * off to the full overload. The full overload sets timeouts and the cache before passing the
 * client to Retrofit.
 */
package me.obviza.studios.library.socket

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import me.obviza.studios.library.interceptors.AddCookieInterceptor
import me.obviza.studios.library.interceptors.HeaderInterceptor
import me.obviza.studios.library.interceptors.SaveCookieInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.gson.convert.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class ApiClient {
    /**
     * These values are read only when a service is created, so each service keeps the values that
     * were set before it was built.
     */
    var consoleToken: String = ""
    var language: String = ""
    var authToken: String = ""

    fun <T : Any> createService(
        url: String,
        service: Class<T>,
        connectionTimeout: Long = 0,
        useCache: Boolean = true
    ): T {
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer()).create()

        return createService(url, service, gson, connectionTimeout, useCache)
    }

    fun <T : Any> createService(
        url: String,
        service: Class<T>,
        gson: Gson,
        connectionTimeout: Long,
        useCache: Boolean
    ): T {
        val httpBuilder = newHttpClientBuilder()
        // Zero or a negative value keeps OkHttp's default timeouts; otherwise connect and read
        // both use the value in seconds, so 30 lets each wait up to 30 seconds.
        if (connectionTimeout > 0) {
            httpBuilder.connectTimeout(connectionTimeout, TimeUnit.SECONDS)
            httpBuilder.readTimeout(connectionTimeout, TimeUnit.SECONDS)
        }
        if (!useCache)
            httpBuilder.cache(null)
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(httpBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        return retrofit.create(service)
    }

    private fun newHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(HeaderInterceptor(authToken, language, consoleToken))
        builder.addInterceptor(AddCookieInterceptor())
        builder.addInterceptor(SaveCookieInterceptor())
        return builder
    }

    companion object {

        val instance: ApiClient by lazy {
            ClientHolder.client
        }
    }

    private object ClientHolder {
        val client: ApiClient = ApiClient()
    }
}

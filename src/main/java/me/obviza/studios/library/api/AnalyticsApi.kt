/*
 * Retrofit endpoint for posting an analytics body as JSON and getting the shared default response
 * model.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyAnalytics
import me.obviza.studios.library.entites.CoreDefaultModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AnalyticsApi {

    /**
     * The path "." resolves against the Retrofit base URL, so the request goes to that base
     * location itself.
     */
    @Headers("Content-type: application/json", "Accept: */*")
    @POST(".")
    fun sendAnalytics(@Body body: BodyAnalytics): Call<CoreDefaultModel>
}

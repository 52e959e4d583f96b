/*
 * Retrofit POST endpoint that sends a verify request body and gets the verify model.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyVerifyRequest
import me.obviza.studios.library.entites.CoreVerifyModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VerifyApi {

    /**
     * With no leading slash, this path is resolved relative to the base URL's path rather than the
     * host root.
     */
    @POST("v1/app/verify")
    fun verify(@Body body: BodyVerifyRequest): Call<CoreVerifyModel>
}

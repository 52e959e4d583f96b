/*
 * Retrofit endpoints for the user's payment records: listing them, uploading verification as
 * multipart parts, and deleting one.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyPayment
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CorePaymentsModel
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PaymentApi {

    @GET("/v1/user-payment")
    fun getPayments(): Call<CorePaymentsModel>

    /**
     * Callers build the complete list of parts, including any files, before calling.
     */
    @Multipart
    @POST("/v1/user-payment")
    fun postVerification(@Part parts: List<MultipartBody.Part>): Call<CoreDefaultModel>

    @HTTP(method = "DELETE", path = "/v1/user-payment", hasBody = true)
    fun deletePayment(@Body body: BodyPayment): Call<CoreDefaultModel>

}

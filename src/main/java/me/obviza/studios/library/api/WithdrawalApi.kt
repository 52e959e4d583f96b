/*
 * Retrofit endpoints on a single withdrawal path, using GET to list transactions, PUT to update,
 * and POST to create a withdrawal.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyPutWithdraw
import me.obviza.studios.library.entites.BodyWithdraw
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreTransactionModel
import me.obviza.studios.library.entites.CoreWithdrawModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface WithdrawalApi {

    @GET("/v1/withdrawal")
    fun getTransactions(): Call<CoreTransactionModel>

    /**
     * The HTTP method alone separates this call from the other two, so it must not be changed to
     * POST.
     */
    @PUT("/v1/withdrawal")
    fun putWithdraw(@Body body: BodyPutWithdraw): Call<CoreDefaultModel>

    /**
     * Unlike putWithdraw, this returns its own withdraw model.
     */
    @POST("/v1/withdrawal")
    fun withdraw(@Body body: BodyWithdraw): Call<CoreWithdrawModel>

}

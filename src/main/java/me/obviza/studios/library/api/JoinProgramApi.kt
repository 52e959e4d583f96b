/*
 * Retrofit endpoint that posts a join-program request body and gets back the join model.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyJoinProgramRequest
import me.obviza.studios.library.entites.CoreJoinProgramModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface JoinProgramApi {

    @POST("/v1/program/join")
    fun joinProgram(@Body body: BodyJoinProgramRequest): Call<CoreJoinProgramModel>
}

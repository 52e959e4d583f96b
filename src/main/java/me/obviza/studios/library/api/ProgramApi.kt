/*
 * Retrofit endpoints for actions during a program: submitting an answer, claiming a win, sending a
 * broadcast message and submitting a survey opinion.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyAnswerRequest
import me.obviza.studios.library.entites.BodyClaimWinnerRequest
import me.obviza.studios.library.entites.BodyMessageRequest
import me.obviza.studios.library.entites.BodySurveyRequest
import me.obviza.studios.library.entites.CoreAnswerModel
import me.obviza.studios.library.entites.CoreDefaultModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ProgramApi {
    /**
     * The only call here with its own answer model rather than the default one.
     */
    @POST("/v1/program/answer")
    fun submitAnswer(@Body body: BodyAnswerRequest): Call<CoreAnswerModel>

    /**
     * Claims are posted as a body rather than path parameters, so the request type holds every
     * identifier the server needs.
     */
    @POST("/v1/program/claim/winner")
    fun claimWinner(@Body body: BodyClaimWinnerRequest): Call<CoreDefaultModel>

    @POST("/v1/program/broadcast/message")
    fun sendMessage(@Body body: BodyMessageRequest): Call<CoreDefaultModel>

    /**
     * Shares the default response model with claimWinner and sendMessage.
     */
    @POST("/v1/program/survey/opinion")
    fun submitSurvey(@Body body: BodySurveyRequest): Call<CoreDefaultModel>
}

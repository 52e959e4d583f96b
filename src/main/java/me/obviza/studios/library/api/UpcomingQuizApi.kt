/*
 * Retrofit GET endpoint returning the upcoming quiz model.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.CoreUpcomingQuizModel
import retrofit2.Call
import retrofit2.http.GET

interface UpcomingQuizApi {

    @GET("/v1/program/upcoming")
    fun upcomingQuiz(): Call<CoreUpcomingQuizModel>

}

/*
 * Retrofit GET endpoints for the overall leaderboard, the weekly leaderboard and the level bonus
 * data.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.CoreLeaderModel
import me.obviza.studios.library.entites.CoreLevelBonusModel
import retrofit2.Call
import retrofit2.http.GET

interface LeaderboardApi {

    @GET("/v1/info/leaderboard")
    fun getLeaderboard(): Call<CoreLeaderModel>

    /**
     * Same response model as getLeaderboard, so callers can render both lists with one parser.
     */
    @GET("/v1/info/leaderboard/weekly")
    fun getWeeklyLeaderboard(): Call<CoreLeaderModel>

    @GET("/v1/info/level-bonus")
    fun getLevelBonus(): Call<CoreLevelBonusModel>

}

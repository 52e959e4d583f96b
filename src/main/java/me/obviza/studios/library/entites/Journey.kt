/*
 * Groups one user's list of Event records for a quiz with whether extra lives are allowed and
 * their maximum, under Gson key names.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class Journey(@SerializedName("user_id")val userId:String,
                   @SerializedName("quiz_id")val quizId:String,
                   @SerializedName("journey") val journeys:MutableList<Event>,
                   @SerializedName("is_allow_extra_life")val isAllowExtraLife:Boolean,
                   @SerializedName("max_extra_life")val maxExtraLife:Int)

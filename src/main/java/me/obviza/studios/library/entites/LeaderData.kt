/*
 * Gson-mapped leader record; profile_url and level may be null, and the prizes key fills prize.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LeaderData(
    @SerializedName("id")
    val id:String = "",
    @SerializedName("name")
    val name:String = "",
    @SerializedName("profile_url")
    val profileUrl:String? = "",
    @SerializedName("level")
    val level:String?,
    @SerializedName("prizes")
    val prize:Number
    )

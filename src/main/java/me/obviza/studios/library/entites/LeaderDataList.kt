/*
 * Wraps the list of LeaderData read from the leaders key.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LeaderDataList (@SerializedName("leaders") val leaders:List<LeaderData>)

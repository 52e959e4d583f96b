/*
 * Gson-mapped holder for the integer list under the JSON key "level_bonus".
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LevelBonusList(
    @SerializedName("level_bonus") val levelBonusList: List<Int>
)

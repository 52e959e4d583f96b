/*
 * Serializable leader model built from decoded LeaderData with its nulls replaced.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class Leader(
    val id:String,
    val name:String,
    val profileUrl:String,
    val prize:Number,
    var level:LEVEL
):Serializable{
    companion object{
        /**
         * A null profile URL becomes empty and a null level becomes FRESHMAN through the name
         * lookup.
         */
        fun fromLeaderData(data:LeaderData):Leader{
            return Leader(data.id, data.name,data.profileUrl ?: "",data.prize,LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name))
        }
    }
}

/*
 * Converts between level names and enum constants; the text in both directions equals each
 * constant's name, so the two functions round-trip.
 */
package me.obviza.studios.library.entites

enum class LEVEL{
    FRESHMAN, BACHELOR, MASTER2, MASTER1,PHD3, PHD2, PHD1;

    companion object {
        /**
         * Unknown, lowercase or empty input falls back to FRESHMAN, so "phd1" yields FRESHMAN, not
         * PHD1.
         */
        fun getEnumFromString(type: String): LEVEL {
            return when (type) {
                "BACHELOR" -> BACHELOR
                "PHD1" -> PHD1
                "PHD2" -> PHD2
                "PHD3" -> PHD3
                "MASTER1" -> MASTER1
                "MASTER2" -> MASTER2
                else -> FRESHMAN
            }
        }

        fun getStringFromEnum(level: LEVEL): String {
            return when (level) {
                BACHELOR -> "BACHELOR"
                MASTER2 -> "MASTER2"
                MASTER1 -> "MASTER1"
                PHD3 -> "PHD3"
                PHD2 -> "PHD2"
                PHD1 -> "PHD1"
                FRESHMAN -> "FRESHMAN"
            }
        }
    }
}

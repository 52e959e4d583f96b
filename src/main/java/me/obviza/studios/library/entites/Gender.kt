/*
 * Maps gender text to enum constants and back; each constant's gender text is the same lowercase
 * string that getStringFromEnum returns.
 */
package me.obviza.studios.library.entites

enum class Gender(val gender:String) {
    MALE("male"),
    FEMALE("female"),
    OTHERS("others"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Male" or an empty string falls to UNKNOWN.
         */
        fun getEnumFromString(gender: String): Gender {
            return when (gender) {
                "male" -> MALE
                "female" -> FEMALE
                "others" -> OTHERS
                else -> UNKNOWN
            }
        }

        fun getStringFromEnum(gender: Gender): String {
            return when (gender) {
                MALE -> "male"
                FEMALE -> "female"
                OTHERS -> "others"
                UNKNOWN -> "unknown"
            }
        }
    }
}

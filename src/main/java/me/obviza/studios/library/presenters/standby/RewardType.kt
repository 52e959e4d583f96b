/*
 * Converts reward-type strings to enum values.
 */
package me.obviza.studios.library.presenters.standby

enum class RewardType {
    DIVIDED_CASH,
    TAKE_ALL_CASH,
    EXTRA_LIFE,
    UNKNOWN;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "extra_life" gives UNKNOWN.
         */
        fun parse(type: String): RewardType =
            when (type) {
                "DIVIDED_CASH" -> DIVIDED_CASH
                "TAKE_ALL_CASH" -> TAKE_ALL_CASH
                "EXTRA_LIFE" -> EXTRA_LIFE
                else -> UNKNOWN
            }
    }
}

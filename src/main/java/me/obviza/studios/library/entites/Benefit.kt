/*
 * A domain benefit built from BenefitData, with the raw type string mapped to an enum.
 */
package me.obviza.studios.library.entites

data class Benefit(val type: TYPE, val amount: Int) {
    enum class TYPE {
        EXTRA_LIFE,
        UNKNOWN;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "extra_life" or any other string yields
             * UNKNOWN.
             */
            fun getEnumFromString(type: String) = when (type) {
                "EXTRA_LIFE" -> EXTRA_LIFE
                else -> UNKNOWN
            }
        }
    }

    companion object {
        fun fromBenefitData(data: BenefitData) = Benefit(TYPE.getEnumFromString(data.type), data.amount)
    }
}

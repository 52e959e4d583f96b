/*
 * Maps live program modes to and from the string keys they are reported under, and parse turns any
 * unrecognised key into UNKNOWN.
 */
package me.obviza.studios.library.presenters.live.mode

enum class ProgramMode {
    ORIGINAL, LAST_MAN, NEWS, UNKNOWN;

    companion object {

        fun parse(type: String) = when (type) {
            ORIGINAL.toKey() -> ORIGINAL
            LAST_MAN.toKey() -> LAST_MAN
            NEWS.toKey() -> NEWS
            else -> UNKNOWN
        }

        /** The key a mode is reported under, e.g. LAST_MAN as "LASTMAN". */
        fun fromType(mode: ProgramMode) = mode.toKey()

        /**
         * Only LAST_MAN has a key that differs from its constant name, so parse("LAST_MAN") gives
         * UNKNOWN while parse("LASTMAN") gives LAST_MAN.
         */
        fun ProgramMode.toKey() = when (this) {
            ORIGINAL -> "ORIGINAL"
            LAST_MAN -> "LASTMAN"
            NEWS -> "NEWS"
            UNKNOWN -> "UNKNOWN"
        }
    }
}

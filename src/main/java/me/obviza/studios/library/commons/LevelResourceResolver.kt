/*
 * Maps a LEVEL and a Size to string and drawable resource ids for badges and frames. Both drawable
 * lookups read enableLevelSystem from the injected store on every call, and nothing is cached, so
 * a configuration change applies on the next call. Only an explicit false changes the result: a
 * missing configuration, a missing commonConfiguration or a null flag all fall through to the
 * per-level tables. getBadgeTextResource never consults the flag, so the badge text stays
 * per-level even when the badge image is hidden.
 */
package me.obviza.studios.library.commons

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.LEVEL

/**
 * This class provides a way to centralize the logic to get LEVEL related resources
 * according to customized [CommonConfiguration] values, i.e. enableLevelSystem.
 */
class LevelResourceResolver @JvmOverloads constructor(
    private val configurationHelper: ConfigurationStore = ConfigurationStore
) {

    /**
     * Picks among the small, medium and large drawable variants; in getFrameResource, S selects
     * the xs drawable for MASTER2 and above, but the s drawable for FRESHMAN and BACHELOR.
     */
    enum class Size {
        S, M, L
    }

    /**
     * Ignores enableLevelSystem. FRESHMAN shares the bachelor text, so FRESHMAN and BACHELOR
     * return the same label id.
     */
    fun getBadgeTextResource(level: LEVEL): Int {
        return when (level) {
            LEVEL.FRESHMAN -> R.string.Badge_Bachelor_Text
            LEVEL.BACHELOR -> R.string.Badge_Bachelor_Text
            LEVEL.MASTER2 -> R.string.Badge_Master2_Text
            LEVEL.MASTER1 -> R.string.Badge_Master1_Text
            LEVEL.PHD3 -> R.string.Badge_Phd3_Text
            LEVEL.PHD2 -> R.string.Badge_Phd2_Text
            LEVEL.PHD1 -> R.string.Badge_Phd1_Text
        }
    }

    /**
     * With the level system disabled, this returns a transparent color id instead of a badge, so
     * callers can still set a drawable that shows nothing. Otherwise MASTER1 with Size.M gives
     * ic_master1_badge_m.
     */
    fun getBadgeResource(level: LEVEL, size: Size): Int {
        // Comparing against false, rather than testing for true, keeps null configuration, null
        // commonConfiguration and a null flag on the enabled path.
        if (configurationHelper.getConfiguration()?.commonConfiguration?.enableLevelSystem == false) {
            return android.R.color.transparent
        }

        return when (level) {
            // FRESHMAN reuses the bachelor badge drawables for every size, so FRESHMAN and
            // BACHELOR look the same.
            LEVEL.FRESHMAN -> when (size) {
                Size.S -> R.drawable.ic_bachelor_badge_s
                Size.M -> R.drawable.ic_bachelor_badge_m
                Size.L -> R.drawable.ic_bachelor_badge_l
            }
            LEVEL.BACHELOR -> when (size) {
                Size.S -> R.drawable.ic_bachelor_badge_s
                Size.M -> R.drawable.ic_bachelor_badge_m
                Size.L -> R.drawable.ic_bachelor_badge_l
            }
            LEVEL.MASTER2 -> when (size) {
                Size.S -> R.drawable.ic_master2_badge_s
                Size.M -> R.drawable.ic_master2_badge_m
                Size.L -> R.drawable.ic_master2_badge_l
            }
            LEVEL.MASTER1 -> when (size) {
                Size.S -> R.drawable.ic_master1_badge_s
                Size.M -> R.drawable.ic_master1_badge_m
                Size.L -> R.drawable.ic_master1_badge_l
            }
            LEVEL.PHD3 -> when (size) {
                Size.S -> R.drawable.ic_phd3_badge_s
                Size.M -> R.drawable.ic_phd3_badge_m
                Size.L -> R.drawable.ic_phd3_badge_l
            }
            LEVEL.PHD2 -> when (size) {
                Size.S -> R.drawable.ic_phd2_badge_s
                Size.M -> R.drawable.ic_phd2_badge_m
                Size.L -> R.drawable.ic_phd2_badge_l
            }
            LEVEL.PHD1 -> when (size) {
                Size.S -> R.drawable.ic_phd1_badge_s
                Size.M -> R.drawable.ic_phd1_badge_m
                Size.L -> R.drawable.ic_phd1_badge_l
            }
        }
    }

    @JvmOverloads
    fun getFrameResource(level: LEVEL, size: Size, isFrame: Boolean = false): Int {
        // When disabled, every level gets the freshman frame for the requested size. For example,
        // PHD1 with Size.L and isFrame false returns frame_freshman_user_l.
        if (configurationHelper.getConfiguration()?.commonConfiguration?.enableLevelSystem == false) {
            return when (size) {
                Size.S -> if (isFrame) R.drawable.frame_freshman_s else R.drawable.frame_freshman_user_s
                Size.M -> if (isFrame) R.drawable.frame_freshman_m else R.drawable.frame_freshman_user_m
                Size.L -> if (isFrame) R.drawable.frame_freshman_l else R.drawable.frame_freshman_user_l
            }
        }

        return when (level) {
            LEVEL.FRESHMAN -> when (size) {
                Size.S -> if (isFrame) R.drawable.frame_freshman_s else R.drawable.frame_freshman_user_s
                Size.M -> if (isFrame) R.drawable.frame_freshman_m else R.drawable.frame_freshman_user_m
                Size.L -> if (isFrame) R.drawable.frame_freshman_l else R.drawable.frame_freshman_user_l
            }
            // From BACHELOR up, isFrame is ignored and each level has one frame per size.
            LEVEL.BACHELOR -> when (size) {
                Size.S -> R.drawable.frame_bachelor_s
                Size.M -> R.drawable.frame_bachelor_m
                Size.L -> R.drawable.frame_bachelor_l
            }
            LEVEL.MASTER2 -> when (size) {
                Size.S -> R.drawable.frame_master2_xs
                Size.M -> R.drawable.frame_master2_m
                Size.L -> R.drawable.frame_master2_l
            }
            LEVEL.MASTER1 -> when (size) {
                Size.S -> R.drawable.frame_master1_xs
                Size.M -> R.drawable.frame_master1_m
                Size.L -> R.drawable.frame_master1_l
            }
            LEVEL.PHD3 -> when (size) {
                Size.S -> R.drawable.frame_phd3_xs
                Size.M -> R.drawable.frame_phd3_m
                Size.L -> R.drawable.frame_phd3_l
            }
            LEVEL.PHD2 -> when (size) {
                Size.S -> R.drawable.frame_phd2_xs
                Size.M -> R.drawable.frame_phd2_m
                Size.L -> R.drawable.frame_phd2_l
            }
            LEVEL.PHD1 -> when (size) {
                Size.S -> R.drawable.frame_phd1_xs
                Size.M -> R.drawable.frame_phd1_m
                Size.L -> R.drawable.frame_phd1_l
            }
        }
    }

}

/*
 * Advances a LEVEL one step in a fixed order, FRESHMAN, BACHELOR, MASTER2, MASTER1, PHD3, PHD2,
 * then PHD1, which maps to itself.
 */
package me.obviza.studios.library.commons

import me.obviza.studios.library.entites.LEVEL

fun LEVEL.nextLevel(): LEVEL {
    return when (this) {
        LEVEL.FRESHMAN -> LEVEL.BACHELOR
        LEVEL.BACHELOR -> LEVEL.MASTER2
        LEVEL.MASTER2 -> LEVEL.MASTER1
        LEVEL.MASTER1 -> LEVEL.PHD3
        LEVEL.PHD3 -> LEVEL.PHD2
        LEVEL.PHD2 -> LEVEL.PHD1
        LEVEL.PHD1 -> LEVEL.PHD1
    }
}

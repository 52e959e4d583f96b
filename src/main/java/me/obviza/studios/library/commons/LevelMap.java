/*
 * Holds two int tables indexed by LEVEL ordinal. Each is sized by LEVEL.values().length and holds
 * the same labels, 1 to 7, for the same constants. The first is allocated by its field initializer
 * and filled at the top of the static block. The second is a blank final, which the block must
 * allocate exactly once before filling it.
 */
package me.obviza.studios.library.commons;

import me.obviza.studios.library.entites.LEVEL;

// Ordinal lookup tables for switch statements over LEVEL.
public final class LevelMap {
    /**
     * Example: a lookup of PHD3 reads index PHD3.ordinal() and gets 5; a constant not stored below
     * reads 0.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$entites$LEVEL = new int[LEVEL.values().length];
    public static final int[] $SwitchMap$me$obviza$studios$library$entites$LEVEL$;

    static {
        // Label order differs from name order: MASTER2 gets 3 before MASTER1 gets 4, and PHD3 gets
        // 5 before PHD1 gets 7.
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.FRESHMAN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.BACHELOR.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.MASTER2.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.MASTER1.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD3.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD2.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD1.ordinal()] = 7;
        // Allocated on its own, so the two tables never share storage; a store into one leaves the
        // other unchanged.
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$ = new int[LEVEL.values().length];
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.FRESHMAN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.BACHELOR.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.MASTER2.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.MASTER1.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD3.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD2.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD1.ordinal()] = 7;
    }
}

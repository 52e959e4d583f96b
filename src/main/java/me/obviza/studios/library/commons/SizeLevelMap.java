/*
 * Holds eighteen int tables that turn enum ordinals into case labels. Fifteen are indexed by
 * LevelResourceResolver.Size, and each gives S 1, M 2 and L 3. Three are indexed by LEVEL, and
 * each gives FRESHMAN through PHD1 the labels 1 to 7 in the order LevelMap uses. Every table is
 * allocated at the length of its enum's values(), so any ordinal is in range, and no two tables
 * share an array. Only the first Size table is allocated in its declaration; the static block
 * allocates and fills the rest in declaration order.
 */
package me.obviza.studios.library.commons;

import me.obviza.studios.library.entites.LEVEL;

// Ordinal lookup tables for switch statements over LevelResourceResolver.Size and LEVEL.
public final class SizeLevelMap {
    /**
     * Allocated here, before the static block runs, so the block fills it directly; a lookup of
     * Size.L reads index L.ordinal() and gets 3.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size = new int[LevelResourceResolver.Size.values().length];
    /**
     * Blank final: the language requires the static block to assign it exactly once, which it does
     * at its allocation below.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$;
    /**
     * The one LEVEL table declared among the Size tables; it is also allocated at the matching
     * point in the static block.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$entites$LEVEL;
    /**
     * From here to the copy with fourteen trailing dollar signs, the Size tables hold the same
     * labels as those above; only the count of dollar signs tells them apart.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$$;
    /**
     * Second LEVEL table; its entries equal those of the LEVEL table above and of LevelMap's
     * tables, but it is a separate array.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$entites$LEVEL$;
    /**
     * The last field declared, and the last one assigned in the static block.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$entites$LEVEL$$;

    static {
        // The first table is filled without allocation because its initializer has already run.
        // For any Size constant not stored here, the entry remains 0, which matches none of the
        // labels 1 to 3.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Each later Size table follows this pattern: allocate it at Size.values().length, then
        // store the three labels. Storing into the final before it is assigned would not compile,
        // so the allocation has to come first.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Example: if S, M and L sit at ordinals 0, 1 and 2, this array becomes {1, 2, 3}; with
        // other ordinals the labels move to those slots, so each label stays with its constant
        // rather than its position.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // The length comes from values() at run time, so the array fits the Size enum that is
        // actually loaded, not a fixed count.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Changing one label here alters only this table; the other Size tables keep their own
        // copies.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // The three labels must stay distinct and nonzero, so that lookups of different constants
        // give different labels and none falls to 0.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Same shape as the tables before it; looking up M here gives 2, exactly as in every other
        // Size table.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // The last Size table before the first LEVEL table. The order of these assignments does
        // not change any value, since each table is written only through its own field.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // First LEVEL table; looking up MASTER1 gives 4, and looking up FRESHMAN gives 1.
        $SwitchMap$me$obviza$studios$library$entites$LEVEL = new int[LEVEL.values().length];
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.FRESHMAN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.BACHELOR.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.MASTER2.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.MASTER1.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD3.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD2.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL[LEVEL.PHD1.ordinal()] = 7;
        // Size tables resume after the LEVEL table with the same S, M and L stores; this one is
        // sized by Size.values() again rather than by the LEVEL length just used.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Had the Size length been taken from LEVEL instead, the array size would depend on the
        // wrong enum; each allocation reads its own enum's values().
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Looking up S in this table reads index S.ordinal() and yields 1.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Like every Size table, this one receives exactly three stores; any other slot keeps 0.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Its entries equal those of the first Size table, but because it is a separate array, a
        // store into one is not seen through the other.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // The second-to-last Size table, filled with the same three labels.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // The last Size table; after this, only the two remaining LEVEL tables are left
        // unassigned.
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$$ = new int[LevelResourceResolver.Size.values().length];
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$$[LevelResourceResolver.Size.S.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$$[LevelResourceResolver.Size.M.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$LevelResourceResolver$Size$$$$$$$$$$$$$$[LevelResourceResolver.Size.L.ordinal()] = 3;
        // Second LEVEL table; looking up PHD2 reads index PHD2.ordinal() and yields 6.
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$ = new int[LEVEL.values().length];
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.FRESHMAN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.BACHELOR.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.MASTER2.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.MASTER1.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD3.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD2.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$[LEVEL.PHD1.ordinal()] = 7;
        // Third and last LEVEL table, filled like the two above. This is the final assignment, so
        // once the static block finishes, every field refers to a filled array.
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$ = new int[LEVEL.values().length];
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.FRESHMAN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.BACHELOR.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.MASTER2.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.MASTER1.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.PHD3.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.PHD2.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$entites$LEVEL$$[LEVEL.PHD1.ordinal()] = 7;
    }
}

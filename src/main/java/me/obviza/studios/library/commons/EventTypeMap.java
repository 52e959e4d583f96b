package me.obviza.studios.library.commons;

// Ordinal lookup table for switch statements over SoundPlayer.SoundEffect.
public final class EventTypeMap {
    /**
     * Maps each SoundEffect ordinal to a case label from 1 to 8; unlisted constants stay 0,
     * which a switch treats as its default branch. Indexing by ordinal means reordering the enum
     * needs no change here.
     */
    public static final int[] $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect = new int[SoundPlayer.SoundEffect.values().length];

    static {
        // The numbers are case labels only; their order carries no meaning beyond matching the
        // switch that reads this table.
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.TIME_COUNT_DOWN.ordinal()] = 1;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.TIME_UP.ordinal()] = 2;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.RESULT_EXTRA_LIFE.ordinal()] = 3;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.RESULT_CORRECT.ordinal()] = 4;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.RESULT_INCORRECT.ordinal()] = 5;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.QUESTION_CHOICE_CLICK.ordinal()] = 6;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.QUESTION_CLOSE.ordinal()] = 7;
        $SwitchMap$me$obviza$studios$library$commons$SoundPlayer$SoundEffect[SoundPlayer.SoundEffect.QUESTION_SHOW.ordinal()] = 8;
    }
}

/*
 * Plays one short sound effect at a time through a single shared MediaPlayer. playSound releases
 * any previous player, creates a new one from the raw resource that getSoundResId maps the effect
 * to, and starts it. isPlaying reports on that latest player, or false before any sound has
 * played.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.media.MediaPlayer
import me.obviza.studios.library.R

object SoundPlayer {

    private var mediaPlayer: MediaPlayer? = null

    fun playSound(context: Context, soundEffect: SoundEffect) {
        try {

            // release stops the old player and frees its native resources before it is dropped.
            mediaPlayer?.release()

            // MediaPlayer.create returns null when creation fails, which leaves mediaPlayer null,
            // so start is skipped and isPlaying reports false.
            mediaPlayer = MediaPlayer.create(context, getSoundResId(soundEffect))

            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {

        return mediaPlayer?.isPlaying ?: false
    }

    private fun getSoundResId(soundEffect: SoundEffect): Int {
        // The when covers every SoundEffect constant, so adding a constant fails compilation until
        // it is mapped here.
        return when (soundEffect) {
            SoundEffect.TIME_COUNT_DOWN -> R.raw.tick_tock
            SoundEffect.TIME_UP -> R.raw.times_up
            SoundEffect.RESULT_EXTRA_LIFE -> R.raw.extra_life
            SoundEffect.RESULT_CORRECT -> R.raw.correct
            SoundEffect.RESULT_INCORRECT -> R.raw.wrong
            SoundEffect.QUESTION_CHOICE_CLICK -> R.raw.click
            SoundEffect.QUESTION_CLOSE -> R.raw.close
            SoundEffect.QUESTION_SHOW -> R.raw.show
        }
    }

    enum class SoundEffect {
        TIME_COUNT_DOWN,
        TIME_UP,
        RESULT_EXTRA_LIFE,
        RESULT_CORRECT,
        RESULT_INCORRECT,
        QUESTION_CHOICE_CLICK,
        QUESTION_CLOSE,
        QUESTION_SHOW
    }
}

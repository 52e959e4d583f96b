package me.obviza.studios.library.widgets.keyboard

/**
 * Receives the soft keyboard's height from [KeyboardHeightProvider]; a height of 0 means hidden.
 */
interface KeyboardHeightObserver {
    /**
     * orientation is the Configuration orientation read when the height was measured.
     */
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}

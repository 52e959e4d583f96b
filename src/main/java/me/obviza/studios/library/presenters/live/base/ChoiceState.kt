/*
 * Four states a choice can be in, from selectable to disabled.
 */
package me.obviza.studios.library.presenters.live.base

enum class ChoiceState {
    SELECTABLE,
    SELECTED,
    UNSELECTED,
    DISABLED
}

// Stand-in for JellyToggleButton's State: the side the toggle's thumb rests on.
package com.nightonke.jellytogglebutton;

/**
 * The library also has LEFT_TO_RIGHT and RIGHT_TO_LEFT.
 */
public enum State {
    LEFT,
    RIGHT
}

// Stand-in for the media analytics SDK's PlayerEventForwarder: the object the analytics session
// asks for the player's figures, which it reads from the loader.
package com.media.analytics.loader;

public class PlayerEventForwarder {

    private final AnalyticsExoPlayerLoader loader;

    public PlayerEventForwarder(AnalyticsExoPlayerLoader loader) {
        this.loader = loader;
    }

    /** The playhead position the loader reports. */
    public float getPosition() {
        return loader.getPosition();
    }
}

package com.amazon.airy.util;

import java.util.Map;

/**
 * Used to control loading of media in the player.
 */
public interface IMediaControls {
    /**
     * Whole seconds as an int, so fractions of a second are not represented.
     */
    int getPlayheadTimeSeconds();

    /**
     * Whole seconds as an int, in the same unit as getPlayheadTimeSeconds.
     */
    int getDurationSeconds();

    /** Start playing the loaded media. */
    void play();

    /** Pause the playback of the loaded media. */
    void pause();

    void play(long offset);

    /** Loads the {@link Map} of configuration into the player. */
    void loadMedia(Map<String, Object> args);

    /** Begins the preparation of media in the background. Works similar to {@link #loadMedia(Map)}. */
    void prepareMediaInBackground(Map<String, Object> args);

    /** Ends the current title session. */
    void endTitleSession();

    /** Seek to the given playhead time in the title session. */
    void seek(int playheadTime);

    void skipCurrentAdCreative();

    /** Show the player. */
    void show();

    /** Hide the player, but keep it in the layout such that {@link #show()} can bring it back. */
    void hide();
}

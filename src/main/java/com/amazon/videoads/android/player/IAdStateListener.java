package com.amazon.videoads.android.player;

/**
 * Interface that defines listener event callbacks for callers interested in tracking ad state changes
 */
public interface IAdStateListener {

    /**
     * An event indicating the player is about to enter ad mode.
     *
     * @param durationSeconds The duration of the ad that is about to come in seconds
     * @param skipOffsetSeconds Optional value. If present, represents the time in seconds when the ad becomes
     *                          skippable. If not present, the ad cannot currently be skipped.
     */
    void onBeforeEnterAdsMode(int durationSeconds, Integer skipOffsetSeconds);

    /**
     * An event indicating the state of the player has entered ad mode and is playing an ad.
     */
    void onEnterAdsMode();

    /**
     * An event indicating the player has exited ad mode.
     */
    void onExitAdsMode();
}

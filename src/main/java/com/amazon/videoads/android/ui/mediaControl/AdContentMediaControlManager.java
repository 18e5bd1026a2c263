/*
 * Drives the ad part of the media control from playback callbacks. initializeView resets the state
 * for a new ad, display and hide toggle the views, updatePlayHeadLabel feeds progress, and
 * onCanSkipAd unlocks skipping. Each of these writes volatile fields first, then posts the view
 * changes to uiHandler; updateSkipViews recomputes the countdown and the hint from those fields.
 * Because one handler runs the posts in order, the views end in the state of the last call.
 * handleKeyDown reads the same fields to decide whether the skip key skips.
 */
package com.amazon.videoads.android.ui.mediaControl;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.ui.controller.IRemoteController;
import com.amazon.videoads.android.util.TimeConverter;
import com.amazon.videoads.app.R;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import lombok.extern.slf4j.Slf4j;

/**
 * Owns the ad views of the media control: the advertisement label, the ad's playhead and duration,
 * and the skip countdown, which counts down to the ad's skip offset until the player or the app
 * tells that the ad can be skipped (CanSkipAd), then gives way to the skip hint. From then on the
 * fast forward key, the key that skips forward outside ads, skips the ad. Like
 * PrimaryContentMediaControlManager, every view change is posted to uiHandler, so the public
 * methods can be called from any thread.
 */
@Slf4j
@Singleton
public class AdContentMediaControlManager implements IRemoteController {

    /**
     * The key that skips the ad, named by the skip hint.
     */
    static final int SKIP_AD_KEY_CODE = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;

    private final Activity activity;
    private final Handler uiHandler;
    private final TimeConverter timeConverter;
    private final TextView adDurationView;
    private final TextView adPlayHeadView;
    private final TextView advertisementLabel;
    private final LinearLayout skipAdHint;
    private final TextView skipAdCountDownTimer;

    /**
     * Set after construction by setPlaybackManager; until then the skip key is consumed but skips
     * nothing.
     */
    private volatile PlaybackManager playbackManager;
    /**
     * Both values are whole seconds from the ad's start, and their difference is the countdown.
     */
    private volatile int skipOffsetSeconds;
    private volatile int playHeadSeconds;
    /**
     * Whether the ad has a skip offset before its end; one that cannot be skipped has its end as
     * its skip offset and shows no countdown.
     */
    private volatile boolean skippable;
    /**
     * Set by onCanSkipAd, cleared for each new ad by initializeView.
     */
    private volatile boolean canSkip;
    /**
     * True between display and hide, so playhead updates outside an ad leave the skip views alone.
     */
    private volatile boolean displayed;

    @Inject
    public AdContentMediaControlManager(final Activity activity,
                                        @Named("uiHandler") final Handler uiHandler,
                                        @Named("adDurationView") final TextView adDurationView,
                                        @Named("adPlayheadView") final TextView adPlayHeadView,
                                        @Named("advertisementLabel") final TextView advertisementLabel,
                                        @Named("skipAdHint") final LinearLayout skipAdHint,
                                        @Named("skipAdCountDownTimer") final TextView skipAdCountDownTimer,
                                        final TimeConverter timeConverter) {
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.adDurationView = adDurationView;
        this.adPlayHeadView = adPlayHeadView;
        this.advertisementLabel = advertisementLabel;
        this.skipAdHint = skipAdHint;
        this.skipAdCountDownTimer = skipAdCountDownTimer;
        this.timeConverter = timeConverter;
    }

    public void setPlaybackManager(final PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    /**
     * Called only while an ad plays. The skip key skips the ad once it may be skipped, and is
     * consumed either way; other keys are left to the player's controller.
     */
    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean handled;
        switch (keyCode) {
            case SKIP_AD_KEY_CODE:
                // Both checks read volatile fields, so a skip allowed by onCanSkipAd on another
                // thread is seen here.
                if (canSkip && playbackManager != null) {
                    log.info("User skipped the ad at {}s.", playHeadSeconds);
                    playbackManager.skipAd();
                } else {
                    log.info("The ad cannot be skipped yet; it is at {}s.", playHeadSeconds);
                }
                // Returning true even when skipping is refused keeps the key from being handled
                // elsewhere as a skip forward during an ad.
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Sets up the views for a new ad, without showing them.
     */
    public void initializeView(final int adDurationSeconds, final int skipOffsetSeconds) {
        // Example: a 30 second ad with a skip offset of 5 is skippable, while one whose offset is
        // 30, its end, is not and shows no countdown.
        this.skipOffsetSeconds = skipOffsetSeconds;
        this.playHeadSeconds = 0;
        this.skippable = skipOffsetSeconds < adDurationSeconds;
        // Clearing canSkip hides a previous ad's skip hint and brings the countdown back for this
        // ad.
        this.canSkip = false;
        updateDurationLabel(adDurationSeconds);
        // The text is converted on the calling thread; only setText runs on the ui thread.
        final String initialPlayHead = timeConverter.convertSecondsToText(0);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adPlayHeadView.setText(initialPlayHead);
            }
        });
        // The skip views' visibility still follows displayed, which this method leaves as it was.
        updateSkipViews();
    }

    public void display() {
        displayed = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                advertisementLabel.setVisibility(View.VISIBLE);
                adPlayHeadView.setVisibility(View.VISIBLE);
                adDurationView.setVisibility(View.VISIBLE);
            }
        });
        // Called after displayed is set, so the skip views come up together with the other views.
        updateSkipViews();
    }

    public void hide() {
        // With displayed false, later playhead updates keep the skip views gone; the runnable
        // below also hides them directly.
        displayed = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                advertisementLabel.setVisibility(View.GONE);
                adPlayHeadView.setVisibility(View.GONE);
                adDurationView.setVisibility(View.GONE);
                skipAdCountDownTimer.setVisibility(View.GONE);
                skipAdHint.setVisibility(View.GONE);
            }
        });
    }

    public void updatePlayHeadLabel(final int playHeadSeconds) {
        this.playHeadSeconds = playHeadSeconds;
        final String playHeadText = timeConverter.convertSecondsToText(playHeadSeconds);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adPlayHeadView.setText(playHeadText);
            }
        });
        // Each playhead tick refreshes the countdown: with an offset of 5, a playhead of 2 shows
        // 3.
        updateSkipViews();
    }

    public void updateDurationLabel(final int durationSeconds) {
        // The separator from resources goes before the converted duration, so this view reads as
        // the continuation of the playhead text.
        final String durationText = activity.getString(R.string.play_head_time_duration_time_separator)
                + timeConverter.convertSecondsToText(durationSeconds);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adDurationView.setText(durationText);
            }
        });
    }

    /**
     * The ad playing may now be skipped.
     */
    public void onCanSkipAd() {
        log.info("The ad can be skipped at {}s.", playHeadSeconds);
        // Set before updateSkipViews, so the posted change already swaps the countdown for the
        // hint.
        canSkip = true;
        updateSkipViews();
    }

    /**
     * Shows the countdown until the ad may be skipped, then the skip hint; neither when not
     * displayed.
     */
    private void updateSkipViews() {
        // The fields are copied now so the posted runnable shows the state of this call, not
        // whatever a later call has written by the time it runs.
        final boolean displayed = this.displayed;
        final boolean skippable = this.skippable;
        final boolean canSkip = this.canSkip;
        // Clamped at zero: a playhead of 7 past an offset of 5 would give -2, and 0 is shown
        // instead.
        final String countDownText = activity.getString(R.string.skip_ad_count_down,
                Math.max(0, skipOffsetSeconds - playHeadSeconds));
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                skipAdCountDownTimer.setText(countDownText);
                // The countdown shows only for a displayed, skippable ad before onCanSkipAd. The
                // hint shows for any displayed ad after that call, even one that had no countdown.
                skipAdCountDownTimer.setVisibility(displayed && skippable && !canSkip ? View.VISIBLE : View.GONE);
                skipAdHint.setVisibility(displayed && canSkip ? View.VISIBLE : View.GONE);
            }
        });
    }
}

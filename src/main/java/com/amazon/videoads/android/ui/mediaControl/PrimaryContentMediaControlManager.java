/*
 * Drives the main-video overlay: title, playhead and duration labels, progress bar and down-key
 * hint. Callers may be on any thread, so every view change is posted as a Runnable to uiHandler.
 * The labels are formatted on the calling thread first, so each Runnable only applies finished
 * values. Duration and playhead are tracked in volatile fields: the duration comes from
 * updateDurationSeconds or, if it is still 0 at initializeView, from the metadata runtime, and
 * resetView sets it back to 0.
 */
package com.amazon.videoads.android.ui.mediaControl;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.ui.controller.IRemoteController;
import com.amazon.videoads.android.ui.view.DownKeyHintView;
import com.amazon.videoads.android.ui.view.VideoTitleView;
import com.amazon.videoads.android.util.TimeConverter;
import com.amazon.videoads.app.R;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@Singleton
public class PrimaryContentMediaControlManager implements IRemoteController {

    private final Activity activity;
    private final TimeConverter timeConverter;
    private final TextView durationView;
    private final TextView playHeadView;
    private final ProgressBar progressBar;
    private final Handler uiHandler;
    private final DownKeyHintView downKeyHintView;
    private final TextView videoTitleTextView;

    /**
     * A value of 0 means no duration is known yet.
     */
    private volatile int durationSeconds;
    /**
     * The playhead value last posted to the views; updatePlayHeadLabel compares against it to skip
     * repeats.
     */
    private volatile int playHeadSeconds;

    @Inject
    public PrimaryContentMediaControlManager(final Activity activity,
                                             @Named("uiHandler") final Handler uiHandler,
                                             final VideoTitleView videoTitleTextView,
                                             @Named("durationView") final TextView durationView,
                                             @Named("playheadView") final TextView playHeadView,
                                             @Named("progressBar") final ProgressBar progressBar,
                                             final DownKeyHintView downKeyHintView,
                                             final TimeConverter timeConverter) {
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.timeConverter = timeConverter;
        this.videoTitleTextView = videoTitleTextView;
        this.durationView = durationView;
        this.playHeadView = playHeadView;
        this.progressBar = progressBar;
        this.downKeyHintView = downKeyHintView;
    }

    public void displayDownKeyHint(final boolean requireHintVisible) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requireHintVisible) {
                    downKeyHintView.fadeIn();
                } else {
                    downKeyHintView.fadeOut();
                }
            }
        });
    }

    /**
     * Does not touch downKeyHintView; the hint is shown separately through displayDownKeyHint.
     */
    public void display() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                videoTitleTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                playHeadView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Title and progress bar become INVISIBLE and keep their layout space, while the
                // hint and both labels become GONE and free theirs.
                videoTitleTextView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                downKeyHintView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                playHeadView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        // Always returns false, so every key is reported as not handled.
        return false;
    }

    public void initializeView(final VideoMetadata videoMetadata) {
        // If DurationChanged has already stored, say, 5400, that value is kept; otherwise a
        // runtime of 3600 from the metadata is used.
        if (durationSeconds == 0) {
            // No duration reported yet, fall back to the metadata runtime
            durationSeconds = videoMetadata.getRuntimeSeconds();
        }
        updateView(videoMetadata.getContentTitle(), durationSeconds);
    }

    public void resetView() {
        // Setting the duration to 0 makes the next initializeView take the new video's runtime
        // instead of keeping the previous video's duration.
        durationSeconds = 0;
        updateView("", durationSeconds);
    }

    /**
     * The parameter shadows the field, and the Runnable captures the parameter. The playhead is
     * reset to 0 so that a later update to 0 is skipped, since the label already shows it.
     */
    private void updateView(final String title, final int durationSeconds) {
        playHeadSeconds = 0;
        // The duration label is the separator string resource followed by the converted time.
        final String initialDuration = activity.getString(R.string.play_head_time_duration_time_separator) + timeConverter.convertSecondsToText(durationSeconds);
        final String initialPlayHead = timeConverter.convertSecondsToText(0);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                videoTitleTextView.setText(title);
                durationView.setText(initialDuration);
                playHeadView.setText(initialPlayHead);
                // The maximum is set in seconds, the same unit updatePlayHeadLabel uses for
                // progress.
                progressBar.setMax(durationSeconds);
                progressBar.setProgress(0);
            }
        });
    }

    public void updatePlayHeadLabel(final int playHeadSeconds) {
        // Repeated reports of the same second post nothing. For example, updates of 12, 12, 13
        // post only twice.
        if (playHeadSeconds != this.playHeadSeconds) {
            this.playHeadSeconds = playHeadSeconds;
            final String playHeadSecondString = timeConverter.convertSecondsToText(playHeadSeconds);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    playHeadView.setText(playHeadSecondString);
                    progressBar.setProgress(playHeadSeconds);
                }
            });
        }
    }

    public void updateDurationSeconds(final int durationSeconds) {
        // Only stores the value. The labels and the progress maximum change only on the next
        // initializeView or resetView.
        this.durationSeconds = durationSeconds;
    }
}

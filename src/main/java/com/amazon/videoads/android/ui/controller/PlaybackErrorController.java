package com.amazon.videoads.android.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IPlaybackErrorEvent;
import com.amazon.videoads.android.ui.dialogs.DialogFactory;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.app.R;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class listens and responds to issues that occur during playback and content loading. For instance,
 * if errors occur that prevent the content from playing, this controller will display a dialog to the user
 * to inform her.
 */
@Singleton
public class PlaybackErrorController implements IComponentRegistry.IComponentRegistryReadyListener {

    private static final Logger log = LoggerFactory.getLogger(PlaybackErrorController.class);

    private final DialogFactory dialogFactory;
    /**
     * Kept so the error dialog's OK button can finish the screen.
     */
    private final Activity activity;
    private final Handler uiHandler;
    /**
     * Built once and shared by every error dialog this controller creates.
     */
    private final DialogInterface.OnClickListener errorDialogOnClickListener;

    private PlaybackManager playbackManager;
    private Dialog errorDialog;
    private IEventBus metricEventBus;
    private boolean cleanedUp;

    /**
     * @param dialogFactory   Instance of dialog factory for creating Dialogs.
     * @param activity        This {@link Activity} instance is used to finish the activity when the ok
     *                        button is clicked on a dialog.
     * @param uiHandler       Posting to this {@link Handler} will attempt to run on the main ui thread.
     */
    @Inject
    public PlaybackErrorController(final DialogFactory dialogFactory,
                                   final Activity activity,
                                   @Named( "uiHandler" ) final Handler uiHandler) {

        this.dialogFactory = dialogFactory;
        this.activity = activity;
        this.uiHandler = uiHandler;

        this.errorDialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Dismissed before finish so the dialog is closed by the time the activity goes
                // away.
                dialog.dismiss();
                // Close this activity instance when the user confirms the error.
                activity.finish();
            }
        };

    }

    /**
     * ComponentRegistry has finished its initialization.
     * @param componentRegistry
     */
    @Override
    synchronized public void onReady(final IComponentRegistry componentRegistry) {
        // Synchronized with postErrorMetric and the dialog runnable, because these fields are read
        // from both the event thread and the UI thread.
        this.playbackManager = componentRegistry.getPlaybackManager();
        this.playbackManager.addListener(this);
        // Until this runs, error metrics are dropped while dialogs are still shown.
        this.metricEventBus = componentRegistry.getMetricBus();
    }

    /**
     * Shows a playback error dialog and posts appropriate metrics.
     */
    @Subscribe
    public void onDecodeError(final IPlaybackErrorEvent.DecodeError event) {
        log.debug("onDecodeError");
        // Every error event schedules its own dialog; an earlier one still showing is dismissed first.
        showPlaybackErrorDialog();
        this.postErrorMetric(new IEvent.PlayerDecodeError());
    }

    /**
     * Shows a playback error dialog and posts appropriate metrics.
     */
    @Subscribe
    public void onNetworkError(final IPlaybackErrorEvent.NetworkError event) {
        log.debug("onNetworkError");
        showPlaybackErrorDialog();
        this.postErrorMetric(new IEvent.PlayerNetworkError());
    }

    /**
     * Shows a playback error dialog and posts appropriate metrics.
     */
    @Subscribe
    public void onUnsupportedVideoError(final IPlaybackErrorEvent.UnsupportedVideoError event) {
        log.debug("onUnsupportedVideoError");
        showPlaybackErrorDialog();
        this.postErrorMetric(new IEvent.PlayerUnsupportedVideoError());
    }

    /**
     * Shows a playback error dialog and posts appropriate metrics.
     */
    @Subscribe
    public void onUndefinedError(final IPlaybackErrorEvent.UndefinedError event) {
        log.debug("onUndefinedError");
        showPlaybackErrorDialog();
        this.postErrorMetric(new IEvent.PlayerUndefinedError());
    }

    /**
     * Shows a playback error dialog and posts appropriate metrics.
     */
    @Subscribe
    public void onPlaybackServiceError(final IPlaybackErrorEvent.ServiceError event) {
        log.debug("onPlaybackServiceError");
        showPlaybackErrorDialog();
        this.postErrorMetric(new IEvent.PlaybackServiceError());
    }

    /**
     * Synchronized so it sees the bus that onReady published on another thread.
     */
    synchronized private void postErrorMetric( IEvent errorEvent ){

        if (this.metricEventBus != null) {
            this.metricEventBus.post(errorEvent);
        }
    }

    /**
     * Create and show the dialog to inform the user of the playback error.
     */
    private void showPlaybackErrorDialog() {
        log.debug("Posting runnable to show playback error.");
        // Playback errors may arrive off the main thread, so dialog creation and showing are
        // posted to the UI handler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor as cleanUp, so errorDialog is never assigned while
                // cleanUp is reading it.
                synchronized (PlaybackErrorController.this) {
                    if (cleanedUp) {
                        return;
                    }
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                    // errorDialog keeps only the most recently created dialog.
                    errorDialog = dialogFactory.createDialogWithOneButton(
                            activity.getString(R.string.playback_error_dialog_title),
                            activity.getString(R.string.playback_error_message),
                            activity.getString(R.string.dialog_ok_button_text),
                            errorDialogOnClickListener);

                    log.info("Showing dialog for playback error.");
                    errorDialog.show();
                }
            }
        });
    }

    /**
     * Release any resources held by the controller.
     */
    synchronized public void cleanUp() {
        // Dialog dismissal must happen on the UI thread, so calling from any other thread fails
        // here.
        ThreadUtils.assertOnUiThread("Dismissing dialogs must happen on ui thread");
        cleanedUp = true;

        // Null when onReady never ran; in that case no listener was registered.
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }

        // Dismiss any dialogs possibly being shown
        if (errorDialog != null && errorDialog.isShowing()) {
            // Only the dialog referenced by errorDialog is dismissed.
            errorDialog.dismiss();
        }
    }
}

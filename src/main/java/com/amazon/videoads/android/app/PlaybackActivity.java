/*
 * Runs video playback on screen and ties it to a bound PlaybackService. onBeforeInject, which uses
 * no injected field, builds the service connection, binds, sets the layout, keeps the screen on
 * and takes audio focus. onCreateAfterInject then gives the connection the injected collaborators
 * and the activity itself, each receiving the component registry through onReady. Resume rebinds
 * and listens for noisy audio; pause undoes both and finishes the activity; destroy and onCleanup
 * release collaborators, the executor, the launcher library and audio focus. ActivityFinisher ends
 * the activity on back or end of continuous play, and IntentBuilder builds launch intents.
 */
package com.amazon.videoads.android.app;

import amazon.android.di.AsyncDependencyInjectingActivity;
import amazon.android.di.impl.DependencyInjectorSupplierImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.tv.LauncherLibrary;
import com.amazon.videoads.android.di.CarouselModule;
import com.amazon.videoads.android.di.PlaybackActivityModule;
import com.amazon.videoads.android.di.ViewsModule;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.DwellMediaPreloader;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.service.ads.ClientSideAdEventsEmitter;
import com.amazon.videoads.android.ui.OverlayManager;
import com.amazon.videoads.android.ui.controller.LoadingSpinnerController;
import com.amazon.videoads.android.ui.controller.PlaybackErrorController;
import com.amazon.videoads.android.ui.dialogs.DialogFactory;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.app.R;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.Subscribe;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to handle app specific playback.
 * <p>
 * We need this activity in front on the stack to ensure buttons like `back` and `home` are
 * handled appropriately.
 */
public class PlaybackActivity extends AsyncDependencyInjectingActivity
        implements DependencyInjectorSupplierImpl.IModuleSupportedContext,
        AudioManager.OnAudioFocusChangeListener,
        IComponentRegistry.IComponentRegistryReadyListener {

    private static final Logger log = LoggerFactory.getLogger(PlaybackActivity.class);
    @Inject ActivityFinisher activityFinisher;
    @Inject ClientSideAdEventsEmitter clientSideAdEventsEmitter;
    @Inject DwellMediaPreloader mediaPreloader;
    @Inject PausePlaybackReceiver pausePlaybackReceiver;
    @Inject LoadingSpinnerController spinnerController;
    @Inject OverlayManager overlayManager;
    @Inject DialogFactory dialogFactory;
    @Inject PlaybackErrorController playbackErrorController;
    @Inject ScheduledExecutorService scheduledExecutorService;
    /**
     * Created once in onBeforeInject and reused by every later bind and unbind; nothing in this
     * class replaces it.
     */
    private PlaybackServiceConnection currentServiceConnection;
    /**
     * Null until the registry reaches onReady, which is why onCleanup checks it before posting.
     */
    private IEventBus metricBus;
    private AudioManager audioManager;

    /**
     * True between a bindService call and its matching unbindService, so the repeated binds from
     * onBeforeInject and onResumeAfterInject and the repeated unbinds from onPauseAfterInject and
     * onCleanup each take effect only once per bound period.
     */
    private boolean isBoundToService;

    @RequiresUiThread
    @Override
    protected void onBeforeInject(final Bundle savedInstanceState) {
        super.onBeforeInject(savedInstanceState);

        log.debug("{} entered onBeforeInject", PlaybackActivity.class.getSimpleName());

        // The connection has to exist before bindToService, which hands it to bindService; its
        // executor is built here rather than taken from the injected ScheduledExecutorService.
        currentServiceConnection =
                new PlaybackServiceConnection(this, createExecutorService());
        // Binding starts before injection completes; the later call from onResumeAfterInject is
        // then ignored by the isBoundToService check unless a pause has unbound in between.
        bindToService();

        setContentView(R.layout.player);
        // keep the screen on during playback.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LauncherLibrary.init(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream with this activity as listener; onCleanup
        // abandons focus with the same listener.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private ExecutorService createExecutorService() {
        final ThreadFactory threadFactory = new ThreadFactoryBuilder()
                .setDaemon(true)
                .setNameFormat(PlaybackActivity.class.getSimpleName() + "-%s")
                .build();
        // Ten daemon threads named PlaybackActivity-0, PlaybackActivity-1 and so on, since the
        // name format's %s takes a counter starting at zero; daemon threads do not keep the
        // process's JVM alive.
        return Executors.newFixedThreadPool(10, threadFactory);
    }

    @RequiresUiThread
    @Override
    public void onCreateAfterInject(final Bundle savedInstanceState) {
        super.onCreateAfterInject(savedInstanceState);

        log.debug("{} entered onCreateAfterInject", PlaybackActivity.class.getSimpleName());

        // Registered here because these fields are still null before injection; the connection
        // later passes each listener the component registry through onReady.
        currentServiceConnection.addConnectionReadyListener(activityFinisher);
        currentServiceConnection.addConnectionReadyListener(clientSideAdEventsEmitter);
        currentServiceConnection.addConnectionReadyListener(mediaPreloader);
        currentServiceConnection.addConnectionReadyListener(overlayManager);
        currentServiceConnection.addConnectionReadyListener(pausePlaybackReceiver);
        currentServiceConnection.addConnectionReadyListener(playbackErrorController);
        currentServiceConnection.addConnectionReadyListener(spinnerController);
        currentServiceConnection.addConnectionReadyListener(this);
    }

    @RequiresUiThread
    @Override
    public void onResumeAfterInject() {
        super.onResumeAfterInject();

        log.debug("{} entered onResumeAfterInject", PlaybackActivity.class.getSimpleName());

        // Rebinds after a pause has unbound the service; on the first resume the flag set in
        // onBeforeInject makes this a no-op.
        bindToService();

        log.debug("Registering {}", pausePlaybackReceiver);
        final IntentFilter noiseFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // AUDIO_BECOMING_NOISY is broadcast when output is about to move to the speaker, such as
        // when headphones are unplugged; the receiver is registered only while resumed and removed
        // again in onPauseAfterInject.
        registerReceiver(pausePlaybackReceiver, noiseFilter);
    }

    private void bindToService() {
        if (isBoundToService) {
            log.debug("Already bound to service {}. Ignoring request to bind.",
                    PlaybackService.class.getSimpleName());
        } else {
            final Intent intent = new Intent(this, PlaybackService.class);
            log.debug("Binding to service with intent {} and connection {}",
                    intent, currentServiceConnection);
            // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
            // for as long as the binding lasts.
            bindService(intent, currentServiceConnection, Context.BIND_AUTO_CREATE);
            isBoundToService = true;
        }
    }

    @RequiresUiThread
    @Override
    public void onPauseAfterInject() {
        super.onPauseAfterInject();

        log.debug("{} entered onPauseAfterInject", PlaybackActivity.class.getSimpleName());

        log.debug("Unregistering {}", pausePlaybackReceiver);
        // Pairs with the registerReceiver in onResumeAfterInject; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(pausePlaybackReceiver);

        unbindCurrentServiceConnection();

        log.debug("Explicitly calling `finish` on {}", PlaybackActivity.class.getSimpleName());
        // Any pause ends the activity, so a later launch creates a new instance rather than
        // resuming this one.
        finish();
    }

    @RequiresUiThread
    @Override
    public void onDestroyAfterInject() {
        super.onDestroyAfterInject();

        log.debug("{} entered onDestroyAfterInject", PlaybackActivity.class.getSimpleName());

        activityFinisher.cleanUp();
        overlayManager.cleanUp();
        spinnerController.cleanUp();
        playbackErrorController.cleanUp();
        clientSideAdEventsEmitter.cleanUp();
        // shutdownNow interrupts running tasks and discards queued ones; the collaborators above
        // are cleaned up first.
        scheduledExecutorService.shutdownNow();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();

        // metricBus is still null when the registry never became ready, and then no hide event is
        // posted.
        if (metricBus != null) {
            // we will get terminated while spinner is spinning, so hide it here while we're at it.
            log.debug("LoadingSpinnerPersist hide {}", Long.valueOf(System.nanoTime()));
            metricBus.post(new IEvent.LoadingSpinnerHide());
        }

        // The isBoundToService flag makes this a no-op when onPauseAfterInject has already
        // unbound.
        unbindCurrentServiceConnection();

        LauncherLibrary.shutdown();
        audioManager.abandonAudioFocus(this);
    }

    private void unbindCurrentServiceConnection() {
        // Guards against unbinding twice; on the bound path the connection is also cleaned up
        // after unbindService.
        if (!isBoundToService) {
            log.debug("Not bound to the service; ignoring request to unbind.");
        } else {
            log.debug("Unbinding from service with connection {}", currentServiceConnection);
            unbindService(currentServiceConnection);
            isBoundToService = false;
            currentServiceConnection.cleanUp();
        }
    }

    @Override
    public Collection<Object> getModules() {
        // Each call builds a new set whose PlaybackActivityModule is tied to this activity
        // instance.
        return ImmutableSet.of(
                new ViewsModule(),
                new CarouselModule(),
                new PlaybackActivityModule(this)
        );
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        log.debug("Received key code {} and event {}.", keyCode, event);
        // The overlay gets the first chance at every key; the null checks cover keys that arrive
        // before injection has filled the fields.
        final boolean handledKeyEvent = overlayManager != null && overlayManager.handleKeyDown(keyCode, event);
        if (!handledKeyEvent) {
            // An unhandled back key stops playback and finishes through ActivityFinisher; any
            // other unhandled key, or back with no finisher yet, falls through to the default
            // handling and returns its result.
            if (KeyEvent.KEYCODE_BACK == keyCode && activityFinisher != null) {
                activityFinisher.handleBackButton();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Reached only when the overlay or the back-button path consumed the key.
        return true;
    }

    @Override
    public void onReady(final IComponentRegistry registry) {
        // Only the metric bus is kept from the registry; onCleanup uses it to hide the loading
        // spinner.
        metricBus = registry.getMetricBus();
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Focus changes are only logged; nothing here pauses or resumes playback, and transient
        // losses fall into the default branch.
        switch(focusChange){
            // The user has initiated a request for audio through a different application
            // While this application no longer has audio focus, technically it doesn't need to stop playing,
            // however, there can be a dialogue, notification, etc from another app that will speak over playback
            // and causes an undesirable overlap.
            case AudioManager.AUDIOFOCUS_LOSS:
                log.info("{} has lost audio focus from {}", getClass().getSimpleName(), AudioManager.class.getSimpleName());
                break;
            // The user has regained audio as a result of a foreign application gaining and then relinquishing audio
            case AudioManager.AUDIOFOCUS_GAIN:
                log.info("{} has acquired audio focus from {}", getClass().getSimpleName(), AudioManager.class.getSimpleName());
                break;
            // If there are other focus changes, we have no implementation to handle as every foreground activity will
            // want to request and use audio focus, that should not conflict with playback
            default:
                break;
        }
    }

    @Singleton
    static class ActivityFinisher implements IComponentRegistry.IComponentRegistryReadyListener {
        private final Activity activity;
        /**
         * Null until onReady, so handleBackButton and cleanUp both check it.
         */
        private PlaybackManager playbackManager;

        @Inject
        public ActivityFinisher(Activity activity) {
            this.activity = activity;
        }

        /**
         * Once the registry is ready we can start listening to {@link IPlaybackEvent.ContinuousPlayEnded} events
         * if continuous play support was enabled via configs. Otherwise, we'll only finish the activity when
         * the user presses back button.
         *
         * @param registry used for obtaining references to various components.
         */
        @Override
        public void onReady(final IComponentRegistry registry) {
            playbackManager = registry.getPlaybackManager();
            // The @Subscribe method below relies on the addListener registration in the else
            // branch to receive ContinuousPlayEnded events.
            if (!registry.getConfigInstance().getBoolean("continuousPlay.finishActivityOnEnd")) {
                log.info("Not adding this as a listener to {} as {} should not finish when continuous play ends",
                        playbackManager, PlaybackActivity.class.getSimpleName());
            } else {
                log.info("Listening to when continuous play ends to finish {}", PlaybackActivity.class.getSimpleName());
                playbackManager.addListener(this);
            }
        }

        public void handleBackButton() {
            // Before onReady there is no manager, so back then only finishes the activity without
            // stopping playback.
            if (playbackManager != null) {
                log.info("Stopping playback aas the user pressed the back button.");
                playbackManager.stop();
            }
            log.info("Finishing {} as the user pressed the back button.", PlaybackActivity.class.getSimpleName());
            activity.finish();
        }

        public void cleanUp() {
            if (playbackManager != null) {
                // removeListener is called even when onReady skipped addListener because the
                // config flag was false.
                playbackManager.removeListener(this);
            }
        }

        @Subscribe public void onContinuousPlayEnded(final IPlaybackEvent.ContinuousPlayEnded event) {
            // Nothing is left to play. Finish the activity as
            // we do not want to have an empty space.
            log.info("Finishing {} as continuous play has ended.", PlaybackActivity.class.getSimpleName());
            activity.finish();
        }
    }

    /**
     * Singleton, so its intent field is shared by every caller of the graph until replaced through
     * setIntent.
     */
    @Singleton
    public static class IntentBuilder {
        private final Context context;
        /**
         * Optional source of extras; while it is null, build returns an intent with no extras.
         */
        private Intent intent;

        public IntentBuilder setIntent(final Intent intent) {
            this.intent = intent;
            return this;
        }

        @Inject
        public IntentBuilder(final Context context) {
            this.context = context;
        }

        public Intent build() {
            final Intent playbackIntent = new Intent();
            // Targets PlaybackActivity in this app's package; FLAG_ACTIVITY_NEW_TASK lets the
            // intent be started from a context that is not an activity.
            playbackIntent.setClass(context.getApplicationContext(), PlaybackActivity.class);
            playbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent != null) {
                // putExtras copies only the stored intent's extras, not its action, data or flags;
                // a stored intent with a VIEW action and one extra yields a playback intent
                // carrying just that extra.
                playbackIntent.putExtras(intent);
            }

            return playbackIntent;
        }
    }
}

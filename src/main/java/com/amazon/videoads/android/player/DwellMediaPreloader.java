package com.amazon.videoads.android.player;

import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.util.ReusableScheduledTask;
import com.amazon.videoads.config.ConfigUtils;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for scheduling a task to preload data for certain content IDs when 'dwelling' on the media UI for a certain
 * amount of time.
 */
@Singleton
public class DwellMediaPreloader implements IComponentRegistry.IComponentRegistryReadyListener {

    private static final Logger log = LoggerFactory.getLogger(DwellMediaPreloader.class);

    /**
     * Factory for creating the customized task
     */
    private final ReusableScheduledTask.Factory scheduledTaskFactory;

    /**
     * The task that is responsible for actually preloading the content ID
     */
    private ReusableScheduledTask scheduledTask;

    /**
     * The content ID we're preparing to preload
     */
    private volatile String contentIdScheduled;

    /**
     * Playback manager used to prepare the media for playback
     */
    private PlaybackManager playbackManager;

    @Inject
    public DwellMediaPreloader(final ReusableScheduledTask.Factory scheduledTaskFactory) {
        this.scheduledTaskFactory = scheduledTaskFactory;
    }

    /**
     * Until this runs, scheduledTask and playbackManager are null and beginDwell only logs. The
     * dwell delay is the "performance.dwellPreloadDurationMillis" config value, read as
     * milliseconds.
     */
    @Override
    synchronized public void onReady(final IComponentRegistry registry) {
        this.playbackManager = registry.getPlaybackManager();
        final ConfigUtils.Instance configInstance = registry.getConfigInstance();
        this.scheduledTask = this.scheduledTaskFactory.getTask(
                configInstance.getLong("performance.dwellPreloadDurationMillis"),
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Schedules a task to prepare the given content ID for playback in the background after dwelling.
     *
     * @param contentId The content ID to preload
     */
    synchronized public void beginDwell(final String contentId) {
        if (contentId == null) {
            throw new NullPointerException("contentId");
        }

        if (this.scheduledTask == null) {
            log.info("Unable to begin dwelling as {} is null.", ReusableScheduledTask.class.getSimpleName());
            return;
        }

        // Dwelling again on the same id keeps the pending timer instead of restarting it.
        if (contentId.equals(this.contentIdScheduled)) {
            log.info("Already scheduled a task to preload data for {}.", contentId);
            return;
        }

        // Only one preload is pending at a time: the previous task is cancelled before the new id
        // is recorded.
        this.scheduledTask.cancel();
        this.contentIdScheduled = contentId;

        log.info("Scheduling task to preload data for {}.", contentId);
        // The runnable captures the contentId parameter, not the field, so it prepares the id it
        // was scheduled for even if the field changes later.
        this.scheduledTask.schedule(new Runnable() {
            @Override
            public void run() {
                log.info ("Preparing playback for {}", contentId);
                playbackManager.prepareForPlaybackInBackground(contentId);
            }
        });
    }

    /**
     * Cancels any current task.
     */
    synchronized public void cancel() {
        // Cleared first so that a later beginDwell for the same id schedules again instead of
        // being treated as a repeat.
        this.contentIdScheduled = null;
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
        }
    }
}

/*
 * Coordinates playback of a queue of content IDs on a lazily created video player and relays the
 * player's callbacks onto an event bus. A play request seeds upNextContentIds with one ID and asks
 * the continuous-play strategy to append follow-up IDs. It then fetches metadata through the data
 * aggregator. When metadata for the ID at indexOfCurrentContentId arrives, the player is prepared,
 * loaded and, if a play is pending, shown and started. On media completion, continuous play moves
 * to the next queued ID unless paused. The upNextContentIds lock guards the queue, the
 * videoPlayerLazy lock guards the player handle and the play-pending flag, and UI-bound player
 * calls are posted through uiHandler.
 */
package com.amazon.videoads.android.player;

import android.os.Handler;
import android.view.ViewGroup;

import com.amazon.videoads.android.cms.CmsWriter;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.event.IAdPlaybackEvent;
import com.amazon.videoads.android.player.event.IAdStateEvent;
import com.amazon.videoads.android.player.event.IPlaybackErrorEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Optional;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

/**
 * Implements the listener interfaces so that getVideoPlayer can register this instance as the
 * player's ad, ad-state, playback and error listener. It is also the data listener for foreground
 * metadata fetches.
 */
@Slf4j
@EqualsAndHashCode
@Singleton
public class PlaybackManager implements IAdPlaybackListener, IAdStateListener, IAttachable,
        IContinuousPlayStrategy.IContinuousPlayStrategyListener,
        IPlaybackErrorListener, IPlaybackListener, IVideoPlayerControls, IDataAggregator.IDataListener<VideoMetadata> {

    /**
     * The seed ID always sits at this index. setupStateForPreparingForPlaybackNow clears the queue
     * before adding it, and continuous-play results are only accepted when their seed matches this
     * slot.
     */
    private static final int DEFAULT_UP_NEXT_INDEX = 0;

    private final CmsWriter cmsWriter;
    private final ConfigUtils.Instance configInstance;
    private final IContinuousPlayStrategy continuousPlayStrategy;
    private final IDataAggregator dataAggregator;
    private final ExecutorService executorService;
    private final IEventBus eventBus;
    private final IEventBus metricBus;
    private final Handler uiHandler;
    /**
     * A separate listener for background preloads, so their metadata only primes the player and
     * never goes through onDataLoaded's load-and-start path.
     */
    private final IDataAggregator.IDataListener<VideoMetadata> prepareInBackgroundDataListener;
    /**
     * A synchronized list, but compound size-then-get sequences still lock on the list itself, as
     * play and onContinuousPlayDataLoaded do.
     */
    private final List<String> upNextContentIds;
    private final Lazy<IVideoPlayer> videoPlayerLazy;

    /**
     * Metadata last loaded into the player. It is compared before loading to skip reloading the
     * same media, and cleared on each new seed and at the end of continuous play.
     */
    private final AtomicReference<VideoMetadata> currentLoadedVideoMetadataReference = new AtomicReference<VideoMetadata>();
    /**
     * Set as soon as a prepare or play is requested, before metadata arrives.
     * prepareForPlaybackNow uses it to drop repeated requests for the same ID.
     */
    private volatile String currentOrPendingContentId;

    private final AtomicBoolean isInAdsMode = new AtomicBoolean(false);
    private volatile AdState adState;
    /**
     * Position in upNextContentIds of the item playing or about to play. It is -1 until the first
     * request and reset to 0 for each new seed.
     */
    private AtomicInteger indexOfCurrentContentId;
    /**
     * True until the first onPlayStarted after each play(int). That first callback is reported as
     * media started rather than as a plain play start.
     */
    private AtomicBoolean isFirstPlayStartedEvent;
    /**
     * Set by play(int) and consumed once when matching metadata is loaded. pause and stop clear
     * it, so metadata arriving afterwards can load media but never starts it.
     */
    private AtomicBoolean isPlayPending;
    /**
     * Continuous play advances only when a completion is pending and this flag is false.
     * setContinuousPlayPaused re-runs that check, so a deferred advance happens once unpaused.
     */
    private AtomicBoolean isContinuousPlayPaused;
    private AtomicBoolean isContinuousPlayProcessPending;
    /**
     * Created on first need by getVideoPlayer. It is read and written under the videoPlayerLazy
     * lock.
     */
    private IVideoPlayer videoPlayer;
    private UpNextPlayheadPreloader preloader;
    /**
     * Millisecond start time for the play-to-first-frame measurement. While it is null, the start
     * time is taken at the moment the player is started.
     */
    volatile Long currentTimeStampForPlayToFirstFrame;


    @Inject
    public PlaybackManager(final CmsWriter cmsWriter,
                           final ConfigUtils.Instance configInstance,
                           final IDataAggregator dataAggregator,
                           final IEventBus eventBus,
                           @Named("metricBus") final IEventBus metricBus,
                           @Named("uiHandler") final Handler uiHandler,
                           final Lazy<IVideoPlayer> videoPlayerLazy,
                           @Named("workerThreadPool") final ExecutorService executorService,
                           final IContinuousPlayStrategy continuousPlayStrategy) {
        this.cmsWriter = cmsWriter;
        this.configInstance = configInstance;
        this.dataAggregator = dataAggregator;
        this.metricBus = metricBus;
        this.uiHandler = uiHandler;
        this.videoPlayerLazy = videoPlayerLazy;
        this.continuousPlayStrategy = continuousPlayStrategy;
        this.executorService = executorService;
        this.eventBus = eventBus;
        // Registering here means events on eventBus reach this instance from creation until
        // cleanUp unregisters it.
        this.eventBus.register(this);
        prepareInBackgroundDataListener = new PrepareInBackgroundDataListener();
        upNextContentIds = Collections.synchronizedList(new ArrayList<String>());
        isPlayPending = new AtomicBoolean(false);
        // -1 means nothing is selected yet. onFailure treats it as out of range and only logs.
        indexOfCurrentContentId = new AtomicInteger(-1);
        isFirstPlayStartedEvent = new AtomicBoolean(true);
        isContinuousPlayProcessPending = new AtomicBoolean(false);
        isContinuousPlayPaused = new AtomicBoolean(false);

    }

    List<String> getUpNextContentIds() {
        return upNextContentIds;
    }

    public String getCurrentOrPendingContentId() {
        return currentOrPendingContentId;
    }

    public AdState getAdState() {
        return adState;
    }

    public void addListener(final Object object) {
        eventBus.register(object);
    }

    public void removeListener(final Object object) {
        eventBus.unregister(object);
    }

    /**
     * Only primes the player with metadata through the background listener. The queue, the index
     * and the play flags are left untouched.
     */
    public void prepareForPlaybackInBackground(final String contentId) {
        log.info("Received prepare for playback request in the background for {}", contentId);
        dataAggregator.fetchVideoMetadata(contentId, prepareInBackgroundDataListener);
    }

    public synchronized void prepareForPlaybackNow(final String contentId) {
        log.info("Received prepare for playback request for {}", contentId);

        // An ID that is already current or pending is skipped, so the queue is not cleared and
        // metadata is not refetched.
        if (contentId.equals(currentOrPendingContentId)) {
            log.info("Ignoring request to prepare for playback for {} as it is already loaded/pending.", contentId);
        } else {
            setupStateForPreparingForPlaybackNow(contentId);
            dataAggregator.fetchVideoMetadata(contentId, this);
            // Builds the player early so it is ready when metadata arrives. This method does not
            // set isPlayPending, so media is loaded without a start.
            getVideoPlayer();
        }
    }

    public synchronized void playNow(final String contentId, final long timeStamp) {
        log.info("Received play request for {}", contentId);

        metricBus.post(new IEvent.PlayNow(contentId));
        // Stored before play so that starting the player can measure first frame from the caller's
        // request time.
        currentTimeStampForPlayToFirstFrame = timeStamp;
        log.debug("First frame path: set currentTimeStampForPlayToFirstFrame to {} from {}", timeStamp,
                PlaybackManager.class.getSimpleName());
        setupStateForPreparingForPlaybackNow(contentId);
        // A fresh play request cancels any completion still waiting for continuous play to be
        // unpaused.
        isContinuousPlayProcessPending.set(false);
        // Index 0 is the seed that setupStateForPreparingForPlaybackNow just placed.
        play(0);
    }

    /**
     * The index and loaded metadata are reset first, then the queue is cleared and seeded. Only
     * then are follow-up IDs requested, so the seed is at the head when the strategy's results are
     * checked against it.
     */
    private synchronized void setupStateForPreparingForPlaybackNow(final String contentId) {
        indexOfCurrentContentId.set(DEFAULT_UP_NEXT_INDEX);
        currentLoadedVideoMetadataReference.set(null);
        currentOrPendingContentId = contentId;
        addContentIdToQueue(true, contentId);
        continuousPlayStrategy.getNextContentIds(contentId, this);
    }

    public synchronized void playNext() {
        log.debug("playNext");

        // Example: with a queue of 3 and index 2, the check is 2 >= 2, so nothing happens. With an
        // empty queue, size - 1 is -1, so any index stops here.
        if (indexOfCurrentContentId.get() >= upNextContentIds.size() - 1) {
            log.debug("reached the end of the list");
            return;
        }

        // The index moves before play validates it. play only reads the queue at that position.
        final int indexOfNextContentId = indexOfCurrentContentId.incrementAndGet();
        play(indexOfNextContentId);
    }

    public synchronized void playPrevious() {
        log.debug("playPrevious");

        // Only index 0 is stopped here; play still rejects any other out-of-range index.
        if (indexOfCurrentContentId.get() == 0) {
            log.debug("already at the beginning of the list, nothing to go back to");
            return;
        }

        final int indexOfPreviousContentId = indexOfCurrentContentId.decrementAndGet();
        play(indexOfPreviousContentId);
    }

    /**
     * Shared path for playNow, playNext and playPrevious. It reads the target ID, announces the
     * request, marks a play pending and hides the current player, then fetches metadata.
     * onDataLoaded finishes the load and start.
     */
    private void play(final int indexOfContentId) {
        final String contentIdToPlay;
        // Locks the list so the bounds check and get see the same contents while continuous-play
        // IDs are being appended.
        synchronized (upNextContentIds) {
            if (indexOfContentId < 0 || indexOfContentId >= upNextContentIds.size()) {
                log.warn("Invalid index {}, cannot process for play", indexOfContentId);
                return;
            } else {
                contentIdToPlay = upNextContentIds.get(indexOfContentId);
            }
        }

        log.info("Triggering on play requested for content ID {}.", contentIdToPlay);
        // Posted to executorService, so listeners may receive NewContentRequestedToPlay after the
        // steps below have begun.
        triggerOnPlayRequested();

        synchronized (videoPlayerLazy) {
            log.debug("Getting [{}] = {} ready to play from {}", indexOfContentId, contentIdToPlay, upNextContentIds);
            log.warn("Setting play pending to true");
            // Set under videoPlayerLazy, the same lock held while the flag is consumed on metadata
            // load.
            isPlayPending.set(true);
            isFirstPlayStartedEvent.set(true);
            // Ad mode is cleared for the new item; onEnterAdsMode sets it again.
            isInAdsMode.set(false);
            pauseAndHidePlaybackInPreparationForPlayback(contentIdToPlay);
        }

        // The reply comes back to this instance's onDataLoaded or onFailure. Both compare the ID
        // with the current index, so after rapid next/previous calls only the last pick is
        // started.
        dataAggregator.fetchVideoMetadata(contentIdToPlay, this);
        getVideoPlayer();
    }

    private void pauseAndHidePlaybackInPreparationForPlayback(final String contentIdToPlay) {
        // Uses the videoPlayer handle directly so that the IVideoPlayer is not created
        // just to be paused and hidden.
        synchronized (videoPlayerLazy) {
            if (videoPlayer == null) {
                log.debug("Not pausing or hiding as {} does not exist.", IVideoPlayer.class.getSimpleName());
            } else {
                // The next video will start playing, thus we can pause the current video
                if (videoPlayer.isPlaying()) {
                    log.debug("Pausing the player in preparation of playing {}", contentIdToPlay);
                    videoPlayer.pause();
                }
                log.debug("Hiding the video player in preparation of playing {}", contentIdToPlay);
                videoPlayer.hide();
            }
        }
    }

    public VideoMetadata getCurrentLoadedVideoMetadata() {
        return currentLoadedVideoMetadataReference.get();
    }

    /**
     * Used by UpNextPlayheadPreloader. Example: with queue [a, b, c], index 0 gives b and index 2
     * gives absent.
     */
    synchronized Optional<String> getNextContentId() {
        final Optional<String> contentId;

        if (upNextContentIds.isEmpty()) {
            contentId = Optional.absent();
        } else {
            final int indexOfNextContentId = indexOfCurrentContentId.get() + 1;

            if (indexOfNextContentId >= upNextContentIds.size()) {
                contentId = Optional.absent();
            } else {
                final String upNextContentId = upNextContentIds.get(indexOfNextContentId);
                log.debug("Found next content ID of {}", upNextContentId);
                contentId = Optional.of(upNextContentId);
            }
        }

        return contentId;
    }

    @Override
    public void onDataLoaded(final String contentId, final VideoMetadata videoMetadata) {
        log.debug("{} loaded for {}", VideoMetadata.class.getSimpleName(), contentId);

        // Null metadata is logged and dropped without touching the player.
        if (videoMetadata == null) {
            log.error("Cannot process null videoMetadata for top of the queue");
        } else {
            // Compares against the item at the current index. Replies for any other ID, such as
            // one the user has already skipped past, are dropped.
            final String upNextContentId = upNextContentIds.get(indexOfCurrentContentId.get());
            if (!videoMetadata.getContentId().equals(upNextContentId)) {
                log.debug("Ignoring processing {} since its not the desired content id to play in playback queue {}",
                        videoMetadata.getContentId(), upNextContentId);
            } else {
                loadVideoMetadataAndStartPlaybackIfRequested(videoMetadata);
            }
        }
    }

    /**
     * The caller has checked that the metadata matches the current queue item. Everything runs
     * under videoPlayerLazy, so pause or stop cannot change isPlayPending between the check and
     * the start.
     */
    private void loadVideoMetadataAndStartPlaybackIfRequested(final VideoMetadata videoMetadata) {
        log.info("Found {} what we were looking for", videoMetadata.getContentId());
        metricBus.post(new IEvent.VideoMetadataLoadedForPlayNow((videoMetadata.getContentId())));

        synchronized (videoPlayerLazy) {
            final IVideoPlayer videoPlayer = getVideoPlayer();

            // A new preloader is made for each item. Background preparation of the next item
            // begins once the playhead reaches runtime minus this offset.
            final int preloadOffsetSecs = configInstance.getInteger("performance.preloadPlayheadOffsetFromEndSecs");
            preloader = new UpNextPlayheadPreloader(this, videoMetadata.getRuntimeSeconds(), preloadOffsetSecs);

            log.info("Preparing {} for playback in {}.", videoMetadata.getContentId(), videoPlayer);
            videoPlayer.prepareForPlaybackWithMetadata(videoMetadata);

            // compareAndSet consumes the pending play exactly once, so a repeated reply for the
            // same ID only prepares and loads. The local variable shadows the field.
            boolean isPlayPending = this.isPlayPending.compareAndSet(true, false);
            // Media is loaded when a play is pending, or always when the config allows loading
            // without play intent.
            final boolean loadMedia =
                    configInstance.getBoolean("performance.loadMediaWithoutPlayIntent") || isPlayPending;

            if (loadMedia) {
                // Relies on VideoMetadata.equals. Equal metadata is not loaded again, but the
                // current state and the metadata-loaded event are still updated.
                if (!videoMetadata.equals(currentLoadedVideoMetadataReference.get())) {
                    log.info("Loading {} into the player.", videoMetadata.getContentId());
                    videoPlayer.loadMedia(videoMetadata);
                } else {
                    log.info("Not loading {} into the player as it is already loaded.", videoMetadata.getContentId());
                }
                currentLoadedVideoMetadataReference.set(videoMetadata);
                currentOrPendingContentId = videoMetadata.getContentId();
                triggerMetadataLoaded(videoMetadata);
            }

            // With no pending play, the player is left hidden as play(int) left it, and it is not
            // started.
            if (!isPlayPending) {
                log.info("Not starting {} as no pending play found.", videoMetadata.getContentId());
            } else {
                metricBus.post(new IEvent.LoadMediaDoneForPlayIntent());
                log.info("Showing player and starting media for {}", videoMetadata.getContentId());
                videoPlayer.show();
                videoPlayer.start(getTimeStampForPlayToFirstFrame());
                // Cleared after use, so a later start without a preset time measures from its own
                // start.
                currentTimeStampForPlayToFirstFrame = null;
            }
        }
    }

    /**
     * Falls back to the current time when neither playNow nor continuous play set a timestamp.
     */
    private long getTimeStampForPlayToFirstFrame() {
        if (currentTimeStampForPlayToFirstFrame == null) {
            currentTimeStampForPlayToFirstFrame = System.currentTimeMillis();
            log.debug("First frame path: update currentTimeStampForPlayToFirstFrame to {} as it is null",
                    currentTimeStampForPlayToFirstFrame);
        }

        log.debug("First frame path: pass currentTimeStampForPlayToFirstFrame {} to AiryVideoPlayer",
                currentTimeStampForPlayToFirstFrame);
        return currentTimeStampForPlayToFirstFrame;
    }

    @Override
    public void onFailure(final String requestIdentifier) {
        // An index of -1, or one past the queue, only logs. Only a failure for the current item
        // stops playback and posts a service error.
        if (indexOfCurrentContentId.get() < 0 || indexOfCurrentContentId.get() >= upNextContentIds.size()) {
            log.warn("Failed to fetch VideoMetaData for contentID {}", requestIdentifier);
            return;
        }

        final String contentId = upNextContentIds.get(indexOfCurrentContentId.get());
        if (contentId.equals(requestIdentifier)) {
            log.error("Failed to process videoMetadata for {}", requestIdentifier);
            stop();
            onPlaybackServiceError();
        }

    }

    /**
     * Clears both fields so a later prepareForPlaybackNow for the same ID is not ignored as a
     * repeat.
     */
    private void handleEndOfContinuousPlay() {
        currentLoadedVideoMetadataReference.set(null);
        currentOrPendingContentId = null;
        onContinuousPlayEnded();
    }

    @Override
    public void onContinuousPlayDataLoaded(final String seedContentId, final List<String> nextContentIds) {
        synchronized (upNextContentIds) {
            // Ids for a seed other than the one at the head of the queue are dropped.
            if (upNextContentIds.isEmpty() || !upNextContentIds.get(DEFAULT_UP_NEXT_INDEX).equals(seedContentId)) {
                log.debug("Ignoring continuous play data for {} as it is not the current seed", seedContentId);
                return;
            }
            // IDs are appended in order after the existing entries. addContentIdToQueue skips null
            // or empty IDs and re-enters the same list lock.
            for (final String nextVideoContentId : nextContentIds) {
                addContentIdToQueue(false, nextVideoContentId);
            }
        }
    }

    @Override
    public void play() {
        // Resumes the current item only. Unlike play(int), it leaves the queue and the flags
        // alone.
        getVideoPlayer().resume();
    }

    @Override
    public void pause() {
        log.info("Marking isPlayPending to false and pausing the player.");
        // Cleared under the same lock as the metadata load, so a reply arriving after pause loads
        // without restarting playback.
        synchronized (videoPlayerLazy) {
            isPlayPending.set(false);
            getVideoPlayer().pause();
        }
    }

    public synchronized void stop() {
        log.info("Stop requested on {}", PlaybackManager.class.getSimpleName());
        synchronized (videoPlayerLazy) {
            isPlayPending.set(false);
            // getVideoPlayer creates the player here if none exists yet.
            getVideoPlayer().stop();
        }
    }

    @Override
    public void seek(final int targetTimeSeconds) {
        getVideoPlayer().seek(targetTimeSeconds);
    }

    @Override
    public int getPlayheadTimeSeconds() {
        return getVideoPlayer().getPlayheadTimeSeconds();
    }

    @Override
    public int getDurationSeconds() {
        return getVideoPlayer().getDurationSeconds();
    }

    @Override
    public boolean isInAdsMode() {
        return isInAdsMode.get();
    }

    @Override
    public boolean isPlaying() {
        return getVideoPlayer().isPlaying();
    }

    @Override
    public boolean isMediaLoaded() {
        return false;
    }

    @Override
    public void skipAd() {
        getVideoPlayer().skipAd();
    }

    @Override
    public void onNewContentRequestedToPlay() {
        log.debug("onNewContentRequestedToPlay");
        eventBus.post(new IPlaybackEvent.NewContentRequestedToPlay());
    }

    @Override
    public void onMetaDataLoaded(final VideoMetadata videoMetadata) {
        log.debug("onMetadataLoaded {} ", videoMetadata);
        eventBus.post(new IPlaybackEvent.MetadataLoaded(videoMetadata));
    }

    @Override
    public void onPlayStarted() {
        // compareAndSet lets only one callback per play(int) count as the first. That callback
        // hands the loaded metadata to cmsWriter and posts MediaStarted. Later starts, such as
        // after a pause, post PlayStarted.
        if (this.isFirstPlayStartedEvent.compareAndSet(true, false)) {
            final VideoMetadata videoMetadata = currentLoadedVideoMetadataReference.get();
            if (videoMetadata != null) {
                cmsWriter.writeToFireTvRecents(videoMetadata);
            }
            onMediaStarted();
        } else {
            eventBus.post(new IPlaybackEvent.PlayStarted());
        }
    }

    @Override
    public void onPaused() {
        eventBus.post(new IPlaybackEvent.Paused());
    }

    @Override
    public void onPlayheadUpdated(final int playheadSeconds) {
        eventBus.post(new IPlaybackEvent.PlayheadUpdated(playheadSeconds));
        // preloader stays null until the first item's metadata has been loaded.
        if (preloader != null) {
            preloader.onPlayheadUpdate(playheadSeconds);
        }
    }

    @Override
    public void onUserChoseContentToPlay(final String contentId) {
        eventBus.post(new IPlaybackEvent.UserChoseContentToPlay(contentId));
    }

    @Override
    public void onContinuousPlayEnded() {
        eventBus.post(new IPlaybackEvent.ContinuousPlayEnded());
    }

    @Override
    public void onDurationChange(final int durationSeconds) {
        log.debug("onDurationChange = {}", durationSeconds);
        eventBus.post(new IPlaybackEvent.DurationChanged(durationSeconds));
    }

    @Override
    public void onShowLoadingSpinner() {
        eventBus.post(new IPlaybackEvent.ShowLoadingSpinner());
    }

    @Override
    public void onHideLoadingSpinner() {
        eventBus.post(new IPlaybackEvent.HideLoadingSpinner());
    }

    @Override
    public void onMediaStarted() {
        log.debug("onMediaStarted");
        eventBus.post(new IPlaybackEvent.MediaStarted());
        metricBus.post(new IEvent.PlaybackManagerNewContentStart());
    }

    @Override
    public void onMediaCompleted() {
        log.debug("OnMediaCompleted {}", upNextContentIds);
        eventBus.post(new IPlaybackEvent.MediaCompleted());
        metricBus.post(new IEvent.PlaybackManagerCurrentContentEnd());
        // The completion is marked pending before the check, so a paused continuous play keeps it
        // for setContinuousPlayPaused(false) to act on.
        isContinuousPlayProcessPending.set(true);
        processContinuousPlay();
    }

    /**
     * Example: with queue [a, b] at index 0 and not paused, b is played; at index 1, continuous
     * play ends. The pending flag is cleared first, so a second call cannot advance twice for one
     * completion.
     */
    private void processContinuousPlay() {
        if (!shouldProcessContinuousPlay()) {
            log.debug("not processing continuous play, paused at video {} in the queue",
                    indexOfCurrentContentId.get());
        } else {
            log.debug("processing continuous play", indexOfCurrentContentId.get());
            isContinuousPlayProcessPending.set(false);
            if (indexOfCurrentContentId.get() >= upNextContentIds.size() - 1) {
                this.handleEndOfContinuousPlay();
            } else {
                metricBus.post(new IEvent.VideoPlayStartedFromContinuousStream());
                // Set here because playNext takes no timestamp, unlike playNow.
                currentTimeStampForPlayToFirstFrame = System.currentTimeMillis();
                log.debug("First frame path: timeStamp for continuous play is {}", currentTimeStampForPlayToFirstFrame);
                this.playNext();
            }
        }
    }

    private boolean shouldProcessContinuousPlay() {
        log.debug("isContinuousPlayPaused = {}, isContinuousPlayProcessPending = {}", isContinuousPlayPaused.get(),
                isContinuousPlayProcessPending.get());

        return (!isContinuousPlayPaused.get() && isContinuousPlayProcessPending.get());
    }

    public void setContinuousPlayPaused(final boolean pauseContinuousPlay) {
        this.isContinuousPlayPaused.set(pauseContinuousPlay);
        log.debug("setting continuous play paused to {}", pauseContinuousPlay);
        // Re-evaluate continuous play whenever the paused flag is set.
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                processContinuousPlay();
            }
        });
    }

    @Override
    public void onSeekStarted(final int playheadTimeSeconds, final int targetPlayHeadSeconds) {
        eventBus.post(new IPlaybackEvent.SeekStarted(playheadTimeSeconds, targetPlayHeadSeconds));
    }

    @Override
    public void onSeekFinished(final int playheadTimeSeconds) {
        eventBus.post(new IPlaybackEvent.SeekFinished(playheadTimeSeconds));
    }

    @Override
    public void onBeforeEnterAdsMode(final int adDurationSeconds, final Integer adSkipOffset) {
        // A null skip offset (the ad cannot be skipped) is kept as the ad's end.
        this.adState = new AdState(adDurationSeconds, adSkipOffset == null ? adDurationSeconds : adSkipOffset);
        // The event carries the raw skip offset, including null, while adState holds the
        // substituted value.
        eventBus.post(new IAdStateEvent.BeforeEnterAdsMode(adDurationSeconds, adSkipOffset));
    }

    @Override
    public void onEnterAdsMode() {
        this.isInAdsMode.set(true);
        eventBus.post(new IAdStateEvent.EnterAdsMode());
    }

    @Override
    public void onExitAdsMode() {
        this.isInAdsMode.set(false);
        this.adState = null;
        eventBus.post(new IAdStateEvent.ExitAdsMode());
        // After ads, metadata-loaded is announced again for the current item. That value may be
        // null if nothing is loaded.
        this.triggerMetadataLoaded(currentLoadedVideoMetadataReference.get());
    }

    @Override
    public void onAdPlayheadUpdated(final int playheadSeconds) {
        eventBus.post(new IAdPlaybackEvent.AdPlayheadUpdated(playheadSeconds));
    }

    @Override
    public void onCanSkipAd() {
        eventBus.post(new IAdPlaybackEvent.CanSkipAd());
    }

    @Override
    public void onAdDurationChanged(final int durationSeconds) {
        eventBus.post(new IAdPlaybackEvent.AdDurationChanged(durationSeconds));
    }

    @Override
    public void onDecodeError() {
        log.debug("onDecodeError");
        eventBus.post(new IPlaybackErrorEvent.DecodeError());
    }

    @Override
    public void onNetworkError() {
        log.debug("onNetworkError");
        eventBus.post(new IPlaybackErrorEvent.NetworkError());
    }

    @Override
    public void onUnsupportedVideoError() {
        log.debug("onUnsupportedVideoError");
        eventBus.post(new IPlaybackErrorEvent.UnsupportedVideoError());
    }

    @Override
    public void onUndefinedError() {
        log.debug("onUndefinedError");
        eventBus.post(new IPlaybackErrorEvent.UndefinedError());
    }

    @Override
    public void onPlaybackServiceError() {
        log.debug("onPlaybackServiceError");
        eventBus.post(new IPlaybackErrorEvent.ServiceError());
    }

    @Override
    public void attach(final ViewGroup viewGroup) {
        // Posted to the UI thread, so if the player does not exist yet, getVideoPlayer creates it
        // on that thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().attach(viewGroup);
            }
        });
    }

    @Override
    public void detach() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().detach();
            }
        });
    }

    /**
     * Listener fan-out runs on the worker pool. The metadata value is captured when the task is
     * submitted.
     */
    private void triggerMetadataLoaded(final VideoMetadata videoMetadata) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                onMetaDataLoaded(videoMetadata);
            }
        });
    }

    private void triggerOnPlayRequested() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                onNewContentRequestedToPlay();
            }
        });
    }

    /**
     * Every player access from this class goes through here, apart from the lifecycle and
     * pause-and-hide paths that check the field directly. The player is obtained from Lazy once
     * and initialized, and metric events bracket that work. Then this instance is registered as
     * all four listeners, so callbacks are wired before any other call on the player.
     */
    private IVideoPlayer getVideoPlayer() {
        synchronized (videoPlayerLazy) {
            if (videoPlayer == null) {
                metricBus.post(new IEvent.CreatePlayerStart());
                videoPlayer = videoPlayerLazy.get();
                videoPlayer.initializePlayerForPlayback();
                metricBus.post(new IEvent.CreatePlayerEnd());
                videoPlayer.setAdPlaybackListener(this);
                videoPlayer.setAdStateListener(this);
                videoPlayer.setPlaybackListener(this);
                videoPlayer.setPlaybackErrorListener(this);
                log.info("Player completely initialized in {}", PlaybackManager.class.getSimpleName());
            }

            return videoPlayer;
        }
    }

    /**
     * Null or empty IDs are logged and skipped. Clearing and adding happen under one lock, so
     * readers never see the queue empty in between. Duplicate IDs are allowed.
     */
    private void addContentIdToQueue(final boolean clearQueueBeforeAdding, final String contentId) {
        if (contentId == null || contentId.isEmpty()) {
            log.error("Cannot prepare null or empty contentId for playback");
        } else {
            synchronized (upNextContentIds) {
                if (clearQueueBeforeAdding) {
                    upNextContentIds.clear();
                }

                this.upNextContentIds.add(contentId);
                log.debug("Added {} to the playback queue with queue size {}", contentId, upNextContentIds.size());
            }

        }
    }

    /**
     * Package-private accessors expose internal flags. setIndexOfCurrentContentId sets the index
     * without any bounds check.
     */
    boolean isPlayPending() {
        return isPlayPending.get();
    }

    boolean isFirstPlayStartedEvent() {
        return isFirstPlayStartedEvent.get();
    }

    boolean isContinuousPlayProcessPending() {
        return isContinuousPlayProcessPending.get();
    }

    void setIndexOfCurrentContentId(final int index) {
        indexOfCurrentContentId.set(index);
    }

    /**
     * Unregisters this instance from eventBus, then cleans up the player only if one was created.
     * The videoPlayer reference itself is kept.
     */
    public void cleanUp() {
        eventBus.unregister(this);

        synchronized (videoPlayerLazy) {
            if (videoPlayer != null) {
                log.info("Calling clean up on {}", videoPlayer);
                videoPlayer.cleanUp();
            }
        }
    }

    /**
     * stop runs synchronously and detach is posted to the UI thread, so the player is stopped
     * before it is detached.
     */
    public void endSession() {
        log.info("Stopping the player and detaching on session end");
        this.stop();
        this.detach();
    }

    public void onLifecyclePause() {
        postRunnableToUiThreadIfPlayerExists(new Runnable() {
            @Override
            public void run() {
                log.info("Informing the player that to enter the pause state for it lifecycle.");
                // Reads the field when the task runs on the UI thread. The task was posted only
                // because a player existed when it was checked.
                videoPlayer.onLifecyclePause();
            }
        });
    }

    public void onLifecycleResume() {
        postRunnableToUiThreadIfPlayerExists(new Runnable() {
            @Override
            public void run() {
                log.info("Informing the player that to enter the resume state for it lifecycle.");
                videoPlayer.onLifecycleResume();
            }
        });
    }

    /**
     * Posts only when a player already exists, so lifecycle events never create one.
     */
    private synchronized void postRunnableToUiThreadIfPlayerExists(final Runnable runnable) {
        if (videoPlayer != null) {
            log.info("Informing the player that to enter the resume state for it lifecycle.");
            uiHandler.post(runnable);
        }
    }

    /**
     * Starts one background preparation of the next queued item when the playhead nears the end of
     * the current one.
     */
    static class UpNextPlayheadPreloader {

        private final PlaybackManager playbackManager;
        private final int durationSeconds;
        private final int playheadPreloadSeconds;

        private boolean hasInitiatedPreload = false;

        public UpNextPlayheadPreloader(final PlaybackManager playbackManager,
                                       final int durationSeconds,
                                       final int playheadPreloadSeconds) {
            this.playbackManager = playbackManager;
            this.durationSeconds = durationSeconds;
            this.playheadPreloadSeconds = playheadPreloadSeconds;
        }

        public synchronized void onPlayheadUpdate(final int playheadSeconds) {
            if (!hasInitiatedPreload) {
                // Example: with a duration of 600 and an offset of 30, preloading starts at
                // playhead 570. If the offset exceeds the duration, the threshold clamps to 0 and
                // the first update triggers it.
                final int playheadOffsetToInitiatePreload = Math.max(durationSeconds - playheadPreloadSeconds, 0);

                if (playheadSeconds >= playheadOffsetToInitiatePreload) {
                    final Optional<String> nextContentIdOptional = playbackManager.getNextContentId();
                    if (nextContentIdOptional.isPresent()) {
                        final String nextContentId = nextContentIdOptional.get();
                        log.info("Preparing playback for {} in the background", nextContentId);
                        playbackManager.prepareForPlaybackInBackground(nextContentId);
                        // Set only when a next ID exists. If continuous-play IDs arrive late, a
                        // later update can still trigger the preload.
                        hasInitiatedPreload = true;
                    }
                }
            }
        }
    }

    @EqualsAndHashCode
    class PrepareInBackgroundDataListener implements IDataAggregator.IDataListener<VideoMetadata> {
        private PrepareInBackgroundDataListener() {}

        @Override
        public void onDataLoaded(final String requestIdentifier, final VideoMetadata videoMetadata) {
            log.info("Found metadata for {} in response to prepare in background request.", requestIdentifier);
            getVideoPlayer().prepareForPlaybackWithMetadata(videoMetadata);
        }

        @Override
        public void onFailure(final String requestIdentifier) {
            log.warn("Failed to find metadata for {} in response to prepare in background request.", requestIdentifier);
        }
    }
}

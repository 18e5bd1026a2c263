package com.amazon.videoads.android.ui;

import android.animation.Animator;
import android.os.Handler;
import android.view.KeyEvent;

import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.config.KeyCodeGroup;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IAdStateEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.carousel.CarouselManager;
import com.amazon.videoads.android.ui.carousel.ICarouselEvent;
import com.amazon.videoads.android.ui.controller.IRemoteController;
import com.amazon.videoads.android.ui.controller.SkipImageViewController;
import com.amazon.videoads.android.ui.controller.VideoPlayerController;
import com.amazon.videoads.android.ui.event.IUserActionEvent;
import com.amazon.videoads.android.ui.mediaControl.MediaControlManager;
import com.amazon.videoads.android.ui.view.OverlayLayout;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.ReusableScheduledTask;
import com.google.common.eventbus.Subscribe;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton state machine for the player overlay. currentState records which of the four
 * OverlayState modes is shown, and every transition also starts or cancels the two auto-hide
 * timers.
 */
@Singleton
public class OverlayManager implements IComponentRegistry.IComponentRegistryReadyListener, IRemoteController {

    enum OverlayState {
        /**
         * FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED means that the carousel view has focus, and the rest of the
         * overlay is entirely visible.
         */
        FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED,
        /**
         * FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED means that one of the Carousel tab buttons has focus, and the rest of the
         * overlay is entirely visible.
         */
        FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED,
        /**
         * INVISIBLE means that the entire overlay is not visible.
         */
        INVISIBLE,
        /**
         * PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY means that only the MediaControl portion of the overlay
         * is visible.
         */
        PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY
    }

    private static final Logger log = LoggerFactory.getLogger(OverlayManager.class);

    private PlaybackManager playbackManager;
    private final CarouselManager carouselManager;
    private final OverlayLayout overlayLayout;
    private final MediaControlManager mediaControlManager;
    private final VideoPlayerController videoPlayerController;
    private final Handler uiHandler;
    private final SkipImageViewController skipImageViewController;
    private final ReusableScheduledTask fadeoutIfNeededTask;
    private final ReusableScheduledTask slideDownIfNeededTask;
    private final IEventBus uiEventBus;
    private final FadeOutIfNeededRunnable fadeOutIfNeededRunnable;
    private final SlideDownIfNeededRunnable slideDownIfNeededRunnable;
    private final FadeInIfNeededRunnable withAutoFadeOutFadeInRunnable;
    private final FadeInIfNeededRunnable withoutAutoFadeOutFadeInRunnable;
    /**
     * Auto-hide delays: 5000 ms before the media-control-only overlay fades, and 8000 ms before
     * the fully visible carousel slides down.
     */
    private final int DEFAULT_AUTO_FADE_OUT_TIME_MS = 5000;
    private final int DEFAULT_AUTO_SLIDE_DOWN_TIME_MS = 8000;
    /**
     * The overlay starts hidden, so the first DPAD UP or DOWN accepted by handleKeyDown shows the
     * overlay rather than moving focus inside it.
     */
    private OverlayState currentState = OverlayState.INVISIBLE;
    /**
     * This flag is written directly in event-bus callbacks, not through uiHandler, and read in
     * handleKeyDown. Being volatile, each write is visible to the key-handling thread.
     */
    volatile boolean reactToRemoteKeyEvent = false;

    @Inject
    public OverlayManager(final CarouselManager carouselManager,
                          @Named("uiHandler") final Handler uiHandler,
                          final OverlayLayout overlayLayout,
                          final MediaControlManager mediaControlManager,
                          final ReusableScheduledTask.Factory scheduledTaskFactory,
                          final VideoPlayerController videoPlayerController,
                          final SkipImageViewController skipImageViewController,
                          @Named("uiEventBus") final IEventBus uiEventBus) {
        this.carouselManager = carouselManager;
        this.overlayLayout = overlayLayout;
        this.mediaControlManager = mediaControlManager;
        this.videoPlayerController = videoPlayerController;
        this.uiHandler = uiHandler;
        this.skipImageViewController = skipImageViewController;
        // Both tasks are created once with a fixed delay and reused. Every transition calls
        // schedule or cancel on them again.
        this.fadeoutIfNeededTask = scheduledTaskFactory.getTask(DEFAULT_AUTO_FADE_OUT_TIME_MS, TimeUnit.MILLISECONDS);
        this.slideDownIfNeededTask = scheduledTaskFactory.getTask(DEFAULT_AUTO_SLIDE_DOWN_TIME_MS, TimeUnit.MILLISECONDS);
        this.uiEventBus = uiEventBus;
        // Subscriber methods can run from here on, before onReady. Any path reaching
        // setContinuousPlayPaused needs playbackManager to be set first.
        this.uiEventBus.register(this);
        // These runnables are built once and reused. Each run() only posts to uiHandler, so the
        // state changes they make happen on that handler's thread, whichever thread called run().
        fadeOutIfNeededRunnable = new FadeOutIfNeededRunnable();
        slideDownIfNeededRunnable = new SlideDownIfNeededRunnable();
        // The two fade-in runnables differ only in whether a 5000 ms auto fade-out is scheduled
        // once the media control shows.
        withAutoFadeOutFadeInRunnable = new FadeInIfNeededRunnable(true);
        withoutAutoFadeOutFadeInRunnable = new FadeInIfNeededRunnable(false);
    }

    /**
     * This only replaces the reference. Unlike onReady, it neither adds this as a listener nor
     * passes the manager to the media control and video player controllers.
     */
    void setPlaybackManager(PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    @Override
    public void onReady(final IComponentRegistry componentRegistry) {
        log.info("Received onReady with {}", componentRegistry);

        // playbackManager must be assigned before the sub-managers below receive it and before
        // isPlaying is checked.
        this.playbackManager = componentRegistry.getPlaybackManager();
        this.playbackManager.addListener(this);

        mediaControlManager.setPlaybackManager(this.playbackManager);
        videoPlayerController.setPlaybackManager(this.playbackManager);

        carouselManager.onReady(componentRegistry);

        // The skip image controller is registered only once the registry is ready. cleanUp
        // unregisters it only when playbackManager is set.
        this.uiEventBus.register(this.skipImageViewController);

        // If playback began before this listener was added, MediaStarted was never delivered. The
        // same setup runs here to enable remote keys and show the media control.
        if (this.playbackManager.isPlaying()) {
            log.info("{} is already playing; setting up for new media as the media started event was missed.", this.playbackManager);
            setUpForNewMedia();
        }
    }

    @Subscribe
    public void onCarouselItemViewClicked(final ICarouselEvent.CarouselItemViewClicked carouselItemViewClicked) {
        log.info("Received onCarouselItemViewClicked");
        // This hides whichever overlay is showing as soon as the post runs, instead of waiting for
        // the slide-down delay.
        slideDownIfNeededRunnable.run();
    }

    @Subscribe
    public void onMediaStarted(final IPlaybackEvent.MediaStarted mediaStarted) {
        log.info("Received on media started.");
        setUpForNewMedia();
    }

    private void setUpForNewMedia() {
        // The flag is set before the fade-in is posted, so keys are accepted even while the
        // overlay is still invisible.
        reactToRemoteKeyEvent = true;
        withAutoFadeOutFadeInRunnable.run();
    }

    @Subscribe
    public void onMediaCompleted(final IPlaybackEvent.MediaCompleted mediaCompleted) {
        log.info("asking to hide overlay due to on media completed");
        fadeOutIfNeededRunnable.run();
    }

    @Subscribe
    public void onPlayStarted(final IPlaybackEvent.PlayStarted playStarted) {
        log.info("asking to fade out media control since play started");
        fadeOutIfNeededRunnable.run();
    }

    @Subscribe
    public void onUserPausePlayBack(final IUserActionEvent.UserPausePlayBack userPausePlayBack) {
        log.info("Received onUserPausePlayBack");
        // No auto fade-out while paused, so the media control stays up until another event hides
        // it.
        withoutAutoFadeOutFadeInRunnable.run();
    }

    @Subscribe
    public void onUserSkipForward(final IUserActionEvent.UserSkipForward userSkipForward) {
        log.info("Received onUserSkipForward");
        withAutoFadeOutFadeInRunnable.run();
    }

    @Subscribe
    public void onUserSkipBackward(final IUserActionEvent.UserSkipBackward userSkipBackward) {
        log.info("Received onUserSkipBackward");
        withAutoFadeOutFadeInRunnable.run();
    }

    @Subscribe
    public void onUserChoseContentToPlay(final IPlaybackEvent.UserChoseContentToPlay userChoseContentToPlay) {
        // Keys are refused from here on, before the posted hide takes effect.
        this.reactToRemoteKeyEvent = false;
        slideDownIfNeededRunnable.run();
    }

    @Subscribe
    public void onUserLastInteracted(final ICarouselEvent.userLastInteracted userLastInteracted) {
        log.info("Received onUserLastInteracted counting down to slide down if needed");
        // Each carousel interaction schedules the 8000 ms slide-down again. When it fires,
        // hideOverlayIfNeeded hides any visible overlay.
        slideDownIfNeededTask.schedule(slideDownIfNeededRunnable);
    }

    @Subscribe
    public void onNewContentRequestedToPlay (final IPlaybackEvent.NewContentRequestedToPlay newContentRequestedToPlay) {
        log.info("Received onNewContentRequestedToPlay");
        this.reactToRemoteKeyEvent = false;
        fadeOutIfNeededRunnable.run();
    }

    @Subscribe
    public void onContinuousPlayEnded(final IPlaybackEvent.ContinuousPlayEnded continuousPlayEnded) {
        this.reactToRemoteKeyEvent = true;

        // bring the carousel fully into view once continuous play has ended
        uiHandler.post( new Runnable() {
            @Override
            public void run() {
                // currentState is read on the handler thread. The fully visible states have no
                // case and are left as they are.
                switch (currentState) {
                    case INVISIBLE:
                        enterFullyVisibleCarouselFocusedFromInvisibleMode();
                        break;
                    case PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY:
                        enterFullyVisibleCarouselFocusedFromPartiallyVisibleMode();
                        break;
                }
            }
        });
    }

    @Subscribe
    public void onEnterAdsMode(final IAdStateEvent.EnterAdsMode enterAdsMode) {
        // Remote keys stay enabled during ads, and the media control is shown with no auto
        // fade-out.
        this.reactToRemoteKeyEvent = true;
        log.info("asking to show partially visible media controls due to on enter ads mode");
        withoutAutoFadeOutFadeInRunnable.run();
    }

    @Subscribe
    public void onExitAdsMode(final IAdStateEvent.ExitAdsMode exitAdsMode) {
        this.reactToRemoteKeyEvent = false;
        log.info("asking to hide media controls due to on exit ads mode");
        fadeOutIfNeededRunnable.run();
    }

    /**
     * Decides whether to handle the remote control command based on the key's group
     * and the state the overlay is currently in. Nothing is handled while the overlay
     * does not react to remote key events.
     * @param keyCode The keyCode of the key that was pressed.
     * @param event The key event that simulates the key being pressed.
     * @return Whether or not we handled this event.
     */
    @Override
    public boolean handleKeyDown(int keyCode, final KeyEvent event) {

        boolean handled = false;

        // While reaction is off, every key returns false and is reported unhandled.
        if (this.reactToRemoteKeyEvent) {
            log.debug("RemoteControl Button is pressed while {} is active", OverlayManager.class.getSimpleName());

            final KeyCodeGroup codeGroup = KeyCodeGroup.getKeyCodeGroupName(keyCode);

            // Groups without a case leave handled false.
            switch (codeGroup) {
                case MENU_GROUP:
                    // absorb the key event
                    handled = true;
                    break;
                case NAVIGATION_GROUP:
                    handled = handleNavigation(keyCode, event);
                    break;
                case SELECTOR_GROUP:
                    // When the carousel view has focus the media control gets the event, otherwise the player controller does.
                    handled = currentState == OverlayState.FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED ?
                            mediaControlManager.handleKeyDown(keyCode, event) : videoPlayerController.handleKeyDown(keyCode, event);
                    break;
                case BACK_BUTTON:
                    // If the Carousel is fully visible, the back button slides the entire
                    // OverlayLayout down and out of view. In the other states the event
                    // is left unhandled.
                    if (currentState == OverlayState.FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED
                            || currentState == OverlayState.FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED) {
                        handled = enterInvisible();
                    }
                    break;
                case MEDIA_CONTROL_GROUP:
                    // Interacting with the media control schedules whichever auto-hide timer
                    // matches the current state. INVISIBLE schedules none.
                    switch (currentState) {
                        case PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY: {
                            // User has interacted with media control, schedule a task to fade out the overlay
                            fadeoutIfNeededTask.schedule(fadeOutIfNeededRunnable);
                            break;
                        }
                        case FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED:
                        case FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED: {
                            // since User has interacted with media control, schedule a task to slide down the overlay
                            slideDownIfNeededTask.schedule(slideDownIfNeededRunnable);
                            break;
                        }
                        default:
                            // no-op
                            break;
                    }

                    // This short-circuits: the video player controller is asked only when the
                    // media control does not handle the key.
                    handled = mediaControlManager.handleKeyDown(keyCode, event) || videoPlayerController.handleKeyDown(keyCode, event);
                    break;
            }
        }

        return handled;
    }

    /**
     * This undoes the registrations made in the constructor and onReady, then cancels both
     * auto-hide timers.
     */
    public void cleanUp() {
        mediaControlManager.cleanUp();
        videoPlayerController.cleanUp();
        carouselManager.cleanUp();
        this.uiEventBus.unregister(this);
        // playbackManager stays null until onReady or setPlaybackManager runs. When it is null,
        // onReady's listener registration was never made.
        if (playbackManager != null) {
            playbackManager.removeListener(this);
            this.uiEventBus.unregister(this.skipImageViewController);
        }

        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.cancel();
    }

    /**
     * Both timers are cancelled first. With enableAutoFadeOut false none is left running, so the
     * media control stays until an event hides it. The views change only on an actual transition,
     * and the method always returns true so key callers report the key handled.
     */
    private boolean enterPartiallyVisibleMediaControlOnly(final boolean enableAutoFadeOut) {
        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.cancel();

        if (enableAutoFadeOut) {
            log.debug("Scheduling fade out task.");
            fadeoutIfNeededTask.schedule(fadeOutIfNeededRunnable);
        }

        if (currentState != OverlayState.PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY) {
            currentState = OverlayState.PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY;
            carouselManager.hideCarousel();
            mediaControlManager.displayInPartiallyVisibleMode();
            overlayLayout.fadeIn();
            log.info("{} is entering half mode", OverlayManager.class.getSimpleName());
        }

        return true;
    }
    
    /**
     * This is entered from media-control-only mode, so the media control is not redisplayed: only
     * the carousel is shown and the layout slides up. Continuous play is paused while the carousel
     * is up.
     */
    private boolean enterFullyVisibleCarouselFocusedFromPartiallyVisibleMode() {
        currentState = OverlayState.FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED;
        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.schedule(slideDownIfNeededRunnable);
        playbackManager.setContinuousPlayPaused(true);
        carouselManager.showCarousel();
        overlayLayout.slideUp();
        return true;
    }

    /**
     * The overlay is not visible yet, so the media control is also put in fully visible mode, and
     * the layout both slides up and fades in.
     */
    private boolean enterFullyVisibleCarouselFocusedFromInvisibleMode() {
        currentState = OverlayState.FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED;
        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.schedule(slideDownIfNeededRunnable);
        playbackManager.setContinuousPlayPaused(true);
        mediaControlManager.displayInFullyVisibleMode();
        carouselManager.showCarousel();
        overlayLayout.slideUpFadeIn();
        return true;
    }

    private boolean enterInvisible() {
        return enterInvisible(null);
    }

    /**
     * Makes the entire overlay invisible
     * @return True.
     */
    private boolean enterInvisible(final Animator.AnimatorListener animatorListener) {
        // This is the only way out of the fully visible states, and it unpauses continuous play.
        // The pause set on entering those states is therefore always undone here.
        currentState = OverlayState.INVISIBLE;
        playbackManager.setContinuousPlayPaused(false);
        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.cancel();
        carouselManager.hideCarousel();
        overlayLayout.slideDownFadeOut(animatorListener);
        return true;
    }

    /**
     * This is reached only from media-control-only mode, where the carousel is already hidden and
     * continuous play was never paused. That is why, unlike enterInvisible, it touches neither.
     */
    private boolean fadeOut() {
        currentState = OverlayState.INVISIBLE;
        fadeoutIfNeededTask.cancel();
        slideDownIfNeededTask.cancel();
        overlayLayout.fadeOut();
        return true;
    }

    /**
     * Only the media-control-only overlay fades. A fully visible overlay is left for the
     * slide-down timer or the BACK and DOWN keys.
     */
    private void fadeOutIfNeeded() {
        if (currentState == OverlayState.PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY) {
            this.fadeOut();
        }
    }

    /**
     * In a fully visible state, both timers are cancelled and nothing is shown. The carousel stays
     * up with no auto slide-down until a later key or interaction schedules it.
     */
    private void fadeInIfNeeded(final boolean enableAutoFadeOut) {
        slideDownIfNeededTask.cancel();

        if (currentState == OverlayState.INVISIBLE || currentState == OverlayState.PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY) {
            log.info("Requesting to enter partially visible media controls.");
            enterPartiallyVisibleMediaControlOnly(enableAutoFadeOut);
        } else {
            fadeoutIfNeededTask.cancel();
        }
    }

    /**
     * INVISIBLE needs nothing. The fully visible states go through enterInvisible so that
     * continuous play is unpaused.
     */
    private void hideOverlayIfNeeded() {
        switch (currentState) {
            case PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY:
                this.fadeOut();
                break;
            case FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED:
            case FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED:
                enterInvisible();
                break;
        }
    }

    /**
     * This method handles navigation key events according to the current overlay state.
     * @param keyCode The key that was pressed.
     * @return True if we handled this event, false otherwise.
     */
    private boolean handleNavigation(final int keyCode, final KeyEvent event) {
        boolean isHandled;

        switch (currentState) {
            case INVISIBLE:
                isHandled = handleInvisibleStateKeyEvent(keyCode, event);
                break;
            case PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY:
                isHandled = handlePartiallyVisibleStateKeyEvent(keyCode, event);
                break;
            case FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED:
                slideDownIfNeededTask.schedule(slideDownIfNeededRunnable); // on navigation event from the carousel, reset the task so the slide down task start over
                // The state switches before the carousel sees the key, so a DOWN from the tabs
                // leaves the overlay in the carousel view state.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // we are leaving carousel tab
                    currentState = OverlayState.FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED;
                }

                isHandled = carouselManager.handleKeyDown(keyCode, event);
                break;
            case FULLY_VISIBLE_CAROUSEL_VIEW_FOCUSED:
                slideDownIfNeededTask.schedule(slideDownIfNeededRunnable); // on navigation event from the carousel, reset the task so the slide down task start over

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                    // UP moves to the tab state only when the carousel allows it. Otherwise the
                    // break below skips carouselManager.handleKeyDown entirely, with isHandled
                    // true.
                    if (carouselManager.shouldCarouselTabGetFocus()) {
                        currentState = OverlayState.FULLY_VISIBLE_CAROUSEL_TAB_FOCUSED;
                    } else {
                        // the carousel tab should not get focus, so absorb the key event
                        isHandled = true;
                        break;
                    }
                }

                isHandled = carouselManager.handleKeyDown(keyCode, event);

                // DOWN goes to the carousel first, then hides the whole overlay. It is always
                // reported handled, whatever the carousel returned.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // we are leaving carousel view
                    isHandled = enterInvisible();
                }

                break;
            default:
                // Unknown state. We return false to cede control of this event.
                isHandled = false;
        }

        return isHandled;
    }

    /**
     * Contains the logic for handling navigation when the overlay is in
     * the INVISIBLE state. In this case, only the DPAD keys are handled;
     * all other keys are ignored.
     * @param keyCode The keycode of the key that was pressed.
     * @param event The key event that simulated the key being pressed.
     * @return Whether or not we handled this event.
     */
    private boolean handleInvisibleStateKeyEvent(final int keyCode, final KeyEvent event) {
        boolean result;
        // UP shows only the media control, with auto fade-out. DOWN opens the carousel directly.
        // LEFT and RIGHT go to the player without showing anything.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = videoPlayerController.handleKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                log.info("Requesting to enter partially visible media controls due to DPAD UP key press");
                result = enterPartiallyVisibleMediaControlOnly(true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                result = enterFullyVisibleCarouselFocusedFromInvisibleMode();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Contains the logic for handling navigation when the overlay is
     * in the PARTIALLY_VISIBLE_MEDIA_CONTROL_ONLY state. In this case,
     * navigation keys cause the focus to move inside the MediaControl
     * view, or the carousel should be fully brought into view if navigation
     * does not apply to the MediaControl view.
     * @param keyCode The key that was pressed.
     * @param event The key event that simulates the key being pressed.
     * @return Whether or not we handled this event.
     */
    private boolean handlePartiallyVisibleStateKeyEvent(final int keyCode, final KeyEvent event) {
        // The media control gets the key first. Only when it declines is the fade-out scheduled
        // again and the key routed below: UP is absorbed, and DOWN expands to the carousel.
        boolean isHandled = mediaControlManager.handleKeyDown(keyCode, event);

        if (!isHandled) {
            log.debug("Scheduling task to fade out.");
            fadeoutIfNeededTask.schedule(fadeOutIfNeededRunnable);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // absorb the key event
                    isHandled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    isHandled = enterFullyVisibleCarouselFocusedFromPartiallyVisibleMode();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // we let video player controller handle these two keycodes
                    isHandled = videoPlayerController.handleKeyDown(keyCode, event);
                    break;
                default:
                    isHandled = false;
                    break;
            }
        }

        return isHandled;
    }

    /**
     * The constructor is private, so only OverlayManager creates instances. run() posts, so
     * fadeOutIfNeeded reads currentState on the handler thread whatever thread calls run().
     */
    class FadeOutIfNeededRunnable implements Runnable {
        private FadeOutIfNeededRunnable() {}

        @Override
        public void run() {
            uiHandler.post( new Runnable() {
                @Override
                public void run() {
                    fadeOutIfNeeded();
                }
            });
        }
    }

    /**
     * Same posting pattern. It hides the overlay in either visible mode.
     */
    class SlideDownIfNeededRunnable implements Runnable {
        private SlideDownIfNeededRunnable() {}

        @Override
        public void run() {
            uiHandler.post( new Runnable() {
                @Override
                public void run() {
                    hideOverlayIfNeeded();
                }
            });
        }
    }

    /**
     * The flag is fixed at construction, so each instance always fades in with the same auto
     * fade-out choice.
     */
    class FadeInIfNeededRunnable implements Runnable {
        private final boolean requireAutoFadeOut;

        public FadeInIfNeededRunnable(boolean enableAutoFadeOut) {
            this.requireAutoFadeOut = enableAutoFadeOut;
        }

        @Override
        public void run() {
            uiHandler.post( new Runnable() {
                @Override
                public void run() {
                    fadeInIfNeeded(requireAutoFadeOut);
                }
            });
        }
    }
}

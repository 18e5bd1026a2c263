package com.amazon.videoads.android.ui.carousel;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.videoads.android.app.IComponentRegistry;
import com.amazon.videoads.android.metadata.model.CarouselItemList;
import com.amazon.videoads.android.metadata.model.CarouselItemListConverter;
import com.amazon.videoads.android.metadata.model.ICarouselItem;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.ui.controller.IRemoteController;
import com.amazon.videoads.android.ui.provider.ICarouselItemProvider;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Strings;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link CarouselManager} object.
 */
@Singleton
public class CarouselManager implements IComponentRegistry.IComponentRegistryReadyListener,
    IDataAggregator.IDataListener<CandidateList>, IRemoteController {

    private static final Logger log = LoggerFactory.getLogger(CarouselManager.class);

    private static final String STRATEGY_IDS_SEPARATOR = ",";

    private final ThumbnailCarouselView carouselView;

    private final TextView carouselMessageHint;

    private final CarouselViewBuilder carouselViewBuilder;

    private final ICarouselTabManager<CarouselTabView> carouselTabManager;

    private final CarouselItemListConverter carouselItemListConverter;

    private final Handler uiHandler;

    private final IEventBus uiEventBus;

    /**
     * Insertion order matters: findNextCarouselTabId walks these keys in order, so the next tab is
     * the one added after the current one. If setAdapter replaces this map, the order becomes that
     * map's own order.
     */
    private Map<String, CarouselAdapter> adaptersMap = new LinkedHashMap<String, CarouselAdapter>();

    /**
     * Volatile because the posted runnable in hideCarousel writes this flag on the UI handler's
     * thread, while handleKeyDown and isCarouselVisible may read it from other threads.
     */
    private volatile boolean isCarouselVisible = false;

    private Map<String, Integer> tabIdToCarouselPositionMap = new HashMap<String, Integer>();

    private String currentCarouselTabId;

    private PlaybackManager playbackManager;

    private IDataAggregator dataAggregator;

    private ConfigUtils.Instance configInstance;

    /**
     * Set once in onReady and read by startFetchingCandidateList on a background thread. A new
     * list is assigned each time instead of changing the old one.
     */
    private volatile List<String> strategyIds;

    private IEventBus metricBus;

    /**
     * Constructs a new {@link CarouselManager}.
     */
    @Inject
    public CarouselManager(ThumbnailCarouselView carouselView, TextView carouselMessageHint,
                           CarouselViewBuilder carouselViewBuilder,
                           ICarouselTabManager<CarouselTabView> carouselTabManager,
                           CarouselItemListConverter carouselItemListConverter,
                           @Named("uiHandler") Handler uiHandler,
                           @Named("uiEventBus") IEventBus uiEventBus) {
        this.carouselView = carouselView;
        this.carouselMessageHint = carouselMessageHint;
        this.carouselViewBuilder = carouselViewBuilder;
        this.carouselTabManager = carouselTabManager;
        this.carouselItemListConverter = carouselItemListConverter;
        this.uiHandler = uiHandler;
        this.uiEventBus = uiEventBus;
    }

    /**
     * @return the current carousel's tab ID
     */
    public String getCurrentCarouselTabId() {
        return currentCarouselTabId;
    }

    /**
     * @return the current carousel view
     */
    public ThumbnailCarouselView getCarouselView() {
        return carouselView;
    }

    /**
     * Switches the current carousel to specific tab ID {@link CarouselAdapter}.
     * Does nothing if no {@link CarouselAdapter} exists for the tab ID.
     *
     * @param carouselTabId the carousel tab ID
     */
    public void switchCarousel(final String carouselTabId) {

        // This must run before currentCarouselTabId changes, so the position is stored under the
        // tab being left. It runs even when no adapter exists for carouselTabId.
        saveCurrentCarouselPosition();

        CarouselAdapter carouselAdapter = adaptersMap.get(carouselTabId);

        if (carouselAdapter != null) {
            // Determine if the transition should be animated, if carousel tab has focus then the
            // transition should be animated otherwise don't animate
            boolean triggerAnimation = carouselTabManager.hasFocus();

            // Focus on tab in parameter list
            carouselTabManager.focusTab(carouselTabId);
            currentCarouselTabId = carouselTabId;

            // The builder is given the adapter before the view gets it through setAdapter.
            carouselViewBuilder
                .setCarouselView(carouselView)
                .setCarouselAdapter(carouselAdapter)
                .build();

            // Without tab focus there is no transition animation, so the adapter swap is wrapped
            // in a fade out and fade in.
            if (!triggerAnimation) {
                carouselView.fadeOut();
            }

            carouselView.setAdapter(carouselAdapter);
            // if we have a selected item for this carousel set it correctly
            // tabIdToCarouselPositionMap does not have selected position if start to load
            // candidate lists and users switch tabs
            int position = tabIdToCarouselPositionMap.get(carouselTabId) == null ? 0 :
                               tabIdToCarouselPositionMap.get(carouselTabId);

            carouselView.setSelection(position);
            carouselView.onShow();

            if (!triggerAnimation) {
                carouselView.fadeIn();
            }
        }
    }

    /**
     * Switches to the next available carousel.
     *
     * @return the next carousel id. Returns same as current carousel id if next carousel doesn't exists.
     */
    public String switchToNextCarousel() {
        String nextCarouselTabId = findNextCarouselTabId();
        // This is null only when there is no current tab, so null is returned in that case too. On
        // the last tab the current ID comes back, and switchCarousel re-runs for the same tab.
        if (nextCarouselTabId == null) {
            nextCarouselTabId = currentCarouselTabId;
        } else {
            switchCarousel(nextCarouselTabId);
        }
        return nextCarouselTabId;
    }

    @Subscribe
    public void onMediaStarted(IPlaybackEvent.MediaStarted event) {
        log.info("Received on media started.");
        // startFetchingCandidateList asserts that it is not on the UI thread, so this event must
        // arrive on a background thread.
        setUpForNewMedia();
    }

    private void setUpForNewMedia() {

        // The playback manager is null until onReady, so media events that arrive earlier start no
        // fetch.
        if (playbackManager != null) {
            startFetchingCandidateList(playbackManager.getCurrentOrPendingContentId());
        }
    }

    public void playUserSelectedContent(String contentToPlay, long currentProgress) {
        log.info("User selected {} to play", contentToPlay);

        // The field is read once so that the null check and the call use the same instance.
        PlaybackManager playbackManager = this.playbackManager;
        if (playbackManager == null) {
            log.warn("User selected video {}, before PlayBackManager was set", contentToPlay);
        } else {
            playbackManager.playNow(contentToPlay, currentProgress);
        }
    }

    public void onUserLastInteracted() {
        uiEventBus.post(new ICarouselEvent.userLastInteracted());
    }

    /**
     * Removes this object from the playback manager's listeners so it can be garbage collected.
     */
    public void cleanUp() {
        // Pairs with addListener in onReady. Before onReady there is nothing to remove.
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }
    }

    /**
     * Find the next carousel tab ID for showing the next carousel.
     *
     * @return a next carousel tab ID, the current tab ID if there is no next one,
     *         or null if there is no current carousel tab ID
     */
    private String findNextCarouselTabId() {

        if (currentCarouselTabId == null) {
            return null;
        }

        Iterator<String> tabIdsIterator = adaptersMap.keySet().iterator();
        while (tabIdsIterator.hasNext()) {
            // Tab IDs are compared ignoring case, and the first key that matches decides the
            // result.
            if (tabIdsIterator.next().equalsIgnoreCase(currentCarouselTabId)) {
                // There is no wrap-around. With keys A, B, C and current C, this returns C.
                return tabIdsIterator.hasNext() ? tabIdsIterator.next() : currentCarouselTabId;
            }
        }

        // If the current ID matches no key, it is returned unchanged.
        return currentCarouselTabId;
    }

    /**
     * Saves the currently selected position to a map keyed by the current carousel tab ID.
     *
     * From this map, we will be able to figure out in the next switchCarousel call
     * as to where should we place our focus.
     */
    private void saveCurrentCarouselPosition() {
        if (currentCarouselTabId != null) {
            tabIdToCarouselPositionMap.put(currentCarouselTabId, getCurrentSelectedItemPosition());
        }

    }

    // State

    /**
     * Returns the total number of carousels.
     *
     * @return the total number of carousels
     */
    public int getTotalCarousels() {
        return adaptersMap.size();
    }

    /**
     * Returns the framework selected carousel item.
     *
     * @return a carousel item
     */
    public ICarouselItemProvider<ICarouselItem> getCurrentSelectedItem() {
        // Unchecked cast: every item the view's adapter holds must be an ICarouselItemProvider.
        return (ICarouselItemProvider<ICarouselItem>) carouselView.getSelectedItem();
    }

    /**
     * Returns the carousel item found at index {@code position} of current carousel.
     *
     * @param position the index position
     *
     * @return the carousel item
     */
    public ICarouselItemProvider<ICarouselItem> getCurrentItem(int position) {
        return getItem(currentCarouselTabId, position);
    }

    /**
     * Returns the carousel item found at index {@code position} of carousel with tab id
     * {@code carouselTabId}
     *
     * @param carouselTabId the carousel tab id
     * @param position      the index position
     *
     * @return the carousel item
     */
    public ICarouselItemProvider<ICarouselItem> getItem(String carouselTabId, int position) {

        CarouselAdapter adapter = getAdapter(carouselTabId);
        if (adapter == null) {
            return null;
        } else {
            // double check the boundary of position, because the current selected position might be
            // out of the adapter's boundary
            if (position >= adapter.getCount()) {
                // When the position is out of range, the fallback is the view's selected item.
                // That item belongs to the tab shown, which may not be carouselTabId.
                return getCurrentSelectedItem();
            } else {
                return (ICarouselItemProvider<ICarouselItem>)adapter.getItem(position);
            }
        }
    }

    /**
     * Returns the information of AdapterView which shows current selected item position.
     *
     * @return the AdapterView.getSelectedItemPosition() of the current carousel
     */
    public int getCurrentSelectedItemPosition() {
        return carouselView.getSelectedItemPosition();
    }

    /**
     * @return the current carousel's {@link CarouselAdapter}'s item count.
     */
    public int getCurrentTotalItems() {
        // This returns 0 when nothing is loaded, and also when the current tab has no adapter.
        if (adaptersMap.isEmpty()) {
            return 0;
        }
        CarouselAdapter adapter = adaptersMap.get(currentCarouselTabId);
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * @return the total {@link CarouselAdapter}'s item count across all tabs.
     */
    public int getTotalItems() {
        int totalItems = 0;
        if (adaptersMap.isEmpty()) {
            return totalItems;
        }

        // Adds every tab's count. For example, tabs holding 5 and 3 items give 8.
        for (String carouselTabId : adaptersMap.keySet()) {
            CarouselAdapter adapter = adaptersMap.get(carouselTabId);
            if (adapter != null) {
                totalItems += adapter.getCount();
            }
        }

        return totalItems;
    }


    /**
     * Gets the DecoratedCoverView shown at the specified location.
     *
     * @param relativeIndex the relative location of carousel item that we want to get childView from.
     *                      relative position +1 means the item is on the right side of the focus.
     * @return the DecoratedCoverView shown at the specified location.
     */
    public DecoratedCoverView getCurrentItemView(int relativeIndex) {
        // The child at that offset must be a DecoratedCoverView, or the cast throws.
        return (DecoratedCoverView) carouselView.getChildView(relativeIndex);
    }

    /**
     * Gets the DecoratedCoverView shown at the center location.
     *
     * @return DecoratedCoverView shown at the center location.
     */
    public DecoratedCoverView getCurrentSelectedItemView() {
        return (DecoratedCoverView) carouselView.getSelectedView();
    }

    // Adapters

    /**
     * Gets the current adapter.
     *
     * @return current {@link CarouselAdapter}; maybe null
     */
    public CarouselAdapter getCurrentAdapter() {
        return adaptersMap.get(currentCarouselTabId);
    }

    /**
     * Gets the {@link CarouselAdapter}, with a matching carousel tab ID.
     *
     * @param carouselTabId the carousel tab ID to match
     *
     * @return a {@link CarouselAdapter} and can be null
     */
    public CarouselAdapter getAdapter(String carouselTabId) {
        return adaptersMap.get(carouselTabId);
    }

    /**
     * Gets the adapters
     *
     * @return the map of carousel tab IDs to {@link CarouselAdapter}s
     */
    public Map<String, CarouselAdapter> getAdapters() {
        // This is the live map, not a copy, so changes made through it change this manager.
        return adaptersMap;
    }

    /**
     * Sets the adapters.
     *
     * @param adaptersMap the map of carousel tab IDs to {@link CarouselAdapter}s to set; ignored if null
     */
    public void setAdapter(Map<String, CarouselAdapter> adaptersMap) {
        if (adaptersMap != null) {
            // Replacing the map does not touch tabIdToCarouselPositionMap or currentCarouselTabId,
            // which keep their entries for the previous tabs.
            this.adaptersMap = adaptersMap;
        }
    }


    /**
     * Add {@link CarouselAdapter} with a carousel tab ID.
     *
     * @param carouselTabId the {@link CarouselAdapter}'s carousel tab ID
     */
    public void addAdapter(String carouselTabId, String tabDisplayName, List<ICarouselItem> carouselItemList) {
        CarouselAdapter carouselAdapter =
            carouselViewBuilder.createAdapter(carouselItemList);

        log.debug("Carousel populate: add adapter with Id {}", carouselTabId);
        // The adapter is registered before the tab is created, so it is already in adaptersMap
        // once the tab exists.
        addAdapter(carouselTabId, carouselAdapter);

        // Tell TabManager to add a UI tab for displaying the carousel item list
        log.debug("Carousel populate: create tab for {} with Id {} including items {}",
                     tabDisplayName, carouselTabId, carouselItemList.size());
        carouselTabManager.addTab(carouselTabId, tabDisplayName);
        // The carousel shows the selected tab's list: the first tab in render order, whichever list
        // arrived first.
        if (carouselTabManager.getSelectedTab() != null) {
            currentCarouselTabId = carouselTabManager.getSelectedTab().getCarouselTabId();
        }
    }

    /**
     * Add {@link CarouselAdapter} with a carousel tab ID.
     *
     * @param carouselTabId  the {@link CarouselAdapter}'s carousel tab ID
     * @param adapter        a {@link CarouselAdapter} to add
     */
    public void addAdapter(String carouselTabId, CarouselAdapter adapter) {
        // If this is the first adapter when just created, set default position for showing
        // carousel item list as 0 (left most position)
        if (currentCarouselTabId == null) {
            // Only the first adapter added since the last clear becomes current. Later adds leave
            // the current tab alone.
            currentCarouselTabId = carouselTabId;
        }
        adaptersMap.put(carouselTabId, adapter);
        // Re-adding an existing ID replaces its adapter and resets its saved position to 0. The
        // key keeps its original place in the LinkedHashMap.
        tabIdToCarouselPositionMap.put(carouselTabId, 0);
    }

    /**
     * Removes all {@link CarouselAdapter}s.
     *
     */
    public void clearAdapters() {
        // All three are cleared together so that no saved position or current ID refers to a
        // removed adapter.
        adaptersMap.clear();
        tabIdToCarouselPositionMap.clear();
        currentCarouselTabId = null;
    }

    /**
     * Removes all {@link CarouselAdapter}s, carousel items and Carousel Tabs.
     *
     */
    public void clearCarousels() {
        // hideCarousel only posts its work. When this runs on the UI thread, the focus release
        // happens after the rest of this method.
        hideCarousel();
        clearAdapters();
        ((AdapterView) carouselView).setAdapter((Adapter) null);
        carouselTabManager.removeAllTabView();
        log.debug("Carousel populate: Removed carouselItemView and carouselTabView in {}",
            CarouselManager.class.getSimpleName());
    }

    public void showCarousel() {
        // make it visible to enable carousel view and transition element
        carouselView.onEnter();
        carouselView.onShow();

        // assign focus so key event can be received
        setCarouselFocus();
        log.debug("showCarousel() is invoked by {}", CarouselManager.class.getSimpleName());
    }

    public void hideCarousel() {
        // Posted so it can be called from any thread. isCarouselVisible stays true until the
        // runnable has run.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                carouselView.clearFocus();
                carouselView.setFocusable(false);
                carouselTabManager.releaseFocus();
                isCarouselVisible = false;
            }
        });
    }

    public boolean shouldCarouselTabGetFocus() {
        // Tabs take focus only when there is more than one. With a single tab, DPAD_UP always goes
        // through focusSelectedTab.
        return carouselTabManager.getCarouselTabViewCount() > 1;
    }

    public boolean isCarouselVisible() {
        return isCarouselVisible;
    }

    private void setCarouselFocus() {
        carouselTabManager.selectCurrentFocusedTab();
        // Set at once on the calling thread, unlike the posted reset in hideCarousel.
        isCarouselVisible = true;
        carouselView.setFocusable(true);
        carouselView.requestFocus();
    }

    /**
     * Api for clients to programmatically move carousel tab focus to the default tab.
     */
    public void toDefaultCarouselTab() {
        carouselTabManager.switchToDefaultTab();
    }

    /**
     * Check the focus state of the carousel view.
     *
     * @return true if focused, false otherwise
     */
    public boolean isCarouselViewFocused() {
        return carouselView.hasFocus();
    }

    /**
     * Check the focus state of the {@link CarouselTabView}.
     *
     * @return true if focused, false otherwise
     */
    public boolean isCarouselTabFocused() {
        return carouselTabManager.hasFocus();
    }

    private void informPopulatedEventToListeners() {
        log.debug("Informs listener CarouselPopulated from {}", CarouselManager.class.getSimpleName());
        uiEventBus.post(new ICarouselEvent.CarouselPopulated());
    }

    public void informClickEventToListeners(String contentId, long timeStamp) {
        log.debug("Informs listener CarouselItemViewClicked from {}", CarouselManager.class.getSimpleName());
        uiEventBus.post(new ICarouselEvent.CarouselItemViewClicked(contentId, timeStamp));
    }

    public boolean isCarouselPopulated() {
        return !getAdapters().isEmpty();
    }

    /**
     * Acts only while the carousel is visible, and only on DPAD_UP and DPAD_DOWN. Every other key
     * returns false so it is passed on.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {

        boolean eventHandled = false;

        if (isCarouselVisible) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:

                    if (shouldCarouselTabGetFocus() && isCarouselTabFocused()) {
                        // Do nothing, the carousel tab is already in focus
                        eventHandled = true;
                    } else {
                        carouselTabManager.focusSelectedTab();
                        eventHandled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    // The focused tab is selected before focus is checked, so the carousel then
                    // shows that tab.
                    carouselTabManager.selectCurrentFocusedTab();
                    if (isCarouselTabFocused()) {
                        setCarouselFocus();
                        // The metric is recorded only when focus moves from the tabs down into the
                        // carousel.
                        recordCarouselTabSelectedMetric();
                        eventHandled = true;
                    } else {
                        // DPAD_DOWN from the carousel itself hides it and returns false, so the
                        // key is still passed on.
                        hideCarousel();
                    }
                    break;
                default:
                    break;
            }
        }
        return eventHandled;
    }

    @Override
    public void onDataLoaded(final String contentId, final CandidateList candidateList) {
        final CarouselItemList carouselItemList = carouselItemListConverter.convertFromCandidateList(candidateList);
        // A list that fails to convert (an empty one) adds no tab and posts no CarouselPopulated
        // event. Unless another list has filled the carousel, the carousel is hidden and the hint
        // shown, as for a failed list.
        if (carouselItemList == null) {
            log.info("Carousel populate: unable to get carouselItemList because it is null while contentId is {}",
                        contentId);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentAdapter() == null) {
                        carouselView.hide();
                        carouselMessageHint.setVisibility(View.VISIBLE);
                    }
                }
            });
            return;
        }
        // Conversion runs on the caller's thread, but all adapter and view changes happen on
        // uiHandler. The clear posted by prepareCarousels is queued ahead of these adds.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                log.debug("Carousel populate: Current number of carousels is {} and current carouselItemListId is {}",
                             getTotalCarousels(), carouselItemList.getCarouselTabId());
                String carouselTabId = carouselItemList.getCarouselTabId();
                String tabDisPlayName = carouselItemList.getTabDisplayName();

                log.debug("Carousel populate: start to populate carouselView {} and carouselTabView {}",
                             carouselTabId, tabDisPlayName);
                addAdapter(carouselTabId, tabDisPlayName, carouselItemList.getCarouselItems());

                // Visibility follows the current tab, which is the first one added since the last
                // clear, not the list that was just added.
                CarouselAdapter carouselAdapter = getCurrentAdapter();
                if (carouselAdapter != null && !carouselAdapter.isEmpty()) {
                    carouselView.show();
                    carouselMessageHint.setVisibility(View.GONE);
                    carouselViewBuilder
                        .setCarouselView(carouselView)
                        .setCarouselAdapter(getCurrentAdapter())
                        .build();
                } else {
                    carouselView.hide();
                    carouselMessageHint.setVisibility(View.VISIBLE);
                    log.info("Carousel populate: No related videos available for the current primary content.");
                }
                // when carousel populate is complete, inform to the listeners
                informPopulatedEventToListeners();
            }
        });
    }

    @Override
    public void onFailure(String contentId) {
        // Tabs and adapters already added for other strategies are left in place. Only the view is
        // hidden and the hint shown.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                carouselView.hide();
                carouselMessageHint.setVisibility(View.VISIBLE);
                log.info("Carousel populate: no related videos available for the current primary content.");

            }
        });
    }

    public void startFetchingCandidateList(final String contentId) {

        ThreadUtils.assertNotOnUiThread("startFetchingCandidateList method is supposed to be " +
                                            "called on background thread.");

        // Stays null until onReady finds a non-empty "supportedStrategies" value.
        if (strategyIds == null) {
            log.warn("Carousel populate: unable to find strategy IDs from {}", strategyIds);
            return;
        }

        // Clear tab and carousel before fetch CandidateList in case unable to get new list for populating
        prepareCarousels();

        for (String strategyId : strategyIds) {
            log.info("Carousel populate: fetching list for {} with strategy {}", contentId, strategyId);
            // One fetch per strategy, with this manager as the listener. Each successful result
            // adds one tab.
            dataAggregator.fetchCandidateList(strategyId, contentId, this);
        }
    }

    private void recordCarouselTabSelectedMetric() {
        // Null until onReady, or if the registry supplies no metric bus.
        if (metricBus != null) {
            CarouselTabView currentCarouselTabView = carouselTabManager.getSelectedTab();

            if (currentCarouselTabView != null) {
                metricBus.post(new IEvent.CarouselTabSelected(currentCarouselTabView.getCarouselTabId()));
            }
        }
    }

    public void recordCarouselItemClickedMetric(String itemContentId, String refTag) {
        if (metricBus != null) {
            metricBus.post(new IEvent.CarouselItemClicked(itemContentId, refTag));
        }
    }

    /**
     * Called when the {@link IComponentRegistry} is ready; takes the components this manager depends on.
     */
    @Override
    public void onReady(IComponentRegistry registry) {
        // The registry must supply a playback manager here, because it is dereferenced without a
        // check.
        playbackManager = registry.getPlaybackManager();
        playbackManager.addListener(this);

        configInstance = registry.getConfigInstance();
        dataAggregator = registry.getDataAggregator();
        metricBus = registry.getMetricBus();

        // This runs last, because it needs configInstance, which is assigned above.
        setupStrategyIds();

        // As in OverlayManager: if playback began before this listener was added, MediaStarted
        // was never delivered, so the lists are fetched here.
        if (playbackManager.isPlaying()) {
            setUpForNewMedia();
        }
    }

    private void setupStrategyIds() {
        if (configInstance != null) {
            String strategyIdsString = configInstance.getString("supportedStrategies");

            if (Strings.isNullOrEmpty(strategyIdsString)) {
                log.debug("Unable to set strategyIds from configInstance as strategyIdsString is null.");
            } else {
                // Splits on commas without trimming. "a,b" gives [a, b], "a, b" gives "a" and "
                // b", and "a,b," gives [a, b] because String.split drops trailing empty strings.
                strategyIds = new ArrayList<String>(Arrays.asList(strategyIdsString.split(STRATEGY_IDS_SEPARATOR)));
            }
        }
    }

    private void prepareCarousels() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Old tab views are removed and the render order is set before the adapters are
                // cleared.
                initializeTabOrder();
                clearAdapters();
            }
        });
    }

    private void initializeTabOrder() {
        carouselTabManager.removeAllTabView();
        // The render order comes from the configured strategy ID list.
        carouselTabManager.defineRenderOrder(strategyIds);
    }
}

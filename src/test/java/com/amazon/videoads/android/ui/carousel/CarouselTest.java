/*
 * The tests drive the carousel through real key dispatch and frame-by-frame drawing, checking the
 * server's requests, focus, selection, tabs, description text, animations, metrics and the pixels
 * drawn. start() sends "startPlayback", waits for the service's injection, pauses the
 * Choreographer, and waits until the video plays and the lists have either produced all their tabs
 * or shown the hint. press() sends a key down and up through the window's ViewRootImpl and then
 * runs frames. frame() advances the main looper by 16 ms and draws the decor view onto a shared
 * canvas. until() runs frames against a 20 second wall-clock deadline. The stub server's
 * "supportedStrategies" setting chooses which lists exist, and tabCount() reads it to know how
 * many tabs to wait for.
 */
package com.amazon.videoads.android.ui.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.DefaultMissingImageFactory;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.adapter.CarouselListener;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.util.ResourceImageLoader;
import com.amazon.tv.util.Utils;
import com.amazon.tv.view.MiniDescriptionTextView;
import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.EventRecorder;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.adapter.ThumbnailCarouselAdapter;
import com.amazon.videoads.android.ui.provider.ThumbnailCarouselItemProvider;
import com.amazon.videoads.app.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AiryRenderer;
import stubs.host.ContentPlatformServer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

/**
 * The related-videos carousel from the launcher's start, with the remote's keys going through the
 * window as the device's input does (so the system's focus navigation applies) and the window
 * drawn every frame as the device's display does (the carousel moves, scales and loads its covers
 * as it draws).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CarouselTest {
    private final Launcher launcher = new Launcher();
    /**
     * One stub server per test instance. Its requests list records each request's path and query
     * in order, and its serviceConfig map holds the settings a test overrides.
     */
    private final ContentPlatformServer server = ContentPlatformServer.start();
    private PlaybackService service;
    private PlaybackActivity activity;
    /**
     * The canvas is made on the first frame at the decor view's size and reused by every later
     * frame.
     */
    private Canvas screen;

    /**
     * The launcher library's image cache and its missing image are process-wide singletons, whose
     * files live in the cache folder of the Application that made them; each test has its own
     * Application.
     */
    @Before
    @After
    public void reset() {
        // Strategy overrides are cleared before and after each test, so they never carry into the
        // next one.
        server.serviceConfig.clear();
        ImageManager.setInstance(null);
        // With these static instances nulled, their next use builds them again under the current
        // test's Application.
        ReflectionHelpers.setStaticField(DefaultMissingImageFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ResourceImageLoader.class, "sInstance", null);
    }

    @After
    public void closeActivities() {
        launcher.closeActivities();
        // start() pauses the Choreographer through a static setting, so it is resumed here to give
        // later tests the default behaviour.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void mediaStartFetchesOneListPerStrategyAndEachBecomesATabWithItsItems() {
        // Only requests made after this index, that is by this start, are examined.
        final int from = server.requests.size();
        start("B0SHORT002");

        final List<String> lists = new ArrayList<>();
        for (final String request : server.requests.subList(from, server.requests.size())) {
            // The filter keeps list fetches for this content id, skips continuous play, and strips
            // the query string. Sorting makes the check independent of fetch order.
            if (request.contains("contentId=B0SHORT002") && !request.contains("/continuousPlay")
                    && request.startsWith("/discovery/lists/")) {
                lists.add(request.substring(0, request.indexOf('?')));
            }
        }
        lists.sort(null);
        assertEquals(List.of("/discovery/lists/channelVideos", "/discovery/lists/relatedVideos"), lists);
        // With no override, the strategies are relatedVideos then channelVideos, and the tabs
        // follow in that order with the first tab's items shown.
        assertEquals(List.of("Related", "More from this channel"), tabTexts());
        assertEquals(List.of("B0SHORT005", "B0SHORT001"), itemIds());
        assertEquals(View.VISIBLE, carousel().getVisibility());
        assertEquals(View.GONE, hint().getVisibility());
    }

    @Test
    public void anEmptyListHidesTheCarouselAndShowsTheHint() {
        // The last video of the catalog has no video after it.
        server.serviceConfig.put("supportedStrategies", "continuousPlay");
        start("B0SHORT006");

        until("the hint", () -> hint().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, carousel().getVisibility());
        assertEquals(0, tabs().getChildCount());
    }

    @Test
    public void aFailedListHidesTheCarouselAndShowsTheHint() {
        // A strategy the server does not know makes the list request fail, which must lead to the
        // same hint as an empty list.
        server.serviceConfig.put("supportedStrategies", "noSuchList");
        start("B0SHORT002");

        until("the hint", () -> hint().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, carousel().getVisibility());
    }

    @Test
    public void downOpensTheFocusedCarouselRightScrollsItShowsTheDescriptionPreloadsAfterTheDwellAndItSlidesDownWhenIdle() {
        start("B0SHORT002");
        final View overlay = activity.findViewById(R.id.overlayLayout);
        // The overlay starts pushed down off its resting place, with the carousel not yet up.
        assertTrue(overlay.getTranslationY() > 0);

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        until("the carousel up", () -> overlay.getTranslationY() == 0 && overlay.getAlpha() == 1);
        assertSame(carousel(), activity.getWindow().getDecorView().findFocus());
        assertEquals(0, carousel().getSelectedItemPosition());
        assertTrue(selectedCover().isSelected());
        assertEquals(View.VISIBLE, description().getVisibility());
        assertEquals("Forest Rain (1 min 3 sec)", description().getText().toString());

        final int from = server.requests.size();
        // No frames follow this press, so the dwell check below runs before any time passes.
        // until() then draws frames until the preload request for the newly selected item shows
        // up.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertEquals(1, carousel().getSelectedItemPosition());
        assertEquals("Mountain Lake at Dawn (1 min 35 sec)", description().getText().toString());
        assertFalse("preloaded before the dwell", requested(from, "B0SHORT001"));
        until("the preload", () -> requested(from, "B0SHORT001"));
        // The selected cover stands out: full size and not dimmed, the others smaller and dimmed.
        assertTrue(selectedCover().isSelected());
        assertEquals(1f, selectedCover().getScaleX(), 0.01f);
        assertEquals(0f, selectedCover().getDimmedAmount(), 0f);
        // Child 0 is the cover left of the selection. It must be both scaled below 1 and dimmed.
        final View other = carousel().getChildView(0);
        assertTrue(other.getScaleX() < 1f && ((DecoratedCoverView) other).getDimmedAmount() > 0f);
        assertTrue(overlay.getTranslationY() == 0 && carousel().isFocused());

        // With no more keys, frames run until the idle timeout slides the overlay down and focus
        // leaves the carousel.
        until("the slide down", () -> overlay.getTranslationY() > 0 && !carousel().hasFocus());
    }

    @Test
    public void holdingRightLongScrollsOnlyOnceTheHoldPassesThreeQuartersOfASecond() {
        start("B0SHORT001");
        press(KeyEvent.KEYCODE_DPAD_DOWN);

        // Repeats are sent with the same down time at 0, 100 and 800 ms, with repeat counts 0, 1
        // and 2. Only the 800 ms repeat is past three quarters of a second, and only it turns long
        // scrolling on.
        final long down = SystemClock.uptimeMillis();
        hold(down, down, 0);
        hold(down, down + 100, 1);
        assertFalse(carousel().isLongScrolling());
        hold(down, down + 800, 2);
        assertTrue(carousel().isLongScrolling());
    }

    @Test
    public void aListenerThatRemovesItselfWhenAnItemIsSelectedLeavesTheNextListenerCalled() {
        start("B0SHORT001");
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        final CarouselAdapter adapter = carousel().getAdapter();
        final List<Integer> selected = new ArrayList<>();
        // The first listener removes itself while selection is being dispatched. The second must
        // still be called with position 1, so the adapter has to cope with its listener list
        // changing mid-dispatch.
        adapter.addListener(new CarouselListener() {
            @Override
            public void onCarouselItemSelected(final CarouselView<?> carousel, final View item, final int position) {
                adapter.removeListener(this);
            }
        });
        adapter.addListener(new CarouselListener() {
            @Override
            public void onCarouselItemSelected(final CarouselView<?> carousel, final View item, final int position) {
                selected.add(position);
            }
        });

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(selected.contains(1));
    }

    /** The remote's right key, held since down, reaching the focused carousel as the device's input repeats it. */
    private void hold(final long down, final long at, final int repeat) {
        // The key goes straight to the carousel's onKeyDown rather than through the window, so the
        // test sets the event time and repeat count itself. The carousel must report the key as
        // handled.
        assertTrue(carousel().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(down, at, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat)));
    }

    @Test
    public void upMovesToTheTabsWhichSwitchTheCarouselKeepingEachTabsPositionAndDownReturns() {
        start("B0SHORT004");
        // Down, then right three times and left once, leaves the first tab at position 2 of its
        // four items.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(List.of("B0SHORT005", "B0SHORT006", "B0SHORT001", "B0SHORT003"), itemIds());
        assertEquals(2, carousel().getSelectedItemPosition());

        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(tab(0).isFocused());
        assertEquals(View.GONE, description().getVisibility());
        // Right on the tab row moves focus to tab 1, which swaps in that tab's items at position
        // 0.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tab(1).isFocused());
        assertEquals(List.of("B0SHORT006", "B0SHORT003"), itemIds());
        assertEquals(0, carousel().getSelectedItemPosition());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(carousel().isFocused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("City Lights (1 min 14 sec)", description().getText().toString());

        // Going back to tab 0 brings back its saved position 2 and its description.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(tab(0).isFocused());
        assertEquals("B0SHORT005", itemIds().get(0));
        assertEquals(2, carousel().getSelectedItemPosition());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(carousel().isFocused());
        assertEquals("Mountain Lake at Dawn (1 min 35 sec)", description().getText().toString());

        press(KeyEvent.KEYCODE_DPAD_UP);
        // Tab 1 kept the position 1 it was left at.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, carousel().getSelectedItemPosition());
    }

    @Test
    public void withOneTabUpStaysInTheCarousel() {
        // With a single strategy there is one tab, and the assertions require up to keep focus in
        // the carousel.
        server.serviceConfig.put("supportedStrategies", "relatedVideos");
        start("B0SHORT002");
        press(KeyEvent.KEYCODE_DPAD_DOWN);

        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(carousel().isFocused());
        assertFalse(tab(0).isFocused());
    }

    @Test
    public void centerPlaysTheSelectedVideoPostsTheClickAndSlidesTheCarouselDown() {
        start("B0SHORT002");
        // Both recorders are attached before the keys, so the first PlayNow and
        // CarouselItemClicked events recorded come from this press.
        final EventRecorder playback = EventRecorder.on(service.getPlaybackManager());
        final EventRecorder metrics = EventRecorder.on(service.getMetricBus());
        final View overlay = activity.findViewById(R.id.overlayLayout);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("the picked video", () -> "B0SHORT001".equals(AiryRenderer.latest().getPlayer().getContentId())
                && AiryRenderer.latest().getPlayer().isPlaying());
        assertTrue(playback.has(IPlaybackEvent.NewContentRequestedToPlay.class));
        assertEquals("B0SHORT001", metrics.all(IEvent.PlayNow.class).get(0).getContentId());
        final IEvent.CarouselItemClicked clicked = metrics.all(IEvent.CarouselItemClicked.class).get(0);
        assertEquals("B0SHORT001", clicked.getContentId());
        // The ref tag joins the list's strategy with the item's position: relatedVideos and
        // position 1 give "relatedVideos_1".
        assertEquals("relatedVideos_1", clicked.getRefTag());
        until("the carousel down", () -> overlay.getTranslationY() > 0);
        assertFalse(carousel().hasFocus());
    }

    @Test
    public void coversShowTheCatalogsImagesFromTheImageCacheAndTheMissingImageWhereThereIsNone() {
        start("B0SHORT004");
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        until("the cover", () -> selectedCover().isImageDrawn());
        // Thirty more frames, about half a second of looper time, run before pixels are sampled.
        frames(30);

        final ThumbnailCarouselAdapter adapter = (ThumbnailCarouselAdapter) carousel().getAdapter();
        final ImageManager imageManager = adapter.getImageManager();
        // The adapter must use the process-wide image manager that reset() cleared, and the
        // downloaded file must sit in that manager's cache folder.
        assertSame(imageManager, ImageManager.getInstance());
        final IFileIdentifier image = fileId(adapter, 0);
        assertTrue(new File(image.getDlFilename()).isFile());
        assertTrue(image.getDlFilename().startsWith(imageManager.getCacheDir()));
        // The screen's center pixel on the cover must match the center of the catalog image file
        // within 8 per colour channel.
        assertColor(catalogColor("b0short005.png"), centerColor(selectedCover()), 8);

        // B0SHORT006's image is not on the server.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        until("the cover", () -> selectedCover().isImageDrawn());
        frames(30);
        // No file is downloaded for the second item, and the drawn center must instead match the
        // missing image resource's center.
        assertFalse(new File(fileId(adapter, 1).getDlFilename()).exists());
        final Bitmap missing = BitmapFactory.decodeResource(activity.getResources(), R.drawable.missing_image_unknown);
        assertColor(missing.getPixel(missing.getWidth() / 2, missing.getHeight() / 2), centerColor(selectedCover()), 8);
    }

    private void start(final String contentId) {
        service = launcher.send("startPlayback", contentId);
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        activity = launcher.startedActivity().get();
        // As on a display, frames come as the clock runs; else the shimmer on the selected cover
        // would play all its passes at once, moving the clock on by half a minute.
        ShadowChoreographer.setPaused(true);
        until("the video's start", () -> service.getWatchlist().getContentIds().contains(contentId));
        // Start ends when either the hint shows (for an empty or failed list) or the adapter is
        // set and every expected tab exists. Because && binds tighter than ||, the adapter and tab
        // checks together form the second alternative.
        until("the carousel's lists", () -> hint().getVisibility() == View.VISIBLE
                || carousel().getAdapter() != null && tabs().getChildCount() == tabCount());
    }

    private int tabCount() {
        // The count mirrors the server's default strategies when nothing is overridden:
        // "relatedVideos,channelVideos" splits into 2, and "continuousPlay" gives 1.
        final String strategies = server.serviceConfig.getOrDefault("supportedStrategies", "relatedVideos,channelVideos");
        return strategies.split(",").length;
    }

    /** Presses and releases a key of the remote, then lets the screen run for a moment. */
    private void press(final int keyCode) {
        press(keyCode, 20);
    }

    private void press(final int keyCode, final int framesAfter) {
        final long now = SystemClock.uptimeMillis();
        // Dispatching through ViewRootImpl sends the key through the window's full input path, so
        // focus search and key handling apply as on a device. Down and up share one timestamp and
        // a repeat count of 0.
        activity.getWindow().getDecorView().getViewRootImpl()
                .dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.getWindow().getDecorView().getViewRootImpl()
                .dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // Tasks already due run first without moving the clock, then the requested number of
        // frames follow.
        shadowOf(Looper.getMainLooper()).idle();
        frames(framesAfter);
    }

    /** Runs the main thread for frames of 16 ms, drawing the window at each. */
    private void frames(final int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    private void frame() {
        final View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out here, because its width and height at that
        // moment fix the canvas's size.
        if (screen == null) {
            screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        }
        // Each frame advances the looper by 16 ms, about one frame at 60 per second, then draws
        // the whole window so draw-driven work such as cover loading happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        decor.draw(screen);
        try {
            // Two real milliseconds pass per frame, so threads outside the main looper get
            // wall-clock time while the simulated clock moves ahead.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the test is failed.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    private void until(final String what, final BooleanSupplier condition) {
        // The deadline is in wall-clock time, while each loop advances the looper by one 16 ms
        // frame. A condition already true therefore costs no frames at all.
        final long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            frame();
        }
    }

    private boolean requested(final int from, final String contentId) {
        // This is a plain substring match against every request since the index, so an id inside a
        // path or a query both count.
        for (final String request : server.requests.subList(from, server.requests.size())) {
            if (request.contains(contentId)) {
                return true;
            }
        }
        return false;
    }

    private static IFileIdentifier fileId(final ThumbnailCarouselAdapter adapter, final int position) {
        // The identifier names the carousel-sized variant of the item's image, whose download
        // filename the test checks on disk.
        return Utils.getFileIdentifier((ThumbnailCarouselItemProvider) adapter.getItem(position),
                ImageManager.UrlParams.FOR_CAROUSEL);
    }

    private static int catalogColor(final String image) {
        final byte[] data;
        try {
            // The expected colour comes from the stub server's own copy of the image, decoded and
            // sampled at its center.
            data = java.nio.file.Files.readAllBytes(new File(new File(ContentPlatformServer.DATA, "images"), image).toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The color drawn on the screen at the center of the view. */
    private int centerColor(final View view) {
        final View decor = activity.getWindow().getDecorView();
        // A fresh bitmap is drawn here rather than the shared screen, so the sample reflects the
        // window at this moment.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        final Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The sample is taken at the center of the view's visible rectangle in window coordinates.
        return bitmap.getPixel(rect.centerX(), rect.centerY());
    }

    private static void assertColor(final int expectedColor, final int actualColor, final int tolerance) {
        // Only red, green and blue are compared, each within the tolerance. Alpha is ignored,
        // although the message prints both colours as full ARGB hex.
        assertTrue(String.format("expected #%08x, was #%08x", expectedColor, actualColor),
                Math.abs(Color.red(expectedColor) - Color.red(actualColor)) <= tolerance
                        && Math.abs(Color.green(expectedColor) - Color.green(actualColor)) <= tolerance
                        && Math.abs(Color.blue(expectedColor) - Color.blue(actualColor)) <= tolerance);
    }

    private ThumbnailCarouselView carousel() {
        return activity.findViewById(R.id.carousel_view);
    }

    private DecoratedCoverView selectedCover() {
        final View selected = carousel().getSelectedView();
        // A missing selection fails the test here instead of causing a cast error or a null
        // pointer later.
        assertNotNull(selected);
        return (DecoratedCoverView) selected;
    }

    private TextView hint() {
        return activity.findViewById(R.id.carousel_message_hint);
    }

    private MiniDescriptionTextView description() {
        return activity.findViewById(R.id.carousel_item_description_text);
    }

    private LinearLayout tabs() {
        return activity.findViewById(R.id.carousel_tabs_layout);
    }

    private CarouselTabView tab(final int index) {
        return (CarouselTabView) tabs().getChildAt(index);
    }

    private List<String> tabTexts() {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs().getChildCount(); i++) {
            texts.add(tab(i).getText().toString());
        }
        return texts;
    }

    private List<String> itemIds() {
        final List<String> ids = new ArrayList<>();
        // The ids are listed in adapter position order, which is the order the covers appear in
        // the carousel.
        for (int i = 0; i < carousel().getAdapter().getCount(); i++) {
            ids.add(((ThumbnailCarouselItemProvider) carousel().getAdapter().getItem(i)).getContentId());
        }
        return ids;
    }
}

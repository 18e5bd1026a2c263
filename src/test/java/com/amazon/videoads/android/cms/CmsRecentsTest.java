/*
 * Checks how played videos are written to the launcher's recents through the CMS client library,
 * with every call the content service receives logged in cms.calls. play readies the service once
 * through prepareForPlayback, sends startPlayback, polls until the player holds that id's
 * metadata, lets the test edit the metadata, then reports playing through onPlayStarted.
 * playAndAwaitTheWrite waits for the write's closing disconnect and returns its calls. The tests
 * cover the exact call sequence of a write, carousel order and key replacement, the 200-key limit
 * on similar keys, producer registration, skipping incomplete videos, and closing connections
 * after failures; the service is cleared before and after each test so calls and items never carry
 * over.
 */
package com.amazon.videoads.android.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.LocalContentService;
import com.amazon.kindle.cms.api.VideoItem;
import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.VideoMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Launcher;
import stubs.host.MainLooper;

/**
 * Played videos published to the launcher's recents through the content service (the in-memory stand-in).
 * The player's first "playing" is reported here as the player reports it, through the PlaybackManager's
 * player callback once the video's metadata is in the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsRecentsTest {
    /**
     * The producer name as a URI string; it shows up in beginUpdate, registerCallback and sync
     * calls and is parsed for producer lookups.
     */
    private static final String PRODUCER = "com.amazon.videoads.cms.producer";

    private final LocalContentService cms = LocalContentService.get();
    private Launcher launcher;
    /**
     * Set by the first play and then reused, so one service and its PlaybackManager serve every
     * video in a test.
     */
    private PlaybackManager manager;

    @Before
    public void emptyTheContentService() {
        cms.clear();
        launcher = new Launcher();
    }

    @After
    public void clearTheContentService() {
        cms.clear();
    }

    private static String key(final String id) {
        // Builds the recents key for an id as JSON with version 1, the item type and a ref of
        // "avs:" plus the id; key("B0SHORT001") ends with "\"ref\":\"avs:B0SHORT001\"}".
        return "{\"version\":1,\"recentItemType\":\"com.amazon.tv.launcher.local.cms.short\",\"ref\":\"avs:" + id + "\"}";
    }

    /** The launcher readies the service; the main looper runs until its player holds a video. */
    private PlaybackManager readyService() {
        final PlaybackService service = launcher.send("prepareForPlayback", "B0SHORT006");
        // The manager exists once injection is done, but it holds a video only after the metadata
        // loads, so both are checked.
        MainLooper.idleUntil("the service's player", 20000, () -> service.getPlaybackManager() != null
                && service.getPlaybackManager().getCurrentLoadedVideoMetadata() != null);
        return service.getPlaybackManager();
    }

    /**
     * The launcher starts the video; once its metadata is in the player, the player reports it playing. The
     * main looper, which carries the web player's events, first runs what the last video left (its "playing"
     * among them), then stays still while the metadata loads, so the first "playing" is this one.
     */
    private void play(final String id, final Consumer<VideoMetadata> platformAnswer) throws InterruptedException {
        if (manager == null) {
            manager = readyService();
        }
        MainLooper.idleFor(300);
        launcher.send("startPlayback", id);
        final long deadline = System.currentTimeMillis() + 20000;
        // Sleeping instead of idling keeps the main looper still, so no queued "playing" reaches
        // the manager before the onPlayStarted call below.
        while (manager.getCurrentLoadedVideoMetadata() == null
                || !id.equals(manager.getCurrentLoadedVideoMetadata().getContentId())) {
            assertTrue("Timed out waiting for " + id + " loaded into the player", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // The consumer edits the loaded metadata in place before playing is reported, which lets a
        // test remove the title or image.
        platformAnswer.accept(manager.getCurrentLoadedVideoMetadata());
        manager.onPlayStarted();
    }

    /** @return the calls the service received since the index, from the first connection on */
    private List<String> callsSince(final int index) {
        // Copied because cms.calls keeps growing; if no connect has been seen yet the result is
        // empty, so a wait on it keeps waiting. For example [sync, connect, beginUpdate] yields
        // [connect, beginUpdate].
        final List<String> calls = new ArrayList<>(cms.calls.subList(index, cms.calls.size()));
        final int connect = calls.indexOf("connect");
        return connect < 0 ? new ArrayList<String>() : calls.subList(connect, calls.size());
    }

    private List<String> playAndAwaitTheWrite(final String id) throws InterruptedException {
        // Taken before playing, so only this video's calls are returned.
        final int before = cms.calls.size();
        play(id, metadata -> { });
        // The disconnect ends the write's connection, so its presence marks the write as complete.
        MainLooper.idleUntil("the write of " + id, 20000, () -> callsSince(before).contains("disconnect"));
        return callsSince(before);
    }

    /** Another producer's entries in the carousel, added through the client library. */
    private void addToCarousel(final List<String> keys) {
        final int before = cms.calls.size();
        try {
            // Connects as another client, adds each key to the carousel under the video library
            // URI, then disconnects; any failure becomes an AssertionError.
            CMSApi.instance(RuntimeEnvironment.getApplication()).connect(new CMSApi.ConnectionCallback() {
                @Override
                public void onConnect(final CMSServer server) {
                    try {
                        for (final String key : keys) {
                            server.addToCarousel("-", VideoItem.getLibraryUri(), key, true);
                        }
                    } catch (CommunicationException e) {
                        throw new AssertionError(e);
                    }
                    server.disconnect();
                }

                @Override
                public void onConnectException(final Throwable exception) {
                    throw new AssertionError(exception);
                }

                @Override
                public void onDisconnect() {
                }
            });
        } catch (CommunicationException e) {
            throw new AssertionError(e);
        }
        // The client's own disconnect marks these entries as written.
        MainLooper.idleUntil("the carousel entries", 5000, () -> callsSince(before).contains("disconnect"));
    }

    @Test
    public void playedVideosArePublishedAsRecentsAndPlayingOneAgainReplacesItsKey() throws InterruptedException {
        final List<String> firstWrite = playAndAwaitTheWrite("B0SHORT001");
        // A first write updates the item, queries the carousel for keys holding the id with the id
        // wrapped in % for LIKE, adds the new key, then closes and disconnects.
        assertEquals(Arrays.asList("connect", "beginUpdate " + PRODUCER, "updateItem " + key("B0SHORT001"),
                "queryCarousel key LIKE ? [%B0SHORT001%]", "addToCarousel " + key("B0SHORT001"), "close",
                "disconnect"), firstWrite);
        final String item = cms.getItem(key("B0SHORT001")).toString();
        // The stored item carries the title, the image URL and a progress of 100%.
        assertTrue(item, item.contains("display=Mountain Lake at Dawn")
                && item.contains("/images/b0short001.png)")
                && item.contains("progress=100%"));

        playAndAwaitTheWrite("B0SHORT002");
        // The newest play comes first: B0SHORT002 before B0SHORT001.
        assertEquals(Arrays.asList(key("B0SHORT002"), key("B0SHORT001")), cms.getCarouselKeys());

        // An older-format key that still holds the id; replaying B0SHORT001 must drop it along
        // with the earlier key, leaving one key per id with the replayed video first and only two
        // items.
        final String olderKey = "{\"version\":0,\"ref\":\"avs:B0SHORT001\"}";
        addToCarousel(Arrays.asList(olderKey));
        playAndAwaitTheWrite("B0SHORT001");
        assertEquals(Arrays.asList(key("B0SHORT001"), key("B0SHORT002")), cms.getCarouselKeys());
        assertEquals(2, cms.getItems().size());
        assertTrue(cms.getItems().keySet().containsAll(Arrays.asList(key("B0SHORT001"), key("B0SHORT002"))));
        // Every connection opened by the writes and by addToCarousel has been closed.
        assertEquals(0, cms.getOpenConnections());
    }

    @Test
    public void similarCarouselKeysAreTheKeysHoldingTheIdAtMost200() throws Exception {
        final List<String> keys = new ArrayList<>();
        // 201 keys hold B0SHORT009 and one holds another id, so the lookup must stop at 200 and
        // keep the ids apart.
        for (int i = 0; i < 201; i++) {
            keys.add("{\"ref\":\"avs:B0SHORT009\",\"n\":" + i + "}");
        }
        keys.add(key("B0SHORT001"));
        addToCarousel(keys);
        final CmsReader reader = new CmsReader(new CMSContentProvider(RuntimeEnvironment.getApplication()));

        final Collection<String> similar = reader.getSimilarCarouselKeys("B0SHORT009");
        assertEquals(200, similar.size());
        for (final String key : similar) {
            assertTrue(key, key.contains("B0SHORT009"));
        }
        // The lookup for B0SHORT001 finds exactly its own key and none of the B0SHORT009 keys.
        assertEquals(Arrays.asList(key("B0SHORT001")), reader.getSimilarCarouselKeys("B0SHORT001"));

        // With queryCarousel failing, the reader returns an empty collection instead of throwing.
        cms.failingCalls.add("queryCarousel");
        assertTrue(reader.getSimilarCarouselKeys("B0SHORT001").isEmpty());
    }

    @Test
    public void theServiceRegistersItsProducerWhoseCallbackAnswersNothing() {
        launcher.send("prepareForPlayback", "B0SHORT003");
        // Preparing playback alone registers the producer; the sync ends in a disconnect, so that
        // call marks it done.
        MainLooper.idleUntil("the producer's sync", 20000, () -> cms.calls.contains("disconnect"));

        // The exact calls show that registration writes no item and no carousel key.
        assertEquals(Arrays.asList("registerCallback " + PRODUCER, "sync " + PRODUCER, "disconnect"), cms.calls);
        assertNotNull(cms.getProducer(Uri.parse(PRODUCER)));
        // The registered producer's callback answers an execute with null.
        assertNull(cms.execute(Uri.parse(PRODUCER), VideoItem.getLibraryUri(), "key", null));
        assertTrue(cms.getItems().isEmpty() && cms.getCarouselKeys().isEmpty());
        assertEquals(0, cms.getOpenConnections());
    }

    @Test
    public void aVideoWithoutTitleOrMainImageIsNotPublished() throws InterruptedException {
        // The first video loses its title and the second its image; both still begin an update,
        // but neither may write an item or a carousel key.
        play("B0SHORT002", metadata -> metadata.setContentTitle(null));
        play("B0SHORT003", metadata -> metadata.setImageUrl(null));
        // Waiting for two beginUpdate calls shows both updates were attempted before the third
        // video plays.
        MainLooper.idleUntil("both updates begun", 20000,
                () -> cms.calls.stream().filter(call -> call.startsWith("beginUpdate")).count() == 2);
        playAndAwaitTheWrite("B0SHORT004");
        // Extra looper time so that any late write from the first two videos would show up before
        // the assertions.
        MainLooper.idleFor(300);

        assertEquals(Arrays.asList(key("B0SHORT004")), new ArrayList<>(cms.getItems().keySet()));
        assertEquals(Arrays.asList(key("B0SHORT004")), cms.getCarouselKeys());
        // Connections from the skipped updates can close after the third write, so this waits for
        // all of them.
        MainLooper.idleUntil("every connection closed", 5000, () -> cms.getOpenConnections() == 0);
    }

    @Test
    public void aConnectionFailureOrACommunicationExceptionWritesNothingAndClosesWhatWasOpened() throws InterruptedException {
        // Each row holds the call made to fail, a fresh video, and the exact calls expected: a
        // failing bind or connect leaves only connect, a failing beginUpdate still disconnects,
        // and a failing updateItem still closes and disconnects.
        final String[][] cases = {
                // failing call, video, the calls the service sees
                {"bind", "B0SHORT002", "connect"},
                {"connect", "B0SHORT003", "connect"},
                {"beginUpdate", "B0SHORT004", "connect|beginUpdate " + PRODUCER + "|disconnect"},
                {"updateItem", "B0SHORT005", "connect|beginUpdate " + PRODUCER + "|updateItem " + key("B0SHORT005")
                        + "|close|disconnect"},
        };
        for (final String[] failure : cases) {
            // Cleared first so that only this row's call fails.
            cms.failingCalls.clear();
            cms.failingCalls.add(failure[0]);
            final int before = cms.calls.size();
            play(failure[1], metadata -> { });
            final List<String> expected = Arrays.asList(failure[2].split("\\|"));
            MainLooper.idleUntil("the failed write of " + failure[1], 20000,
                    () -> callsSince(before).size() >= expected.size());
            MainLooper.idleFor(300);

            assertEquals(failure[0], expected, callsSince(before));
            assertTrue(failure[0], cms.getItems().isEmpty() && cms.getCarouselKeys().isEmpty());
            assertEquals(failure[0], 0, cms.getOpenConnections());
        }
    }
}

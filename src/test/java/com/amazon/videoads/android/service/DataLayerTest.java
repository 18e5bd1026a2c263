package com.amazon.videoads.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;

import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.metadata.model.CarouselItemList;
import com.amazon.videoads.android.metadata.model.CarouselItemListConverter;
import com.amazon.videoads.android.metadata.model.ICarouselItem;
import com.amazon.videoads.android.metadata.model.VideoCarouselItemFactory;
import com.amazon.videoads.android.metrics.IMetric;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.ads.AdResourcesParserStrategy;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.service.list.ListParserStrategy;
import com.amazon.videoads.android.util.HttpEnvelopeParserStrategy;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.android.util.ImageSize;
import com.amazon.videoads.android.util.TimeConverter;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.google.common.base.Function;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

import stubs.host.ContentPlatformServer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final ContentPlatformServer server = ContentPlatformServer.start();

    /** Records what a data listener is told, by identifier. */
    static final class Recorder<T> implements IDataAggregator.IDataListener<T> {
        final Map<String, T> loaded = new ConcurrentHashMap<>();
        final List<String> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onDataLoaded(final String identifier, final T data) {
            loaded.put(identifier, data);
        }

        @Override
        public void onFailure(final String identifier) {
            failed.add(identifier);
        }
    }

    @After
    public void resetServer() {
        server.serviceConfig.clear();
        server.failingIds.clear();
        server.slowIds.clear();
    }

    /** The service as the launcher starts it, injected; the intent carries no operation to act on. */
    private PlaybackService injectedService() {
        final PlaybackService service = new Launcher().send("none", null);
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getDataAggregator() != null);
        return service;
    }

    private long requests(final String part) {
        return server.requests.stream().filter(request -> request.contains(part)).count();
    }

    @Test
    public void clientConfigIsMergedOverTheBootstrapPlaybackThenServiceAndSetsLogLevels() {
        final ConfigUtils.Instance config = injectedService().getConfigInstance();

        assertEquals(700, (int) config.getInteger("performance.dwellPreloadDurationMillis"));
        assertEquals(9000, (int) config.getInteger("loadingSpinnerPersistTimeLimit"));
        assertEquals(server.url() + "/mb/reference/v2", config.getString("mediaBrowse.refEndpoint"));
        assertEquals(15, (int) config.getInteger("performance.preloadPlayheadOffsetFromEndSecs"));
        assertEquals(Level.WARN, ((ch.qos.logback.classic.Logger)
                LoggerFactory.getLogger("com.amazon.videoads.android.player")).getLevel());
    }

    @Test
    public void videoMetadataIsConvertedFromAdResourcesAndItemDetailsSharedWhilePendingAndCached() {
        final IDataAggregator aggregator = injectedService().getDataAggregator();
        final Recorder<VideoMetadata> first = new Recorder<>();
        final Recorder<VideoMetadata> second = new Recorder<>();
        final long before = requests("itemDetails?asin=B0SHORT003");

        aggregator.fetchVideoMetadata("B0SHORT003", first);
        aggregator.fetchVideoMetadata("B0SHORT003", second);
        MainLooper.idleUntil("both listeners", 10000,
                () -> first.loaded.containsKey("B0SHORT003") && second.loaded.containsKey("B0SHORT003"));
        assertEquals(1, requests("itemDetails?asin=B0SHORT003") - before);

        final VideoMetadata metadata = first.loaded.get("B0SHORT003");
        assertEquals("City Lights", metadata.getContentTitle());
        assertEquals(74, metadata.getRuntimeSeconds());
        assertEquals(server.url() + "/images/b0short003.png", metadata.getImageUrl());
        assertEquals("application/x-mpegURL", metadata.getMediaSourceInfos().get(0).getMimeType());
        assertEquals(server.url() + "/media/B0SHORT003/video.mp4", metadata.getMediaSourceInfos().get(1).getUrl());
        assertTrue(metadata.getVideoAds().getAdsRequestUrl().contains("contentId=B0SHORT003"));
        assertEquals("Urban Clips", metadata.getComScore().get("vendor"));

        final Recorder<VideoMetadata> third = new Recorder<>();
        aggregator.fetchVideoMetadata("B0SHORT003", third);
        MainLooper.idleUntil("the cached metadata", 10000, () -> third.loaded.containsKey("B0SHORT003"));
        assertEquals(1, requests("itemDetails?asin=B0SHORT003") - before);
    }

    @Test
    public void anIntentWithAContentIdPrefetchesItsMetadataBeforeInjection() {
        new Launcher().send("unknownOperation", "B0SHORT004");
        MainLooper.idleUntil("the prefetch of both resources", 20000,
                () -> requests("itemDetails?asin=B0SHORT004") > 0 && requests("adResources?contentId=B0SHORT004") > 0);
    }

    @Test
    public void candidateListsAreFetchedPerStrategyAndConvertIntoCarouselItems() {
        final IDataAggregator aggregator = injectedService().getDataAggregator();
        final Recorder<CandidateList> lists = new Recorder<>();
        aggregator.fetchCandidateList("relatedVideos", "B0SHORT001", lists);
        MainLooper.idleUntil("the related list", 10000, () -> lists.loaded.containsKey("B0SHORT001"));

        final CarouselItemList items = new CarouselItemListConverter(new VideoCarouselItemFactory(
                ImageSize.builder().width(300).height(200).build(), new TimeConverter()))
                .convertFromCandidateList(lists.loaded.get("B0SHORT001"));
        assertEquals("relatedVideos", items.getCarouselTabId());
        assertEquals("Related", items.getTabDisplayName());
        final List<String> ids = new ArrayList<>();
        for (final ICarouselItem item : items.getCarouselItems()) {
            ids.add(item.getContentId());
        }
        assertEquals(List.of("B0SHORT002", "B0SHORT004", "B0SHORT005"), ids);
        final ICarouselItem desert = items.getCarouselItems().get(0);
        assertEquals("Desert Wind", desert.getTitle());
        assertEquals("Desert Wind" + new TimeConverter().convertDurationToText(128), desert.getDescriptionText());
        assertEquals(server.url() + "/images/b0short002._SR300,200_.png", desert.getImageUrl());

        final Recorder<CandidateList> channel = new Recorder<>();
        aggregator.fetchCandidateList("channelVideos", "B0SHORT003", channel);
        MainLooper.idleUntil("the channel list", 10000, () -> channel.loaded.containsKey("B0SHORT003"));
        assertEquals(2, channel.loaded.get("B0SHORT003").getCandidates().size());
    }

    @Test
    public void theAggressiveAggregatorPrefetchesTheMetadataOfEveryCandidate() {
        server.serviceConfig.put("performance.prefetchVideoMetadata", "true");
        final IDataAggregator aggregator = injectedService().getDataAggregator();
        final long before = requests("itemDetails?asin=B0SHORT006");

        aggregator.fetchCandidateList("channelVideos", "B0SHORT004", new Recorder<CandidateList>());
        MainLooper.idleUntil("the candidates' metadata", 10000,
                () -> requests("itemDetails?asin=B0SHORT006") > before);
    }

    @Test
    public void aNullInAResponsesArrayStaysNullAndWhatFollowsIsStillRead() {
        final CandidateList list = parser(new ListParserStrategy()).apply(
                "{\"list\":{\"id\":\"relatedVideos\",\"candidates\":[{\"id\":\"B0SHORT001\"},null],\"title\":\"Related\"}}");
        assertEquals(2, list.getCandidates().size());
        assertEquals("B0SHORT001", list.getCandidates().get(0).getContentId());
        assertNull(list.getCandidates().get(1));
        assertEquals("Related", list.getTitle());

        final List<Item> items = parser(new ItemDetailsParserStrategy()).apply("{\"items\":[{\"id\":\"B0SHORT001\","
                + "\"productData\":{\"images\":[null,{\"imageUrl\":\"u\"}],\"title\":\"T\"}},null,"
                + "{\"productData\":null,\"id\":\"B0SHORT002\"}]}");
        assertEquals(3, items.size());
        assertNull(items.get(0).getProductData().getImages().get(0));
        assertEquals("u", items.get(0).getProductData().getImages().get(1).getImageUrl());
        assertEquals("T", items.get(0).getProductData().getTitle());
        assertNull(items.get(1));
        assertEquals("B0SHORT002", items.get(2).getId());
        assertNull(items.get(2).getProductData());

        final List<AdResource> ads = parser(new AdResourcesParserStrategy()).apply(
                "{\"adResources\":[null,{\"contentId\":\"B0SHORT001\",\"adsRequestUrl\":null}]}");
        assertNull(ads.get(0));
        assertEquals("B0SHORT001", ads.get(1).getContentId());
        assertNull(ads.get(1).getAdsRequestUrl());
    }

    /** As the service's module joins them: the envelope's key, then the response's own strategy. */
    private static <T> Function<String, T> parser(final JsonStreamParser.IHttpEnvelopeStrategy<T> strategy) {
        return new JsonStreamParser<>(new JsonFactory(), new HttpEnvelopeParserStrategy<>(strategy)).getStringParser();
    }

    @Test
    public void theMediaBrowseRefIsFetchedWithTheAccessToken() {
        final Recorder<String> refs = new Recorder<>();
        injectedService().getDataAggregator().fetchMediaBrowseRef("B0SHORT002", refs);
        MainLooper.idleUntil("the ref", 10000, () -> refs.loaded.containsKey("B0SHORT002"));
        assertEquals("avs:B0SHORT002", refs.loaded.get("B0SHORT002"));
    }

    @Test
    public void anUnknownIdAnErrorStatusAndATimeoutFailWithAMetricAndAreNotCached() {
        server.serviceConfig.put("itemDetails.timeoutMillis", "1000");
        server.failingIds.put("B0SHORT006", 500);
        server.slowIds.put("B0SHORT005", 3000L);
        final PlaybackService service = injectedService();
        final List<String> metrics = new CopyOnWriteArrayList<>();
        service.getMetricBus().register(new Object() {
            @Subscribe
            public void on(final IMetric.IService.ServiceExceptionCounterMetric metric) {
                metrics.add(metric.getName());
            }
        });
        final Recorder<VideoMetadata> recorder = new Recorder<>();
        for (final String id : List.of("B0UNKNOWN", "B0SHORT006", "B0SHORT005")) {
            service.getDataAggregator().fetchVideoMetadata(id, recorder);
        }
        MainLooper.idleUntil("three failures and their metrics", 15000,
                () -> recorder.failed.size() == 3 && metrics.size() == 3);
        assertTrue(recorder.loaded.isEmpty());
        assertTrue(metrics.toString(), metrics.contains("qos.service.exception.dataType.video_metadata.TimeoutException"));

        final long before = requests("itemDetails?asin=B0UNKNOWN");
        service.getDataAggregator().fetchVideoMetadata("B0UNKNOWN", recorder);
        MainLooper.idleUntil("a new request for the failed id", 10000, () -> recorder.failed.size() == 4);
        assertFalse(requests("itemDetails?asin=B0UNKNOWN") == before);
    }
}

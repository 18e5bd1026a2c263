package com.amazon.videoads.android.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Launcher;
import stubs.host.MainLooper;
import stubs.host.MetricsService;

@RunWith(RobolectricTestRunner.class)
public class MetricsRecordingTest {

    /** The first record from index {@code from} on with a data point of that name (and that value, if given). */
    private static MetricsService.Record find(final MetricsService metrics, final int from, final String name,
                                              final String value) {
        for (int i = from; i < metrics.records.size(); i++) {
            final DataPoint dataPoint = metrics.records.get(i).dataPoint(name);
            if (dataPoint != null && (value == null || value.equals(dataPoint.getValue()))) {
                return metrics.records.get(i);
            }
        }
        return null;
    }

    /** The first record from index {@code from} on with a data point of that name, about that content. */
    private static MetricsService.Record findAbout(final MetricsService metrics, final int from, final String name,
                                                   final String contentId) {
        for (int i = from; i < metrics.records.size(); i++) {
            final DataPoint content = metrics.records.get(i).dataPoint("contentId");
            if (metrics.records.get(i).dataPoint(name) != null && content != null
                    && contentId.equals(content.getValue())) {
                return metrics.records.get(i);
            }
        }
        return null;
    }

    @Test
    public void startPlaybackRecordsDurationsAndServiceCountersDecoratedWithTheConfigAndTheContent() {
        final Launcher launcher = new Launcher();
        final MetricsService metrics = MetricsService.register();
        final int from = metrics.records.size();
        launcher.send("startPlayback", "B0SHORT001");
        MainLooper.idleUntil("the play-now duration, a status code and the ads request URL", 20000,
                () -> findAbout(metrics, from, IMetric.PlayNowToVideoMetadataLoadedDurationMetric.NAME, "B0SHORT001") != null
                        && find(metrics, from, "qos.service.item_details.200", null) != null
                        && find(metrics, from, "adsRequestUrl", null) != null);

        final MetricsService.Record duration =
                findAbout(metrics, from, IMetric.PlayNowToVideoMetadataLoadedDurationMetric.NAME, "B0SHORT001");
        assertEquals("VideoAds", duration.program);
        assertEquals("FireTV", duration.source);
        assertEquals(DataPointType.TI,
                duration.dataPoint(IMetric.PlayNowToVideoMetadataLoadedDurationMetric.NAME).getType());
        assertEquals("videoAds", duration.dataPoint("clientId").getValue());

        final DataPoint status = find(metrics, from, "qos.service.item_details.200", null)
                .dataPoint("qos.service.item_details.200");
        assertEquals(DataPointType.CT, status.getType());
        assertEquals(1.0, Double.parseDouble(status.getValue()), 0);
        assertTrue(find(metrics, from, "adsRequestUrl", null).dataPoint("adsRequestUrl").getValue()
                .contains("/ads/vast?contentId=B0SHORT001"));
    }

    @Test
    public void playNowAndCarouselClicksAreRecordedAsClickStreamWithThePageTypeIdAndTheRefTag() {
        final Launcher launcher = new Launcher();
        final MetricsService metrics = MetricsService.register();
        final int from = metrics.records.size();
        final PlaybackService service = launcher.send("startPlayback", "B0SHORT002");
        MainLooper.idleUntil("the play-now click-stream", 20000,
                () -> find(metrics, from, "pageTypeID", "B0SHORT002") != null);

        final MetricsService.Record playNow = find(metrics, from, "pageTypeID", "B0SHORT002");
        assertEquals(DataPointType.CK, playNow.dataPoint("pageTypeID").getType());
        assertEquals("Detail", playNow.dataPoint("pageType").getValue());
        assertEquals("pageHit", playNow.dataPoint("hitType").getValue());
        assertNull(playNow.dataPoint(MetricReporter.REF_TAG_KEY));

        // As CarouselManager posts a picked carousel item.
        service.getMetricBus().post(new IEvent.CarouselItemClicked("B0SHORT003", "vs_rel_2"));
        MainLooper.idleUntil("the carousel click-stream", 20000,
                () -> find(metrics, from, "pageTypeID", "B0SHORT003") != null);
        final DataPoint refTag = find(metrics, from, "pageTypeID", "B0SHORT003").dataPoint(MetricReporter.REF_TAG_KEY);
        assertEquals("vs_rel_2", refTag.getValue());
        assertEquals(DataPointType.CK, refTag.getType());
    }

    @Test
    public void startAndEndEventsPairOnceAndOnlyForTheSameContent() {
        final List<String> posted = new ArrayList<>();
        final IEventBus bus = new IEventBus() {
            @Override
            public void post(final Object event) {
                posted.add(((IMetric) event).getName());
            }

            @Override
            public void register(final Object subscriber) {
            }

            @Override
            public void unregister(final Object subscriber) {
            }
        };
        final MetricEventObserver observer = new MetricEventObserver(bus,
                new ConfigUtils.Instance(ImmutableMap.<String, Object>of("loadingSpinnerPersistTimeLimit", 0L)));

        observer.onPlayNow(new IEvent.PlayNow("A"));
        observer.onVideoMetadataLoadedForPlayNow(new IEvent.VideoMetadataLoadedForPlayNow("B"));
        observer.onVideoMetadataLoadedForPlayNow(new IEvent.VideoMetadataLoadedForPlayNow("A"));
        observer.onVideoMetadataLoadedForPlayNow(new IEvent.VideoMetadataLoadedForPlayNow("A"));
        observer.onLoadingSpinnerShow(new IEvent.LoadingSpinnerShow());
        observer.onLoadingSpinnerHide(new IEvent.LoadingSpinnerHide());
        observer.onLoadingSpinnerHide(new IEvent.LoadingSpinnerHide());

        assertEquals(Arrays.asList(
                IMetric.PlayNowClickStreamCounterMetric.NAME,
                IMetric.PlayNowToVideoMetadataLoadedDurationMetric.NAME,
                IMetric.LoadingSpinnerPersistDurationMetric.NAME,
                IMetric.LoadingSpannerPersistLongerCounterMetric.NAME), posted);
    }

    @Test
    public void aClickStreamEventThatDoesNotValidateIsNotRecordedAndABadRefTagIsRecordedAsAnError() {
        final MetricsService metrics = MetricsService.register();
        final MetricsFactory factory = AndroidMetricsFactoryImpl.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        final int from = metrics.records.size();
        final ConfigUtils.Instance config = new ConfigUtils.Instance(ImmutableMap.<String, Object>of(
                "metrics.programName", "VideoAds", "metrics.sourceName", "FireTV"));

        new MetricReporter(config, null, factory, () -> new UsageInfo("Detail", null, "VideoAds", "FireTV"))
                .onClickStreamMetric(new IMetric.CarouselItemClickedCounterMetric("NO_HIT_TYPE", "vs_rel_1"));
        new MetricReporter(config, null, factory, () -> new UsageInfo("Detail", "pageHit", "VideoAds", "FireTV"))
                .onClickStreamMetric(new IMetric.CarouselItemClickedCounterMetric("EMPTY_REF_TAG", ""));

        assertNull(find(metrics, from, "pageTypeID", "NO_HIT_TYPE"));
        final MetricsService.Record emptyRefTag = find(metrics, from, "pageTypeID", "EMPTY_REF_TAG");
        assertNotNull(emptyRefTag);
        assertNull(emptyRefTag.dataPoint(MetricReporter.REF_TAG_KEY));
        assertNotNull(emptyRefTag.dataPoint(MetricsException.class.getSimpleName()));
    }
}

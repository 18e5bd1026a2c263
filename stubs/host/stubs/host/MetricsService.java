/*
 * Stand-in for the device's metrics service (the host program com.amazon.client.metrics, bound as
 * .AndroidMetricsServiceAdapter, that can't be had here): the IMetricsService binder that the app's
 * metrics client binds to under Robolectric. It logs each record (program, source, data points),
 * keeps the records it received, and answers the click-stream session id and the record-metrics
 * setting.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointEnvelope;
import com.amazon.client.metrics.IMetricsService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MetricsService extends IMetricsService.Stub {
    private static final Logger log = LoggerFactory.getLogger(MetricsService.class);

    /** The component the metrics client binds (see MetricsServiceConnection). */
    public static final ComponentName COMPONENT = new ComponentName("com.amazon.client.metrics",
            "com.amazon.client.metrics.AndroidMetricsServiceAdapter");
    private static final String BIND_ACTION = "com.amazon.client.metrics.bind";

    private static MetricsService running;

    /** One received record. */
    public static final class Record {
        public final int priority;
        public final String program;
        public final String source;
        public final long timestamp;
        public final List<DataPoint> dataPoints;

        Record(final int priority, final String program, final String source, final long timestamp,
               final List<DataPoint> dataPoints) {
            this.priority = priority;
            this.program = program;
            this.source = source;
            this.timestamp = timestamp;
            this.dataPoints = Collections.unmodifiableList(dataPoints);
        }

        /** @return the first data point of that name, or null */
        public DataPoint dataPoint(final String name) {
            for (final DataPoint dataPoint : dataPoints) {
                if (name.equals(dataPoint.getName())) {
                    return dataPoint;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return program + "/" + source + " at " + timestamp + " " + dataPoints;
        }
    }

    /** The records received, in arrival order. */
    public final List<Record> records = new CopyOnWriteArrayList<>();
    /** The device's record-metrics setting that the service answers. */
    public volatile boolean recordMetrics = true;
    private final String sessionId;

    private MetricsService() {
        final SecureRandom random = new SecureRandom();
        sessionId = String.format(Locale.US, "%03d-%07d-%07d",
                random.nextInt(1000), random.nextInt(10000000), random.nextInt(10000000));
    }

    /**
     * Makes the service bindable for the running application under the client's bind intent; the
     * service is created once per JVM, like the device's one service.
     */
    public static synchronized MetricsService register() {
        if (running == null) {
            running = new MetricsService();
        }
        final Intent bind = new Intent(BIND_ACTION).setComponent(COMPONENT);
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(bind, COMPONENT, running);
        return running;
    }

    @Override
    public void record(final int priority, final String program, final String source, final long timestamp,
                       final List<DataPointEnvelope> datapoints) {
        final List<DataPoint> dataPoints = new ArrayList<>();
        if (datapoints != null) {
            for (final DataPointEnvelope envelope : datapoints) {
                dataPoints.add(envelope.getDataPoint());
            }
        }
        final Record record = new Record(priority, program, source, timestamp, dataPoints);
        log.info("Record {}", record);
        records.add(record);
    }

    @Override
    public boolean getRecordMetricsSetting() {
        return recordMetrics;
    }

    @Override
    public String getClickStreamSessionID() {
        return sessionId;
    }
}

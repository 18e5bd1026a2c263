/*
 * Checks how the metrics client deals with its remote service.
 * AndroidMetricsFactoryImpl.getInstance binds the service and buffers events until the binding
 * arrives, then hands them over behind the first record made once bound. MetricsServiceWrapper
 * keeps a record the service refused and sends it after the next one. The first test resets the
 * factory's static singletons so binding starts from nothing, and the binding is delivered only
 * when the main looper is idled. Both tests assert on what reached the service.
 */
package com.amazon.client.metrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.MetricsService;

@RunWith(RobolectricTestRunner.class)
public class AndroidMetricsFactoryImplTest {

    @Test
    public void getInstanceBindsTheServiceBuffersWhileUnboundThenHandsOverAndTakesTheSessionId() {
        // The client of a freshly started process (Robolectric keeps static state between tests).
        AbstractMetricsFactoryImpl.sMetricsFactory = null;
        AbstractMetricsFactoryImpl.sMetricsService = null;
        // The stub service is registered before getInstance, so the bind it starts has a service
        // to reach.
        final MetricsService service = MetricsService.register();

        final MetricsFactory factory = AndroidMetricsFactoryImpl.getInstance(RuntimeEnvironment.getApplication());
        // The 150 events are recorded while the bind is still pending, because the main looper has
        // not yet run the connection callback.
        for (int i = 0; i < 150; i++) {
            final MetricEvent event = factory.createMetricEvent("ClientTest", "unbound");
            event.addString("n", Integer.toString(i));
            factory.record(event);
        }
        // Until the binding is delivered, nothing reaches the service and the session id is empty.
        assertEquals(Collections.emptyList(), received(service));
        assertEquals("", factory.getSessionID());

        // Idling the main looper delivers the service connection.
        shadowOf(Looper.getMainLooper()).idle();
        final MetricEvent last = factory.createMetricEvent("ClientTest", "bound");
        last.addTimer("t", 5);
        factory.record(last);

        final List<MetricsService.Record> received = received(service);
        // 150 buffered events plus the new one make 151: the event recorded once bound comes first
        // at index 0, and the buffered ones follow in their original order, event i at index i +
        // 1.
        assertEquals(151, received.size());
        assertEquals("5", received.get(0).dataPoint("t").getValue());
        for (int i = 0; i < 150; i++) {
            assertEquals(Integer.toString(i), received.get(i + 1).dataPoint("n").getValue());
        }
        // Once bound, the factory takes its session id from the service.
        assertEquals(service.getClickStreamSessionID(), factory.getSessionID());
    }

    private static List<MetricsService.Record> received(final MetricsService service) {
        // Only records of the ClientTest program count, so anything else the service received is
        // ignored.
        return service.records.stream().filter(record -> "ClientTest".equals(record.program))
                .collect(Collectors.toList());
    }

    @Test
    public void aRecordTheDeadServiceRefusedIsHandedOverAfterTheNextOne() {
        final List<String> sources = new ArrayList<>();
        final IMetricsService.Stub restarting = new IMetricsService.Stub() {
            // The flag flips before the throw, so only the first call fails and every later record
            // is accepted.
            private boolean dead = true;

            @Override
            public void record(int priority, String program, String source, long timestamp,
                               List<DataPointEnvelope> datapoints) throws RemoteException {
                if (dead) {
                    dead = false;
                    throw new DeadObjectException();
                }
                sources.add(source);
            }

            @Override
            public boolean getRecordMetricsSetting() {
                // Returning true reports recording as switched on.
                return true;
            }

            @Override
            public String getClickStreamSessionID() {
                return "session";
            }
        };
        // A bind to the metrics component with this action is answered with this stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.amazon.client.metrics.bind").setComponent(MetricsService.COMPONENT),
                MetricsService.COMPONENT, restarting);
        final MetricsServiceWrapper wrapper = new MetricsServiceWrapper(RuntimeEnvironment.getApplication());
        // Idling lets the wrapper's bind complete before anything is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        final List<DataPointEnvelope> none = Collections.emptyList();
        wrapper.record(0, "ClientTest", "refused", 1, none);
        wrapper.record(0, "ClientTest", "next", 2, none);

        // The refused record arrives after next, because the wrapper kept it and sent it again
        // once the service accepted a record.
        assertEquals(Arrays.asList("next", "refused"), sources);
    }
}

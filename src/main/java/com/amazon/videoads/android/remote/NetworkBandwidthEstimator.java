package com.amazon.videoads.android.remote;

import com.amazon.videoads.config.ConfigUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.common.base.Optional;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that estimates the available network bandwidth.
 */
@Singleton
public class NetworkBandwidthEstimator {
    private static final Logger log = LoggerFactory.getLogger(NetworkBandwidthEstimator.class);

    /**
     * Config is resolved only when a quality estimate exists, not at construction.
     */
    private final Lazy<ConfigUtils.Instance> configInstanceLazy;
    private final ConnectionClassManager connectionClassManager;
    private final DeviceBandwidthSampler deviceBandwidthSampler;

    /**
     * Principal constructor for NetworkBandwidthEstimator.
     *
     * @param configInstanceLazy The {@link ConfigUtils.Instance} used to access SDK config information,
     *                           such as the percentage modifications to apply to the estimate.
     * @param connectionClassManager The {@link ConnectionClassManager} used to estimate the
     *                               network bandwidth given the current moving average.
     * @param deviceBandwidthSampler The {@link DeviceBandwidthSampler} used to sample the
     *                               network bandwidth.
     */
    @Inject
    public NetworkBandwidthEstimator(
            final Lazy<ConfigUtils.Instance> configInstanceLazy,
            final ConnectionClassManager connectionClassManager,
            final DeviceBandwidthSampler deviceBandwidthSampler) {
        this.configInstanceLazy = configInstanceLazy;
        this.connectionClassManager = connectionClassManager;
        this.deviceBandwidthSampler = deviceBandwidthSampler;
    }

    /**
     * Gets the current network bandwidth based on the last measured bandwidth and a configured
     * percentage modifier.
     *
     * @return Estimated network bandwidth in bps.  If the value cannot be determined, then the
     * Optional.absent() will be returned.
     */
    public Optional<Integer> getBandwidthBytesPerSec() {
        Optional<Integer> estimatedBandwidthBps;

        ConnectionQuality connectionQuality = connectionClassManager.getCurrentBandwidthQuality();
        // No estimate yet yields absent, so callers must handle absent and fall back to something
        // else.
        if (ConnectionQuality.UNKNOWN.equals(connectionQuality)) {
            log.info("Unable to determine the connection quality.");
            estimatedBandwidthBps = Optional.absent();
        } else {
            // The config value must exist as an integer percentage; 100 leaves the estimate
            // unchanged.
            final int percentModifier = configInstanceLazy.get()
                    .getInteger("performance.autoStartingBitratePercentModifier");
            // Casting to int drops the fraction, and any value above Integer.MAX_VALUE is clamped
            // to Integer.MAX_VALUE.
            final int downloadBps = (int) (connectionClassManager.getDownloadKBitsPerSecond() * percentModifier
                    / 100.0 * 1000.0);
            log.info("Found connection quality {} with download bandwidth of {}bps with modifier {}%",
                        connectionQuality, downloadBps, percentModifier);
            estimatedBandwidthBps = Optional.of(downloadBps);
        }

        return estimatedBandwidthBps;
    }

    /**
     * Start sampling the network bandwidth.
     */
    public void startSampling() {
        // Guarded so repeated calls do not restart a sampler that is already running.
        if (!deviceBandwidthSampler.isSampling()) {
            log.info("Starting bandwidth sampling");
            deviceBandwidthSampler.startSampling();
        }
    }

    /**
     * Stop sampling the network bandwidth
     */
    public void stopSampling() {
        log.info("Stopping bandwidth sampling");
        // Not guarded, so it is called even when no sampling is active.
        deviceBandwidthSampler.stopSampling();
    }
}

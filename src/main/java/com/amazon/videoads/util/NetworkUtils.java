/*
 * Checks whether a host answers a reachability probe within two seconds. Any lookup or I/O failure
 * counts as unreachable instead of being thrown.
 */
package com.amazon.videoads.util;

import java.io.IOException;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtils {
    private static final int VALID_NETWORK_CONNECTION_PING_MILLIS = 2000;
    private static final Logger log = LoggerFactory.getLogger(NetworkUtils.class);

    private NetworkUtils() {}

    public static boolean pingHost(final String host) {
        boolean isReachable;
        try {
            final InetAddress remoteAdd = InetAddress.getByName(host);
            isReachable = remoteAdd.isReachable(VALID_NETWORK_CONNECTION_PING_MILLIS);
        } catch (final IOException e) {
            // An unknown host name also ends up here, because UnknownHostException extends
            // IOException.
            log.warn("Caught {} while attempting to ping {}.", IOException.class, host);
            isReachable = false;
        }
        return isReachable;
    }
}

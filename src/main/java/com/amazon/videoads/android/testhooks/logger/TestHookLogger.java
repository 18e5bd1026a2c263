/*
 * Writes prefixed debug log lines for integration tests, but only when the application reports a
 * debug build.
 */
package com.amazon.videoads.android.testhooks.logger;

import com.amazon.videoads.android.util.ApplicationUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class TestHookLogger {
    private static final Logger log = LoggerFactory.getLogger(TestHookLogger.class);
    private static final String PREFIX = "VID-INTEG-TESTS";

    @Inject
    public TestHookLogger() {
    }

    public boolean isEnabled() {
        // The flag is read on every call rather than cached, so its current value decides.
        return ApplicationUtils.isDebugBuild.get();
    }

    public void logMessage(final String message) {
        if (isEnabled()) {
            // Output still depends on the logger's debug level being enabled, in addition to the
            // debug-build check.
            log.debug("[{}] {}", PREFIX, message);
        }
    }
}

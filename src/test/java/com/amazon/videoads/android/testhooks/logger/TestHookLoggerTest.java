/*
 * Checks that a debug build makes the test-hook logger write its playback line once the launcher
 * asks for a video. The test turns debug mode on, captures the logger's events in a list appender,
 * and idles the main looper until the expected message appears. The @After method then resets the
 * flag, the appender and the level.
 */
package com.amazon.videoads.android.testhooks.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.amazon.videoads.android.util.ApplicationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TestHookLoggerTest {
    /**
     * The cast holds only while slf4j is bound to logback; the level and appender calls below need
     * logback's Logger.
     */
    private final Logger hookLog = (Logger) LoggerFactory.getLogger(TestHookLogger.class);
    private final ListAppender<ILoggingEvent> lines = new ListAppender<>();

    @After
    public void releaseBuild() {
        ApplicationUtils.isDebugBuild.set(false);
        hookLog.detachAppender(lines);
        // A null level makes the logger inherit its parent's level again.
        hookLog.setLevel(null);
    }

    @Test
    public void aDebugBuildLogsTheTestHookLineWhenPlaybackStarts() {
        ApplicationUtils.isDebugBuild.set(true);
        hookLog.setLevel(Level.DEBUG);
        // A logback appender that has not been started drops every event, so it is started before
        // it is attached.
        lines.start();
        hookLog.addAppender(lines);

        new Launcher().send("startPlayback", "B0SHORT002");
        MainLooper.idleUntil("the test hook line", 20000, () -> lines.list.stream()
                .anyMatch(line -> "[VID-INTEG-TESTS] Starting playback.".equals(line.getFormattedMessage())));
    }
}

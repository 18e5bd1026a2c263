package com.amazon.videoads.android.logging;

import static org.junit.Assert.assertEquals;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.slf4j.LoggerFactory;

public class LogLevelConfigurerTest {

    @Test
    public void anUnknownLevelLeavesItsLoggerAsItWasWhileTheOtherEntriesApply() {
        final Logger known = (Logger) LoggerFactory.getLogger("test.logging.known");
        final Logger unknown = (Logger) LoggerFactory.getLogger("test.logging.unknown");
        unknown.setLevel(Level.ERROR);

        new LogLevelConfigurer().configure(ImmutableMap.of(
                "test.logging.unknown", "LOUD",
                "test.logging.known", "INFO"));

        assertEquals(Level.INFO, known.getLevel());
        assertEquals(Level.ERROR, unknown.getLevel());
    }
}

package com.amazon.videoads.android.logging;

import ch.qos.logback.classic.Level;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures log levels based on the provided configuration map.
 *
 */
public class LogLevelConfigurer {
    private static final Logger log = LoggerFactory.getLogger(LogLevelConfigurer.class);

    @Inject
    public LogLevelConfigurer() {
    }

    /**
     * Configure the logging subsystem with the provided log levels.
     *
     * @param logLevels Log configuration, maps from logger name to log level
     */
    public void configure(Map<String, String> logLevels) {
        // A null map is allowed and changes nothing. An empty map also changes nothing.
        if (logLevels == null) {
            log.debug("No log levels to configure.");
        } else {
            log.debug("Log levels: {}", logLevels);
            for (Map.Entry<String, String> logConfig : logLevels.entrySet()) {
                setLogLevel(logConfig.getKey(), logConfig.getValue());
            }
        }
    }

    /**
     * Set log level for a single logger.
     *
     * @param logName  Log name to modify
     * @param logLevel Log level to set
     */
    private void setLogLevel(String logName, String logLevel) {
        // Logback creates the logger if it does not exist yet, so a level can be set before the
        // logger is first used.
        final Logger logger = LoggerFactory.getLogger(logName);
        log.debug("Retrieved logger for logname {}: {}", logName, logger);
        // Only Logback loggers can have their level set. Other loggers are skipped without a
        // warning.
        if (logger instanceof ch.qos.logback.classic.Logger) {
            log.debug("Logger {} is an instance of a Logback logger", logName);
            final ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger) logger;

            try {
                // Level.valueOf gives DEBUG for a name it doesn't know; toLevel with no default
                // gives null, so an unknown name is refused below.
                final Level level = Level.toLevel(logLevel, null);
                if (level == null) {
                    throw new IllegalArgumentException(logLevel);
                }
                logbackLogger.setLevel(level);
                log.debug("Set log level to {}", logbackLogger.getLevel());
            } catch (IllegalArgumentException e) {
                log.warn("Log level '{}' is invalid for log name {}", logLevel, logName);
            }
        }
    }
}

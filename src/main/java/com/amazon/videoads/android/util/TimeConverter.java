package com.amazon.videoads.android.util;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTimeConstants;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Converts time in seconds into formatted strings for output.
 */
@Singleton
public class TimeConverter {

    private static final String TIME_UNIT_SEPARATOR = ":";

    @Inject
    public TimeConverter() { }

    /**
     * Converts time in seconds to text formatted as minutes and seconds, with hours prepended
     * when the time is at least one hour.
     * @param seconds The seconds to format
     * @return The formatted string; if seconds is less than zero, it is treated as zero.
     */
    public String convertSecondsToText(final int seconds) {
        // Negative input is clamped to 0, which prints as "0:00".
        final int originalSeconds = Math.max(seconds, 0);
        final Period period = new Period().withSeconds(originalSeconds);
        final PeriodFormatterBuilder secondsToTextBuilder = new PeriodFormatterBuilder();

        // Hours appear only from 3600 seconds up; below that the output is minutes and seconds,
        // e.g. 125 prints "2:05".
        if(originalSeconds >= DateTimeConstants.SECONDS_PER_HOUR) {
            // Hours print with one digit, and the two-digit minimum set here applies to the
            // minutes and seconds after it: 3725 prints "1:02:05".
            secondsToTextBuilder.appendHours()
                    .appendSeparator(TIME_UNIT_SEPARATOR)
                    .minimumPrintedDigits(2);
        }

        secondsToTextBuilder.printZeroAlways()
                .appendMinutes()
                .appendSeparator(TIME_UNIT_SEPARATOR)
                .minimumPrintedDigits(2)
                .appendSeconds();

        final PeriodFormatter formatter = secondsToTextBuilder.toFormatter();
        // normalizedStandard splits the single seconds field into hours, minutes and seconds
        // before printing.
        return formatter.print(period.normalizedStandard());
    }


    /**
     * Returns sting with time related to ad duration.
     * @param durationInSeconds ad duration to format
     * @return The formatted string; if duration in seconds is less than or equal to zero, empty
     * string will be returned.
     */
    public String convertDurationToText(final int durationInSeconds) {
        String myString = "";

        if(durationInSeconds > 0) {

            // Convert the duration in seconds to milliseconds before sending to the period
            final Period period = new Period(durationInSeconds * DateTimeConstants.MILLIS_PER_SECOND).normalizedStandard();
            // Zero fields are omitted, so 90 gives " (1 min 30 sec)", 30 gives " (30 sec)", and 60
            // gives " (1 min)".
            final PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
                    .appendMinutes()
                    .appendSuffix(Words.SPACE)
                    .appendSuffix(Words.STRING_MINUTES)
                    .appendSeparator(Words.SPACE)
                    .appendSeconds()
                    .appendSuffix(Words.SPACE)
                    .appendSuffix(Words.STRING_SECOND)
                    .toFormatter();

            // The result starts with a space before the opening parenthesis.
            myString = Words.LEFT_QUOTE
                    + periodFormatter.print(period)
                    + Words.RIGHT_QUOTE;
        }

        return myString;
    }

    /**
     * Commonly used String constants
     */
    static class Words {
        public static final String SPACE = " ";
        public static final String STRING_MINUTES = "min";
        public static final String STRING_SECOND = "sec";
        public static final String LEFT_QUOTE = " (";
        public static final String RIGHT_QUOTE = ")";
    }
}

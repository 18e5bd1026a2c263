/*
 * Lombok @Data holder of per-event timing values handed to IAiryCallback.call; only
 * skipOffsetSeconds may be null.
 */
package com.amazon.airy;

import lombok.Data;

@Data
public class EventContext {
    private int durationSeconds;
    private int playheadTimeSeconds;
    private int targetSeconds;
    private int adDurationSeconds;
    private Integer skipOffsetSeconds;
}

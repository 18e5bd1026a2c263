package com.amazon.videoads.android.metadata.model;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Configured as a sequential entry of {@code CarouselItem}s that has a certain category.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@EqualsAndHashCode
@ToString
@Builder
public final class CarouselItemList {

    /**
     * Internal Id string of a tab.
     */
    private final String carouselTabId;

    /**
     * Display name string that would show as tab name to user.
     */
    private final String tabDisplayName;

    /**
     * List of candidates of the carousel.
     */
    private final List<ICarouselItem> carouselItems;
}

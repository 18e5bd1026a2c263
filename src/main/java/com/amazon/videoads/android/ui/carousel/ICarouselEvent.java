/*
 * Declares carousel events as nested classes of one marker interface, each extending EventBase so
 * it can travel like other events; Lombok's @EqualsAndHashCode(callSuper = true) makes equality
 * weigh the EventBase fields as well as each class's own fields.
 */
package com.amazon.videoads.android.ui.carousel;

import com.amazon.videoads.android.metrics.EventBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

public interface ICarouselEvent {
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class userLastInteracted extends EventBase implements ICarouselEvent {
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CarouselItemViewClicked extends EventBase implements ICarouselEvent {
        /**
         * Content of the clicked item; the constructor stores whatever it is given, null included.
         */
        private final String contentId;
        private final long timeStamp;

        public CarouselItemViewClicked(String contentId, long timeStamp) {
            this.contentId = contentId;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Event signifying that the carousel has been populated
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CarouselPopulated extends EventBase implements ICarouselEvent {
    }
}

/*
 * A carousel item with a duration; setDuration returns the item so it chains like the setters
 * inherited from CarouselItem.
 */
package com.amazon.videoads.android.metadata.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class VideoCarouselItem extends CarouselItem {
    /**
     * Duration of the video.
     */
    protected int duration;

    /**
     * Set duration of the video.
     */
    public VideoCarouselItem setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}

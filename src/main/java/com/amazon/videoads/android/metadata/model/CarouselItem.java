/*
 * Holds the fields common to every carousel item; Lombok supplies getters, equality, and setters
 * that return the item for chaining.
 */
package com.amazon.videoads.android.metadata.model;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@NoArgsConstructor
@Data
@Accessors(chain = true)
public abstract class CarouselItem implements ICarouselItem {
    protected String contentId;
    protected String descriptionText;
    protected String imageUrl;
    protected String refTag;
    protected String title;
}

/*
 * Builds a VideoCarouselItem from a candidate. The item takes contentId and refTag from the
 * candidate and the rest from its metadata: the image URL resized to the injected ImageSize, the
 * runtime as the duration, the title, and a description formed from the title and duration text.
 */
package com.amazon.videoads.android.metadata.model;

import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.util.ImageSize;
import com.amazon.videoads.android.util.ImageUrlHelper;
import com.amazon.videoads.android.util.TimeConverter;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VideoCarouselItemFactory implements ICarouselItemFactory {
    private final ImageSize imageSize;
    private final TimeConverter timeConverter;

    @Inject
    public VideoCarouselItemFactory(final ImageSize imageSize, final TimeConverter timeConverter) {
        this.imageSize = imageSize;
        this.timeConverter = timeConverter;
    }

    @Override
    public ICarouselItem createItem(final CandidateList.Candidate candidate) {
        // A null candidate fails here with IllegalArgumentException instead of a
        // NullPointerException further down.
        Preconditions.checkArgument(candidate != null, "candidate should be not null.");

        VideoCarouselItem carouselItem = new VideoCarouselItem();
        CandidateList.Candidate.Metadata metadata = candidate.getMetadata();

        // Without metadata the item has only contentId and refTag set; imageUrl, title and
        // description stay null and duration stays 0.
        if (metadata != null) {
            CandidateList.Candidate.Image imageData = metadata.getImage();
            // With no image data, imageUrl stays null and the resize helper is not called.
            if (imageData != null) {
                carouselItem.setImageUrl(applyDimensionSizeTag(imageData.getImageUrl()));
            }
            carouselItem.setDuration(metadata.getRuntime());
            carouselItem.setTitle(metadata.getTitle());
            carouselItem.setDescriptionText(getDescriptionText(metadata.getTitle(), metadata.getRuntime()));
        }
        carouselItem.setContentId(candidate.getContentId());
        carouselItem.setRefTag(candidate.getRefTag());
        return carouselItem;
    }

    /**
     * Concatenate the title and the duration text without padding.
     *
     * @return Formatted video title string, or an empty string if the title is null or empty.
     */
    private String getDescriptionText(final String title, final int duration) {
        // The duration text is appended with no separator, so the title is followed directly by
        // whatever convertDurationToText returns; a null or empty title gives "" and the converter
        // is not called.
        return Strings.isNullOrEmpty(title) ? "" : title + timeConverter.convertDurationToText(duration);
    }

    /**
     * The width and height come from the injected ImageSize, so every item from this factory gets
     * the same image dimensions.
     */
    private String applyDimensionSizeTag(final String imageUrl) {
        return ImageUrlHelper.adjustImageSizeToRectangle(
                imageUrl,
                imageSize.getWidth(),
                imageSize.getHeight());
    }
}

package com.amazon.videoads.android.cms;

import com.amazon.kindle.cms.api.ItemLocation;
import com.amazon.kindle.cms.api.Progress;
import com.amazon.kindle.cms.api.SortableName;
import com.amazon.kindle.cms.api.Thumbnail;
import com.amazon.kindle.cms.api.VideoItem;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.EnumSet;

import javax.inject.Inject;

/**
 * The {@link VideoItem} builder class.
 */
public class VideoItemBuilder {
    /**
     * This set is shared by every item built, and no global flags are set in it.
     */
    private static final EnumSet<VideoItem.GlobalFlag> VIDEO_ITEM_FLAGS = EnumSet.noneOf(VideoItem.GlobalFlag.class);

    private String cmsKey;
    private Date lastAccessed;
    private String imageUrl;
    private String title;

    /**
     * Sets the CMS key to add to {@link VideoItem}.
     * This method will replace the previous {@link #cmsKey} if it is already set.
     *
     * @param cmsKey CMS key field
     * @return Current instance of the {@link VideoItemBuilder} with the CMS key set
     */
    public VideoItemBuilder setCmsKey(String cmsKey) {
        // This replaces any earlier value. build() never resets fields, so reusing a builder
        // carries old values into the next item.
        this.cmsKey = cmsKey;
        return this;
    }

    /**
     * Sets the date field to add to {@link VideoItem}.
     * This method will replace the previous {@link #lastAccessed} if it is already set.
     *
     * @param lastAccessed Date field
     * @return Current instance of the {@link VideoItemBuilder} with the last accessed date set
     */
    public VideoItemBuilder setLastAccessed(Date lastAccessed) {
        this.lastAccessed = lastAccessed;
        return this;
    }

    /**
     * Sets the image URL field to add to {@link VideoItem}.
     * This method will replace the previous {@link #imageUrl} if it is already set.
     *
     * @param imageUrl Image URL field
     * @return Current instance of the {@link VideoItemBuilder} with the image URL set
     */
    public VideoItemBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Sets the title field to add to {@link VideoItem}.
     * This method will replace the previous {@link #title} if it is already set.
     *
     * @param title Title field
     * @return Current instance of the {@link VideoItemBuilder} with the title set
     */
    public VideoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each injection creates a builder with every field null. setCmsKey, setImageUrl and setTitle
     * must be called before build().
     */
    @Inject
    public VideoItemBuilder() {}

    /**
     * Creates {@link VideoItem} using all the provided information.
     *
     * @return VideoItem that has been populated with the provided information
     */
    VideoItem build() {
        // Each blank field throws IllegalArgumentException before anything is built. lastAccessed
        // is not checked and may be null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(cmsKey), "cmsKey cannot be blank");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(imageUrl), "imageUrl cannot be blank");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(title), "title cannot be blank");

        // Whatever the inputs, location is always LOCAL and both progress values are fixed at 100
        // percent.
        return new VideoItem(
                cmsKey,
                ItemLocation.LOCAL,
                createSortableName(),
                createThumbnail(),
                null,
                0L,
                "-",
                Progress.fromPercentage(100),
                lastAccessed,
                Progress.fromPercentage(100),
                VIDEO_ITEM_FLAGS);
    }

    /**
     * Creates and returns the {@link Thumbnail} for {@link VideoItem}
     * @return Thumbnail for {@link VideoItem}
     */
    private Thumbnail createThumbnail() {
        // The same image URL is used for all three thumbnail slots
        return new Thumbnail(this.imageUrl, this.imageUrl, this.imageUrl);
    }

    /**
     * Creates and returns the {@link SortableName} for {@link VideoItem}
     * @return SortableName for {@link VideoItem}
     */
    private SortableName createSortableName() {
        // The same title is used for all three name fields
        return new SortableName(this.title, this.title, this.title);
    }
}

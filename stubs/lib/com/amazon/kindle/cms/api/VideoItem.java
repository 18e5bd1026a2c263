// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): a video that a producer publishes to the launcher.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.Date;
import java.util.EnumSet;

/**
 * A video item, stored by the content service under its key.
 */
public final class VideoItem {

    /** Flags that apply to an item in every library. */
    public enum GlobalFlag {
    }

    /** The library that holds video items; carousel entries name it. */
    private static final Uri LIBRARY_URI = Uri.parse("content://" + LocalContentService.AUTHORITY + "/library/video");

    private final String key;
    private final ItemLocation location;
    private final SortableName name;
    private final Thumbnail thumbnail;
    private final Uri contentUri;
    private final long sizeBytes;
    private final String collectionId;
    private final Progress progress;
    private final Date lastAccessed;
    private final Progress furthestProgress;
    private final EnumSet<GlobalFlag> flags;

    public VideoItem(String key, ItemLocation location, SortableName name, Thumbnail thumbnail, Uri contentUri,
            long sizeBytes, String collectionId, Progress progress, Date lastAccessed, Progress furthestProgress,
            EnumSet<GlobalFlag> flags) {
        this.key = key;
        this.location = location;
        this.name = name;
        this.thumbnail = thumbnail;
        this.contentUri = contentUri;
        this.sizeBytes = sizeBytes;
        this.collectionId = collectionId;
        this.progress = progress;
        this.lastAccessed = lastAccessed == null ? null : new Date(lastAccessed.getTime());
        this.furthestProgress = furthestProgress;
        this.flags = flags == null ? EnumSet.noneOf(GlobalFlag.class) : EnumSet.copyOf(flags);
    }

    /**
     * @return the URI of the video library
     */
    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }

    /**
     * @return the key the item is stored under
     */
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "VideoItem(key=" + key + ", location=" + location + ", name=" + name + ", thumbnail=" + thumbnail
                + ", contentUri=" + contentUri + ", sizeBytes=" + sizeBytes + ", collectionId=" + collectionId
                + ", progress=" + progress + ", lastAccessed=" + lastAccessed + ", furthestProgress="
                + furthestProgress + ", flags=" + flags + ")";
    }
}

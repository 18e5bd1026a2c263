package com.amazon.videoads.android.cms;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the JSON key for a CMS short item.
 */
public class CmsKeyBuilder {

    /** Constants for keys of the CMS entry. */
    static final class Type {
        /**
         * Every key this builder makes carries this recent-item type. Changing it changes every
         * key, so entries stored under the old value no longer match new keys.
         */
        static final String FIRE_TV_SHORT_ITEM = "com.amazon.tv.launcher.local.cms.short";
    }

    /**
     * Written as the "version" field of every key.
     */
    private static final int VERSION = 1;

    private static final Logger log = LoggerFactory.getLogger(CmsKeyBuilder.class);

    private String mediaBrowseRef;
    private final ObjectMapper objectMapper;

    /**
     * Sets the media browse reference field of the generated key.
     * This method will replace the previous {@link #mediaBrowseRef} if it is already set.
     *
     * @param mediaBrowseRef Media browse reference
     * @return Current instance of the {@link CmsKeyBuilder} with the media browse reference set
     */
    public CmsKeyBuilder setMediaBrowseRef(String mediaBrowseRef) {
        this.mediaBrowseRef = mediaBrowseRef;
        return this;
    }

    @Inject
    public CmsKeyBuilder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Constructs from the previously-set fields a CMS Short Item key.
     *
     * @return Key for inserting the CMS Short Item into the CMS; May be null in error cases.
     */
    String build() {
        // A null or empty ref throws IllegalArgumentException here rather than returning null.
        // Null is returned only when serialization fails.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(mediaBrowseRef), "mediaBrowseRef cannot be blank");

        String key;

        RecentItemKey recentItemKey = new RecentItemKey();
        recentItemKey.setRecentItemType(Type.FIRE_TV_SHORT_ITEM);
        recentItemKey.setRef(mediaBrowseRef);
        recentItemKey.setVersion(VERSION);

        try {
            key = objectMapper.writeValueAsString(recentItemKey);
        } catch(JsonProcessingException e) {
            log.error("Unable to convert {} into JSON.", RecentItemKey.class.getSimpleName());
            key = null;
        }

        return key;
    }

    /**
     * The fixed field order makes equal inputs serialize to the same string. With a default
     * mapper, ref "abc" gives
     * {"version":1,"recentItemType":"com.amazon.tv.launcher.local.cms.short","ref":"abc"}.
     */
    @JsonPropertyOrder({ "version", "recentItemType", "ref" })
    @EqualsAndHashCode
    @ToString
    @Getter
    @Accessors(chain = true)
    @Setter
    static final class RecentItemKey {
        private String recentItemType;
        private String ref;
        private int version;

        public RecentItemKey() {}
    }
}

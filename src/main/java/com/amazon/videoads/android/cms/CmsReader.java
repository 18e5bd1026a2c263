package com.amazon.videoads.android.cms;

import android.database.Cursor;

import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.kindle.cms.api.consumer.ContentException;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client to read CMS content.
 */
@Singleton
public class CmsReader {

    private static final Logger log = LoggerFactory.getLogger(CmsReader.class);

    /** Used to limit query results. */
    private static final int CMS_QUERY_NUM_RESULTS_LIMIT = 200;

    /** Used to offset query results. */
    private static final int CMS_QUERY_OFFSET = 0;

    /** No sort order is applied to the query. */
    private static final String CMS_QUERY_SORT_PARAMETER = null;

    /** Projects just the <code>key</code> from the query results. */
    private static final String[] CMS_RECENT_QUERY_PROJECTION = { "key" };

    private final CMSContentProvider contentProvider;

    /**
     * Constructor that is invoked by dependency injection.
     *
     * @param contentProvider Client to access CMS data
     */
    @Inject
    public CmsReader(CMSContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    /**
     * Retrieves all carousel item keys that contains the ASIN.
     *
     * @param asin ASIN to search
     * @return Carousel item keys; Empty if no similar items are found
     */
    public Collection<String> getSimilarCarouselKeys(String asin) {
        // Only the value is bound through ?, so a % or _ inside asin still acts as a LIKE
        // wildcard.
        String likeClause = "key LIKE ?";
        // Java string concatenation turns a null asin into the pattern "%null%".
        String[] args = new String[] { "%" + asin + "%" };   // In SQL, % represents any sequence of characters
        Cursor cursor = null;

        try {
            // Returns at most 200 keys, with no sort order, starting from the first row.
            cursor = contentProvider.queryCarousel(
                    CMS_RECENT_QUERY_PROJECTION,
                    likeClause,
                    args,
                    CMS_QUERY_SORT_PARAMETER,
                    CMS_QUERY_OFFSET,
                    CMS_QUERY_NUM_RESULTS_LIMIT);
        } catch(ContentException e) {
            // The failure is only logged. The cursor stays null, so the method returns an empty
            // list.
            log.warn("Unable to query {} for the carousel items.", CMSContentProvider.class.getSimpleName());
        }

        List<String> keys;

        if (cursor == null) {
            log.debug("Unable to read data from CMS as {} is null.", Cursor.class.getSimpleName());
            // This list is immutable, unlike the ArrayList in the other branch, so callers must
            // not add to the result.
            keys = Collections.emptyList();
        }
        else {
            keys = new ArrayList<>();

            // Assemble the carousel keys into a list for later use
            while (cursor.moveToNext()) {
                // Column 0 is "key", the only column in the projection.
                String key = cursor.getString(0);

                // Skip null or empty keys
                if (!Strings.isNullOrEmpty(key)) {
                    keys.add(key);
                }
            }

            cursor.close();
            log.debug("Found carousel {} keys for {}.", keys.size(), asin);
        }

        return keys;
    }
}

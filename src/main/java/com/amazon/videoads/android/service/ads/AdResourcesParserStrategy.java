package com.amazon.videoads.android.service.ads;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance is shared. It keeps no state between calls, so concurrent parses do not interfere.
 */
@Singleton
public class AdResourcesParserStrategy implements JsonStreamParser.IHttpEnvelopeStrategy<List<AdResource>> {

    static final String TOP_LEVEL_KEY = "adResources";

    @Inject
    public AdResourcesParserStrategy() {
    }

    /**
     * Get the key denoting adResources data in json response body
     *
     * @return adResources
     */
    @Override
    public String getTopLevelKey() {
        return TOP_LEVEL_KEY;
    }

    /**
     * Given the adResources fragment in the json response body, parse the fragment into a list of AdResource objects
     *
     * @param jsonParser - The Json parser
     * @return the {@link List} of {@link AdResource}
     * @throws IOException
     */
    @Override
    public List<AdResource> parseData(final JsonParser jsonParser) throws IOException {
        // The returned list is never null. A JSON null element is added as a null entry, so
        // callers must null-check each element.
        final List<AdResource> adResourceList = new ArrayList<>();

        // When entered on the field name, step onto START_ARRAY first.
        if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
            jsonParser.nextToken();
        }
        // Reads elements until the array closes. Any other token makes the loop keep consuming.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            final AdResource adResource = parseAdResource(jsonParser);
            adResourceList.add(adResource);
        }

        return adResourceList;
    }

    private AdResource parseAdResource(final JsonParser jsonParser) throws IOException {
        AdResource adResource = null;

        // A JSON null element gives null instead of an empty AdResource.
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            // If value is null, leave it null, otherwise, create the object
        } else {
            adResource = new AdResource();

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                final String field = jsonParser.getCurrentName();

                switch (field) {
                    case "contentId":
                        adResource.setContentId(jsonParser.getValueAsString());
                        break;

                    case "adsRequestUrl":
                        adResource.setAdsRequestUrl(jsonParser.getValueAsString());
                        break;

                    // Unknown fields are skipped, including any nested object or array under them,
                    // so the parser stays lined up for the next field.
                    default:
                        jsonParser.skipChildren();
                }
            }
        }
        return adResource;
    }
}

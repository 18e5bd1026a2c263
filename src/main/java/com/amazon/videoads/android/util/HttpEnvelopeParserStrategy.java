/*
 * Wraps an IHttpEnvelopeStrategy as a plain IStrategy, so JsonStreamParser can read an enveloped
 * response. It walks the top-level fields in order, stops at the first whose name equals the key,
 * and leaves the rest of the input unread.
 */
package com.amazon.videoads.android.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Finds the envelope's top-level key in a response object and hands the parser, standing on that key,
 * to the wrapped strategy. The other top-level values are skipped.
 *
 * @param <T> the parsed type
 */
public class HttpEnvelopeParserStrategy<T> implements JsonStreamParser.IStrategy<T> {
    private final JsonStreamParser.IHttpEnvelopeStrategy<T> envelopeStrategy;

    public HttpEnvelopeParserStrategy(final JsonStreamParser.IHttpEnvelopeStrategy<T> envelopeStrategy) {
        this.envelopeStrategy = envelopeStrategy;
    }

    /**
     * @throws IOException when the response is not an object or has no value under the key
     */
    @Override
    public T parseData(final JsonParser jsonParser) throws IOException {
        final String topLevelKey = envelopeStrategy.getTopLevelKey();
        // IStrategy hands over a parser that stands before the first token, so the first nextToken
        // must open the object.
        if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException(jsonParser, "Expected an object holding " + topLevelKey);
        }
        // The loop ends at END_OBJECT when the key is absent, or at a null token when the input
        // runs out.
        while (jsonParser.nextToken() == JsonToken.FIELD_NAME) {
            if (topLevelKey.equals(jsonParser.getCurrentName())) {
                // Returns with the parser still on the FIELD_NAME token; the wrapped strategy
                // reads the value from there, and later fields are never looked at.
                return envelopeStrategy.parseData(jsonParser);
            }
            // Steps onto the value. skipChildren jumps past a whole object or array and does
            // nothing for a scalar, so the next nextToken lands on the following field name. For
            // example, in {"meta":{"a":1},"data":[...]} with key data, the meta object is skipped.
            jsonParser.nextToken();
            jsonParser.skipChildren();
        }
        throw new JsonParseException(jsonParser, "No " + topLevelKey + " in the response");
    }
}

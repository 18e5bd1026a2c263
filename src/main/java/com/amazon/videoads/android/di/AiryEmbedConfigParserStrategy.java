package com.amazon.videoads.android.di;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * AiryEmbedConfigParserStrategy to parse airy embed config as a map of primitive objects.
 */
@Slf4j
@Singleton
@NoArgsConstructor(onConstructor = @__(@Inject))
public class AiryEmbedConfigParserStrategy implements JsonStreamParser.IStrategy<Map<String, Object>> {

    /**
     * Parses airy embed config api response.
     * @param jsonParser The JsonParser. Assumes it is positioned before the config object.
     * @return Map of parsed config
     * @throws IOException Error parsing the inputStream
     */
    @Override
    public Map<String, Object> parseData(JsonParser jsonParser) throws IOException {
        // advance to the start of the config object
        jsonParser.nextToken();
        // The config object must be the very next token. If the parser already sits on
        // START_OBJECT, this call moves onto the first field name and the map parse throws
        // IllegalArgumentException.
        return parseJsonTokenIntoMap(jsonParser);
    }

    /**
     * Converts the value at the current token. Nested objects and arrays return with the parser on
     * their closing token, so the caller's next nextToken() moves past the whole value.
     */
    private Object parseJsonTokenIntoObject(JsonParser parser) throws IOException {
        final JsonToken token = parser.getCurrentToken();
        // A null current token means the input is exhausted.
        if (token == null) {
            return null;
        } else if (token == JsonToken.START_OBJECT) {
            return parseJsonTokenIntoMap(parser);
        } else if (token == JsonToken.START_ARRAY) {
            return parseJsonTokenIntoArray(parser);
        } else if (token.isNumeric()) {
            // Each number keeps its natural type: Integer, Long or BigInteger for integers and
            // Double for fractional values. For example, 2.5 is stored as 2.5.
            return parser.getNumberValue();
        } else if (token.isBoolean()) {
            return parser.getValueAsBoolean();
        } else {
            // This covers strings and JSON null. Jackson returns null for a null token, so the key
            // keeps a null value.
            return parser.getValueAsString();
        }
    }

    private List<Object> parseJsonTokenIntoArray(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            throw new IllegalArgumentException();
        }
        final List<Object> list = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            list.add(parseJsonTokenIntoObject(parser));
        }
        return list;
    }

    private Map<String, Object> parseJsonTokenIntoMap(JsonParser parser) throws IOException {
        // Precondition: the caller must leave the parser on START_OBJECT.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new IllegalArgumentException();
        }
        final Map<String, Object> map = new HashMap<>();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // Keys come from the parser's current name. For a repeated key the later value
            // replaces the earlier one, because HashMap keeps only one entry per key.
            map.put(parser.getCurrentName(), parseJsonTokenIntoObject(parser));
        }
        return map;
    }
}

package com.amazon.videoads.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.common.base.Charsets;
import com.google.common.base.Throwables;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object that can read initial JSON, convert the JSON to a map,
 * and then extract from the map sets of key/values as objects.
 * If the logic of the extraction does not fit a specific need at the moment,
 * write a custom conversion method in the child class.
 */
public class JsonConverter {
    /**
     * The TypeFactory is shared by all instances; only the ObjectMapper belongs to each converter.
     */
    private static final TypeFactory typeFactory = TypeFactory.defaultInstance();
    private final ObjectMapper objectMapper;
    /**
     * The full document text is kept and parsed again on every convert call.
     */
    private final String jsonString;

    /**
     * Prepare to convert JSON objects.
     * Comments within the JSON will be ignored during parsing.
     *
     * @param jsonString The string to convert
     */
    public JsonConverter(final String jsonString) {
        this.objectMapper = new ObjectMapper();
        objectMapper.enable(JsonParser.Feature.ALLOW_COMMENTS);
        this.jsonString = jsonString;
    }

    /**
     * Note: If comments in the JSON will cause parsing problems, set the object mapper
     * accordingly.
     * @param jsonString The string to convert
     * @param objectMapper The json object mapper to use
     */
    public JsonConverter(final String jsonString, final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
        this.jsonString = jsonString;
    }

    /**
     * Prepare to convert JSON objects.
     * Comments within the JSON will be ignored during parsing.
     *
     * @param inputStream The input stream to convert and close.
     */
    public JsonConverter(final InputStream inputStream) {
        this.objectMapper = new ObjectMapper();
        this.objectMapper.enable(JsonParser.Feature.ALLOW_COMMENTS);
        // Reads the whole stream into memory at construction. The stream is closed afterwards
        // whether or not reading succeeds.
        this.jsonString = getJsonString(inputStream);
    }

    /**
     * Note: If comments in the JSON will cause parsing problems, set the object mapper
     * accordingly.
     * @param inputStream The input stream to convert and close.
     * @param objectMapper The json object mapper to use
     */
    public JsonConverter(final InputStream inputStream, final ObjectMapper objectMapper) {
        // The given mapper is used as is, and ALLOW_COMMENTS is not enabled on it here.
        this.objectMapper = objectMapper;
        this.jsonString = getJsonString(inputStream);
    }

    private String getJsonString(final InputStream inputStream) {
        String rval = null;
        try {
            // The stream is decoded as UTF-8, whatever the platform default encoding is.
            final Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            final StringBuilder stringBuilder = new StringBuilder();
            CharStreams.copy(reader, stringBuilder);
            rval = stringBuilder.toString();
        } catch (Exception e) {
            // Throwables.propagate always throws, wrapping checked exceptions, so rval is returned
            // only after a successful read.
            Throwables.propagate(e);
        } finally {
            Closeables.closeQuietly(inputStream);
        }

        return rval;
    }

    /**
     * Set the parsing options for parsing the objects.
     * @return this JsonConverter with the options set.
     */
    public JsonConverter withDeserializationFeature(
            final DeserializationFeature deserializationFeature, final boolean enabled) {
        // Changes the mapper in place, which also affects any caller holding a mapper passed to
        // the constructor.
        this.objectMapper.configure(deserializationFeature, enabled);
        return this;
    }

    /**
     * Reads a single key of the top-level JSON object and converts its value to clazz.
     */
    public <T> T convertTopLevelSubKeyToObject(final String topLevelSubKeyName, final Class<T> clazz) {
        final JavaType javaType = typeFactory.constructType(clazz);
        return convertTopLevelSubKey(topLevelSubKeyName, javaType);
    }

    public <T> T convertTopLevelSubKeyToObject(final String topLevelSubKeyName, final TypeReference<T> typeReference) {
        final JavaType javaType = typeFactory.constructType(typeReference);
        return convertTopLevelSubKey(topLevelSubKeyName, javaType);
    }

    /**
     * Builds a List<elementClass> type so elements are converted to elementClass rather than left
     * as maps.
     */
    public <T> List<T> convertTopLevelSubKeyToList(final String topLevelSubKeyName, final Class<T> elementClass) {
        final JavaType javaType = typeFactory.constructCollectionType(List.class, elementClass);
        return convertTopLevelSubKey(topLevelSubKeyName, javaType);
    }

    /**
     * Each call parses the whole document again before picking out the key.
     */
    private <T> T convertTopLevelSubKey(final String topLevelSubKeyName, final JavaType javaType) {
        T rval = null;
        try {
            final Map<String, Object> fullMap = toMap();
            rval = this.objectMapper.convertValue(
                    fullMap.get(topLevelSubKeyName), javaType);
        } catch (Exception e) {
            Throwables.propagate(e);
        }
        return rval;
    }

    private final Map<String, Object> toMap() {
        // The document root must be a JSON object; an array or scalar root makes readValue fail.
        final JavaType mapStringObjType = typeFactory.constructMapType(HashMap.class, String.class, Object.class);
        Map<String, Object> rval = null;
        try {
            rval = this.objectMapper.readValue(jsonString, mapStringObjType);
        } catch (Exception e) {
            Throwables.propagate(e);
        }
        return rval;
    }
}

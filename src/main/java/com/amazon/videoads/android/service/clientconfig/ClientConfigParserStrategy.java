package com.amazon.videoads.android.service.clientconfig;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared single instance. It holds no per-call state, so repeated parses do not affect each other.
 */
@Singleton
public class ClientConfigParserStrategy implements JsonStreamParser.IHttpEnvelopeStrategy<ClientConfigBundle> {

    static final String TOP_LEVEL_KEY = "configBundle";

    private static final Logger log = LoggerFactory.getLogger(ClientConfigParserStrategy.class);

    @Inject
    public ClientConfigParserStrategy() {
    }

    /**
     * Get the key denoting client config data i json response body
     *
     * @return configBundle
     */
    @Override
    public String getTopLevelKey() {
        return TOP_LEVEL_KEY;
    }

    /**
     * Given the configBundle fragment in the json response body, parse the fragment into a {@link ClientConfigBundle}
     *
     * @param jsonParser - The Json parser
     * @return ClientConfigBundle
     * @throws IOException
     */
    @Override
    public ClientConfigBundle parseData(final JsonParser jsonParser) throws IOException {
        // Returns null, not an empty bundle, when configBundle is JSON null.
        ClientConfigBundle configBundle = null;

        if (jsonParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            // If value is null, leave it null, otherwise, create the object
        } else {
            configBundle = new ClientConfigBundle();

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                final String fieldName = jsonParser.getCurrentName();
                // The section is parsed before the switch so that unknown section names are still
                // consumed and dropped. This keeps the parser positioned on the next field. A
                // repeated section name overwrites the earlier one.
                final Map<String, String> configMap = parseConfigSection(jsonParser);

                switch (fieldName) {
                    case "logging":
                        configBundle.setLogging(configMap);
                        break;

                    case "playback":
                        configBundle.setPlayback(configMap);
                        break;

                    case "service":
                        configBundle.setService(configMap);
                        break;
                }
            }
        }
        return configBundle;
    }

    private Map<String, String> parseConfigSection(final JsonParser jsonParser) throws IOException {
        // A JSON null section yields a null map, not an empty one.
        Map<String, String> configMap = null;

        if (jsonParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            // If value is null, leave it null, otherwise, create the object
        } else {
            // A HashMap, so key order is not kept, and a repeated key keeps only the last value
            // read.
            configMap = new HashMap<>();

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                final String key = jsonParser.getCurrentName();
                final String value = jsonParser.getText();
                configMap.put(key, value);
            }
        }
        return configMap;
    }
}

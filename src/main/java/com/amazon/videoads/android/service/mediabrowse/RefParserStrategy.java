package com.amazon.videoads.android.service.mediabrowse;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

import javax.inject.Inject;

public class RefParserStrategy implements JsonStreamParser.IHttpEnvelopeStrategy<String> {

    static final String TOP_LEVEL_KEY = "responseRef";

    @Inject
    public RefParserStrategy() {
    }

    @Override
    public String getTopLevelKey() {
        return TOP_LEVEL_KEY;
    }

    @Override
    public String parseData(final JsonParser jsonParser) throws IOException {
        // The parser stands on the responseRef key; the value after it is read as a single string.
        return jsonParser.nextTextValue();
    }
}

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
        // Only the current token's text is read, so the value under responseRef is taken as a
        // single scalar.
        return jsonParser.getText();
    }
}

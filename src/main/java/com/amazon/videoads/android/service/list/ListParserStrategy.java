/*
 * Turns the JSON value under the "list" key into a CandidateList by walking a Jackson token stream
 * by hand. parseData reads the top-level object and passes the "candidates" field to
 * parseCandidates, which calls parseCandidate once per array element. Each candidate passes its
 * "metadata" field to parseCandidateMetadata, which passes "image" to parseCandidateImage. All of
 * these methods share one JsonParser whose position moves forward as each returns, so each nested
 * call must leave the parser on the closing token of its own value for the caller's loop to
 * continue. Field names that match no case go to skipChildren.
 */
package com.amazon.videoads.android.service.list;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds no fields, so the one shared instance keeps no state between calls; all position state
 * lives in the JsonParser passed in.
 */
@Singleton
public class ListParserStrategy implements JsonStreamParser.IHttpEnvelopeStrategy<CandidateList> {
    static final String TOP_LEVEL_KEY = "list";

    @Inject
    public ListParserStrategy() {
    }

    /**
     * Supplies TOP_LEVEL_KEY to JsonStreamParser through the IHttpEnvelopeStrategy contract.
     */
    @Override
    public String getTopLevelKey() {
        return TOP_LEVEL_KEY;
    }

    /**
     * Every parse method first advances onto its own value, except parseCandidate, which starts on
     * the token its caller has already read. A JSON null gives back null instead of
     * an empty object, so callers must check for it.
     */
    @Override
    public CandidateList parseData(JsonParser parser) throws IOException {

        JsonToken token = parser.nextToken();
        if (token.equals(JsonToken.VALUE_NULL)) {
            return null;
        }

        CandidateList list = new CandidateList();

        // Loops until the END_OBJECT that closes this object; nested parsers consume their own
        // closing tokens, so an END_OBJECT seen here belongs to this level.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();

            switch (name) {
                case "candidates":
                    List<CandidateList.Candidate> candidates = parseCandidates(parser);
                    list.setCandidates(candidates);
                    break;
                case "id":
                    list.setId(parser.getText());
                    break;
                case "title":
                    list.setTitle(parser.getText());
                    break;
                default:
                    // Unknown field, just skip it
                    parser.skipChildren();
                    break;
            }
        }

        return list;
    }

    private List<CandidateList.Candidate> parseCandidates(JsonParser parser) throws IOException {
        // Moves from the field name onto the array's START_ARRAY, or onto VALUE_NULL when the
        // field is null.
        JsonToken token = parser.nextToken();
        if (token.equals(JsonToken.VALUE_NULL)) {
            return null;
        }

        List<CandidateList.Candidate> candidates = new ArrayList<>();
        // Each nextToken here lands on an element's first token, START_OBJECT or VALUE_NULL, which
        // is why parseCandidate reads the current token rather than advancing. A null element is
        // added as a null entry, so the array [null, {...}] yields two entries, the first of them
        // null.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            CandidateList.Candidate candidate = parseCandidate(parser);
            candidates.add(candidate);
        }

        return candidates;
    }

    private CandidateList.Candidate parseCandidate(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        if (token.equals(JsonToken.VALUE_NULL)) {
            return null;
        }

        CandidateList.Candidate result = new CandidateList.Candidate();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();

            switch (name) {
                // The JSON field "id" fills contentId; the candidate has no field named id.
                case "id":
                    result.setContentId(parser.getText());
                    break;
                case "metadata":
                    CandidateList.Candidate.Metadata metadata = parseCandidateMetadata(parser);
                    result.setMetadata(metadata);
                    break;
                case "refTag":
                    result.setRefTag(parser.getText());
                    break;
                default:
                    // Unknown field, just skip it
                    parser.skipChildren();
                    break;
            }
        }

        return result;
    }

    private CandidateList.Candidate.Metadata parseCandidateMetadata(JsonParser parser) throws IOException {
        JsonToken token = parser.nextToken();
        if (token.equals(JsonToken.VALUE_NULL)) {
            return null;
        }

        CandidateList.Candidate.Metadata result = new CandidateList.Candidate.Metadata();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();

            switch (name) {
                case "image":
                    CandidateList.Candidate.Image image = parseCandidateImage(parser);
                    result.setImage(image);
                    break;
                case "runtime":
                    // runtime is a primitive int, so a metadata object without this field leaves
                    // it at 0.
                    result.setRuntime(parser.getValueAsInt());
                    break;
                case "title":
                    result.setTitle(parser.getText());
                    break;
                default:
                    // Unknown field, just skip it
                    parser.skipChildren();
                    break;
            }
        }

        return result;
    }

    private CandidateList.Candidate.Image parseCandidateImage(JsonParser parser) throws IOException {
        JsonToken token = parser.nextToken();
        if (token.equals(JsonToken.VALUE_NULL)) {
            return null;
        }

        CandidateList.Candidate.Image result = new CandidateList.Candidate.Image();
        // Only "imageUrl" is kept; any other field of the image object goes to skipChildren.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();

            switch (name) {
                case "imageUrl":
                    result.setImageUrl(parser.getText());
                    break;
                default:
                    // Unknown field, just skip it
                    parser.skipChildren();
                    break;
            }
        }

        return result;
    }

}

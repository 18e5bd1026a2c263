/*
 * Pairs a Jackson JsonFactory with one IStrategy. Each returned Guava Function makes a fresh
 * parser per call, lets the strategy read it, and closes it through try-with-resources even when
 * parsing fails. Checked IOExceptions, Jackson's parse errors included, come out as
 * UncheckedIOException, because Function.apply cannot throw checked exceptions. The functions keep
 * no per-call state, so one can be reused for many inputs.
 */
package com.amazon.videoads.android.util;

import com.amazon.videoads.android.remote.IHttpResponse;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.google.common.base.Function;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Parses JSON, from an HTTP response's body or from a string, with a streaming parser handed to a strategy.
 *
 * @param <T> the parsed type
 */
public class JsonStreamParser<T> {
    /**
     * Reads a value from a parser that stands before the first token.
     */
    public interface IStrategy<T> {
        T parseData(JsonParser jsonParser) throws IOException;
    }

    /**
     * Reads the value under one top-level key of a response, from a parser that stands on that key.
     */
    public interface IHttpEnvelopeStrategy<T> {
        /**
         * Name of the top-level field whose value is wanted; HttpEnvelopeParserStrategy compares
         * it exactly, case included.
         */
        String getTopLevelKey();

        /**
         * Called with the parser on the key's FIELD_NAME token, so it must advance once to reach
         * the value.
         */
        T parseData(JsonParser jsonParser) throws IOException;
    }

    private final JsonFactory jsonFactory;
    /**
     * Shared by every function this object returns.
     */
    private final IStrategy<T> strategy;

    public JsonStreamParser(final JsonFactory jsonFactory, final IStrategy<T> strategy) {
        this.jsonFactory = jsonFactory;
        this.strategy = strategy;
    }

    /**
     * @return a function that parses a response's body; an unreadable body throws {@link UncheckedIOException}
     */
    public Function<IHttpResponse, T> getHttpResponseParser() {
        return new Function<IHttpResponse, T>() {
            @Override
            public T apply(final IHttpResponse response) {
                // A new parser for each response; it is closed when the block exits, whether
                // parsing succeeded or threw.
                try (JsonParser parser = jsonFactory.createParser(response.getBody())) {
                    return strategy.parseData(parser);
                } catch (final IOException e) {
                    // Wraps the exception rather than dropping it: callers get the original
                    // IOException as the cause.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    /**
     * @return a function that parses a JSON string; unreadable JSON throws {@link UncheckedIOException}
     */
    public Function<String, T> getStringParser() {
        return new Function<String, T>() {
            @Override
            public T apply(final String json) {
                // A new parser for each string, closed on exit just as for response bodies.
                try (JsonParser parser = jsonFactory.createParser(json)) {
                    return strategy.parseData(parser);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}

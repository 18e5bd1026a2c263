package com.amazon.videoads.android.player.airy;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * Builds fixed-length request ids from a session id and the clock.
 */
public final class RequestIdGenerator {

    private static final String REQUEST_ID_PREFIX = "BOGUS";

    /**
     * 20 character request id.
     */
    static final int REQUEST_ID_SIZE = 20;

    /**
     * Number of trailing session id characters used in the request id.
     */
    private final int NUMBER_OF_SESSION_ID_CHARACTERS_TO_USE = 7;

    public RequestIdGenerator() {
    }

    /**
     * Creates a request id from the given session id.
     * The request id contains only numbers and letters and follows the pattern
     * BOGUS + sessionId(7 chars) + timestamp(8 chars)
     *
     * @param sessionId The sessionId.
     *
     * @return A session based requestId.
     */
    public final String getSessionBasedRequestId(final String sessionId) {
        String sessionSubString = getShortenedSessionId(sessionId);

        String timestamp = String.valueOf(System.currentTimeMillis());
        // Keeps the trailing 20 - (7 + 5) = 8 digits of the millisecond clock, so the id is always
        // 20 characters long.
        String timeStampString = timestamp.substring(
                timestamp.length() - (REQUEST_ID_SIZE - (sessionSubString.length() + REQUEST_ID_PREFIX.length())),
                timestamp.length());

        return REQUEST_ID_PREFIX + sessionSubString + timeStampString;
    }

    // Shorten a sessionID to a configured number of characters.
    // If the session ID is shorter than the required number of characters, pad it with 0s
    private String getShortenedSessionId(String originalSessionId) {
        // A null session id becomes empty and is then padded to "0000000".
        String sessionId = MoreObjects.firstNonNull(originalSessionId, "");
        // Example: "ab-12" strips to "ab12" and pads on the right to "ab12000". "abc-def-12345"
        // strips to "abcdef12345" and keeps its last seven characters, "ef12345".
        sessionId = sessionId.replaceAll("[^a-zA-Z0-9]", "");
        Preconditions.checkNotNull(sessionId);

        if (sessionId.length() < NUMBER_OF_SESSION_ID_CHARACTERS_TO_USE) {
            StringBuilder builder = new StringBuilder(NUMBER_OF_SESSION_ID_CHARACTERS_TO_USE);
            builder.append(sessionId);
            for (int i = sessionId.length(); i < NUMBER_OF_SESSION_ID_CHARACTERS_TO_USE; i++) {
                builder.append('0');
            }
            sessionId = builder.toString();
        }
        return sessionId.substring(sessionId.length() - NUMBER_OF_SESSION_ID_CHARACTERS_TO_USE, sessionId.length());
    }
}

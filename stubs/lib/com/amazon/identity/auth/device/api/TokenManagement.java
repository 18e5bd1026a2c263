// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): the signed-in account's tokens. Each account and key gets a token made on first use and
// kept for the process.
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out an account's tokens by key.
 */
public class TokenManagement {

    /**
     * Told the value that {@link #getValue(String, String, Callback, long)} returns.
     */
    public interface Callback {
        void onValue(String key, String value);
    }

    private static final ConcurrentMap<String, String> TOKENS = new ConcurrentHashMap<>();

    public TokenManagement(Context context) {
    }

    /**
     * Looks the token up. The stand-in has it at hand, so the call returns at once, well within the timeout.
     *
     * @param directedId the account
     * @param key the token's key, e.g. from {@link TokenKeys}
     * @param callback told the value too; may be null
     * @param timeoutMillis the longest the lookup may take
     * @return the token, or null when no account is given
     */
    public String getValue(String directedId, String key, Callback callback, long timeoutMillis) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("A token key is required");
        }
        String value = null;
        if (directedId != null && !directedId.isEmpty()) {
            String tokenId = directedId + '\n' + key;
            String made = "token-" + UUID.randomUUID();
            String kept = TOKENS.putIfAbsent(tokenId, made);
            value = kept == null ? made : kept;
        }
        if (callback != null) {
            callback.onValue(key, value);
        }
        return value;
    }
}

// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): the keys tokens are kept under.
package com.amazon.identity.auth.device.api;

/**
 * The keys of {@link TokenManagement}'s tokens.
 */
public final class TokenKeys {
    private static final String ACCESS_TOKEN_PREFIX = "access_token.";

    private TokenKeys() {}

    /**
     * @return the key of the access token the app of the package uses
     */
    public static String getAccessTokenKeyForPackage(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("A package name is required");
        }
        return ACCESS_TOKEN_PREFIX + packageName;
    }
}

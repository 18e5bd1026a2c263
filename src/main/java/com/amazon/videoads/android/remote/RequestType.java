/*
 * Labels for the kinds of remote request, one constant per request category.
 */
package com.amazon.videoads.android.remote;

public enum RequestType {
    AD_RESOURCES,
    AIRY_ASSET,
    CLIENT_CONFIG,
    DEFAULT,
    ITEM_DETAILS,
    LIST,
    MEDIA_BROWSE
}

/*
 * The outer class has no members of its own; its nested static Factory is built with a
 * ContentResolver and keeps it in a private final field.
 */
package com.amazon.videoads.android.util;

import android.content.ContentResolver;

/**
 * Queries a {@link ContentResolver} off the UI thread.
 */
public class ListenableAsyncQueryHandler {
    /**
     * Holds the content resolver that the query handlers use.
     */
    public static class Factory {
        private final ContentResolver contentResolver;

        public Factory(final ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }
    }
}

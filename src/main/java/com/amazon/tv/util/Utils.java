/*
 * Small static helpers: a bounded wait on a Future, lookup and caching of image ids for carousel
 * covers, log-level checks with long tags, URL extension extraction and a build-type test.
 */
package com.amazon.tv.util;

import android.os.Build;
import android.util.Log;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.UnhandledException;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.sics.ImageManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    private static final Pattern NON_DIGITS_PATTERN = Pattern.compile("[^\\d]+");

    public static Object getFromFuture(Future<?> future) {
        // Waits at most 5000 ms; interruption, task failure or timeout is reported to
        // UnhandledException and yields null.
        try {
            return future.get(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            UnhandledException.onException(TAG, ie);
            return null;
        } catch (ExecutionException ee) {
            UnhandledException.onException(TAG, ee);
            return null;
        } catch (TimeoutException te) {
            UnhandledException.onException(TAG, te);
            return null;
        }
    }

    public static IFileIdentifier getFileIdentifier(CoverItemProvider<?> cover, ImageManager.UrlParams size) {
        // The id cached on the cover for this size wins; otherwise the image URL is resolved
        // through ImageManager and the result is cached back on the cover.
        IFileIdentifier fileId = cover.getCachedFileId(size);
        if (fileId == null) {
            String imageUrl;
            if (cover == null) {
                imageUrl = null;
            } else {
                imageUrl = cover.getImageUrl();
            }
            // An empty URL counts as missing, so null is returned and nothing is cached.
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = null;
            }
            if (imageUrl != null) {
                fileId = ImageManager.getInstance().getImageId(imageUrl, size);
                cover.setCachedFileId(size, fileId);
            }
        }
        return fileId;
    }

    public static boolean isSafeLoggable(String tag, int level) {
        // Log tags are limited to 23 characters.
        if (tag.length() >= 23) {
            return Log.isLoggable(tag.substring(0, 23), level);
        }
        return Log.isLoggable(tag, level);
    }

    public static String getSuffix(String url) {
        int lastSlash = url.lastIndexOf(47);
        int lastPeriod = url.lastIndexOf(46);
        // Searches for '/' and '.'; a period in a host name before the last slash, or no slash at
        // all, gives "".
        if (lastPeriod == -1 || lastSlash == -1 || lastSlash >= lastPeriod) {
            return "";
        }
        // Keeps the period plus at most four characters: ".../img.png" gives ".png", and
        // ".../a.jpeg2x" gives ".jpeg".
        return url.substring(lastPeriod, lastPeriod + Math.min(url.length() - lastPeriod, 5));
    }

    public static boolean isUserBuild() {
        return Build.TYPE.equals("user");
    }
}

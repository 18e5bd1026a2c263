package com.amazon.tv.util;

import android.util.Log;

import java.util.Locale;

/**
 * A utility class for inserting Image Manipulation Server-Side Processing commands into Amazon
 * (and compatible with IMDB) image URLs in order to resize the asset.
 */
public final class ImageURLHelper {
    private static final String TAG = ImageURLHelper.class.getSimpleName();
    /**
     * Singleton instance.
     */
    private static ImageURLHelper sInstance = null;

    /**
     * Default Max Width and Height for images to be processed.
     */
    private static int sDefaultMaxWidth;
    private static int sDefaultMaxHeight;
    private static String sDefaultDimensionInstruction;
    private static String sDefaultDimensionInstructionWithTransparency;

    /**
     * Initialize the one and only ImageURLHelper instance, shared application wide.
     */
    public static void initialize() {
        // Only the first call sets the defaults. Later calls log an error and change nothing.
        if (sInstance == null) {
            sInstance = new ImageURLHelper();
            sDefaultMaxWidth = 800;
            sDefaultMaxHeight = 500;
            // The default instructions are built once here and reused for every default-size
            // request.
            sDefaultDimensionInstruction = getDimensionInstruction(sDefaultMaxWidth, sDefaultMaxHeight, false);
            sDefaultDimensionInstructionWithTransparency = getDimensionInstruction(
                    sDefaultMaxWidth, sDefaultMaxHeight, true);
        } else {
            Log.e(TAG, "ImageURLHelper already initalized!");
        }
    }

    /**
     * Private constructor that prevents instantiation.
     */
    private ImageURLHelper() {
    }

    /**
     * Inserts the dimension-related processing instructions ("SX & SY") for an image url, given
     * the default max dimensions.
     *
     * @param url The image url to insert the dimensions into.
     * @return The image url, with the dimensions inserted.
     */
    public static String insertDimensions(final String url) {
        int maxWidth = sDefaultMaxWidth;
        int maxHeight = sDefaultMaxHeight;

        // Any URL containing ".png" anywhere is treated as possibly transparent.
        boolean mayHaveTransparency = url.contains(".png");
        String urlWithInsertions = url;
        // Only request the PNG format when no "_FM" format instruction is present in the URL.
        if (mayHaveTransparency && !urlWithInsertions.contains("_FM")) {
            // Inserting FMPNG_ first puts it ahead of the size instruction. For a file "abc.png"
            // the result becomes "abc._FMPNG_SX800_SY500_.png".
            urlWithInsertions = insertProcessingInstruction(urlWithInsertions, "FMPNG_");
        }
        // Matching dimensions reuse the cached default instruction. Other sizes build a new one.
        if (maxWidth != sDefaultMaxWidth || maxHeight != sDefaultMaxHeight) {
            final String dimensionInstruction = getDimensionInstruction(maxWidth, maxHeight, mayHaveTransparency);
            return insertProcessingInstruction(urlWithInsertions, dimensionInstruction);
        } else {
            final String dimensionInstruction = mayHaveTransparency ? sDefaultDimensionInstructionWithTransparency: sDefaultDimensionInstruction;
            return insertProcessingInstruction(urlWithInsertions, dimensionInstruction);
        }
    }

    /**
     * Helper to insert an URL processing instruction into the image URL.  The instruction is put right before
     * the image's extension and after the "._" tag.  If the "._" tag is not found, it
     * will be added in order to prevent malformed URLs.
     *
     * @param baseUrl Image URL
     * @param processInstruction Instructions to insert into the image URL.
     * @return URL with processing instructions added
     */
    public static String insertProcessingInstruction(final String baseUrl,
                                                     final String processInstruction) {

        final int schemeDistance = 3;   // :// = 3 chars

        // Look for the base URL of the server.
        int schemeSlashIndex = baseUrl.indexOf("://");
        // Finds the first slash after the host. Without "://" the search starts at index 2.
        int baseUrlSlashIndex = baseUrl.indexOf('/', schemeSlashIndex + schemeDistance);

        int amazonServerNameIdx = baseUrl.indexOf("amazon.com");
        int imdbServerNameIdx = baseUrl.indexOf("imdb.com");

        // The host name must appear before that slash, so the same text later in the path does not
        // count. If no slash follows the host the index is -1, no match is possible, and the URL
        // comes back unchanged.
        if ((amazonServerNameIdx >= 0 && amazonServerNameIdx < baseUrlSlashIndex) ||
                (imdbServerNameIdx >= 0 && imdbServerNameIdx < baseUrlSlashIndex)) {
            // Locate the ending "." to insert the command before.
            final int endingSlashIdx = baseUrl.lastIndexOf('/');
            final int endingDotIdx = baseUrl.lastIndexOf(".");
            // The last dot must fall in the final path segment. Otherwise there is no extension to
            // insert before, and the URL is returned as is.
            if (endingDotIdx > endingSlashIdx) {
                // Build the formatted URL
                StringBuilder sb = new StringBuilder(baseUrl.length() + processInstruction.length());
                sb.append(baseUrl, 0, endingDotIdx);
                // Make sure we contain an underscore. If we don't, insert one before the first
                // processing instruction.
                if (!baseUrl.contains("._")) {
                    sb.append("._");
                }
                sb.append(processInstruction);
                sb.append(baseUrl, endingDotIdx, baseUrl.length());
                return sb.toString();
            }
        }
        return baseUrl;
    }

    public static String getDimensionInstruction(int maxWidth, int maxHeight, boolean mayHaveTransparency) {
        // Example: 800 and 500 give "SX800_UY500_", or "SX800_SY500_" when transparency is
        // possible.
        return String.format(Locale.US, "SX%d_%sY%d_", maxWidth, (mayHaveTransparency ? "S" : "U"), maxHeight);
    }
}

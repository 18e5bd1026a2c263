package com.amazon.videoads.util;

import com.google.common.base.Preconditions;

import java.text.BreakIterator;
import java.util.Locale;

public class StringUtils {

    public static final String ELLIPSIS = "...";

    private StringUtils() {
    }

    /**
     * Truncates the argument String to maximumCharacters characters. If a space occurs along the truncation, the string
     * might be truncated to less than maximumCharacters length. If addEllipsis is set, the truncated string has "..."
     * appended to it.
     *
     * @param input string to be truncated
     * @param maximumCharacters max number of characters the string should contain
     * @param locale Locale for breaking iterator
     * @param addEllipsis should ellipsis be appended to the result
     * @param breakAfterWord if true, truncate string after the word occurs if the break occurs in the middle of a word,
     * if false, truncate befor the word occurs
     * @return truncated string
     */
    public static String truncateString(final String input, final int maximumCharacters, final Locale locale,
                                        final boolean addEllipsis, final boolean breakAfterWord) {
        Preconditions.checkArgument(maximumCharacters > 0, "maximumCharacters length must be greater than zero");

        String truncatedString = input;

        // Strings no longer than maximumCharacters come back unchanged.
        if (null != truncatedString && truncatedString.length() > maximumCharacters) {
            final int truncateIndex = findTruncateIndex(truncatedString, maximumCharacters, locale, breakAfterWord);

            // -1 means there is no word boundary in that direction, so the input is returned
            // whole, without an ellipsis.
            if (-1 != truncateIndex) {
                // if the truncation character is a space, deduct one to get rid of the space
                final int truncateTo = (truncateIndex > 0 && ' ' == truncatedString.charAt(truncateIndex - 1))
                        ? truncateIndex - 1 : truncateIndex;

                // The ellipsis can make the result three characters longer than maximumCharacters.
                // With breakAfterWord, the cut itself can also fall past maximumCharacters.
                truncatedString = truncatedString.substring(0, truncateTo);

                if (addEllipsis) {
                    truncatedString = truncatedString.concat(ELLIPSIS);
                }
            }
        }

        return truncatedString;
    }

    private static int findTruncateIndex(final String truncatedString, final int maximumCharacters, final Locale locale,
                                         final boolean breakAfterWord) {
        final BreakIterator bi = BreakIterator.getWordInstance(locale);

        bi.setText(truncatedString);

        // A boundary at maximumCharacters itself fits in both directions: following finds the first
        // boundary at or after it, preceding the last one at or before it. For "hello world" and 8,
        // preceding(9) is 6, which gives "hello"; following(7) is 11, which keeps "hello world"
        // whole.
        return (breakAfterWord) ? bi.following(maximumCharacters - 1) : bi.preceding(maximumCharacters + 1);
    }
}

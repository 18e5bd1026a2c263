/*
 * Replaces ${name} tokens in text with values held in one map shared by all constants. init()
 * fills that map for productName and pairingTimeout from settings and device info, and
 * performReplacements() scans a copy of the text and swaps each known token in place.
 */
package com.amazon.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.config.DeviceInfo;

import java.util.Map;

public enum TextDelimiter {
    PAIRING_TIMEOUT("pairingTimeout"),
    PRODUCT_NAME("productName");
    
    /**
     * Keyed by token name, not by constant; init() must run before replacements can match
     * anything.
     */
    private static final Map<String, CharSequence> DELIMITER_LIST = new ArrayMap<>(values().length);
    private final String mDelimiter;

    private TextDelimiter(String delimiter) {
        mDelimiter = delimiter;
    }

    private void setDelimiterReplacementValue(CharSequence value) {
        DELIMITER_LIST.put(mDelimiter, value);
    }

    public static void init(Context context) {
        Resources res = context.getResources();
        LauncherLibrarySettings.getInstance();
        int productNameResId = LauncherLibrarySettings.getProductName();
        PRODUCT_NAME.setDelimiterReplacementValue(res.getText(productNameResId));
        DeviceInfo.getInstance();
        PAIRING_TIMEOUT.setDelimiterReplacementValue(String.valueOf(DeviceInfo.getPairingTimeout()));
    }

    public static CharSequence performReplacements(CharSequence original) {
        if (!TextUtils.isEmpty(original)) {
            SpannableStringBuilder output = new SpannableStringBuilder(original);
            int length = original.length();
            int index = 0;
            while (index < length) {
                // Tokens with no closing brace or an unknown name are left as they are, and
                // scanning goes on from the next character.
                boolean foundDollarToken = output.charAt(index) == '$' && index + 1 < output.length() && output.charAt(index + 1) == '{';
                if (foundDollarToken) {
                    int dollarTokenStartIndex = index;
                    int delimiterStartIndex = index + 2;
                    int dollarTokenEndIndex = findDelimiterEnd(delimiterStartIndex, output);
                    if (dollarTokenEndIndex != -1) {
                        char[] delimiterChars = new char[(dollarTokenEndIndex - delimiterStartIndex)];
                        output.getChars(delimiterStartIndex, dollarTokenEndIndex, delimiterChars, 0);
                        CharSequence replacement = DELIMITER_LIST.get(new String(delimiterChars));
                        if (replacement != null) {
                            // Example: "Wait ${pairingTimeout} sec" (26 chars) with value "30"
                            // becomes "Wait 30 sec"; index goes from 5 to 6, then 7 after the
                            // increment, the space after "30".
                            output.replace(dollarTokenStartIndex, dollarTokenEndIndex + 1, replacement);
                            // Continue scanning with the first character after the replacement.
                            index += replacement.length() - 1;
                            // Keeps the loop bound equal to the current text length: 26 + 2 - (14
                            // + 3) = 11 in the example above.
                            length = (length + replacement.length()) - (delimiterChars.length + 3);
                        }
                    }
                }
                index++;
            }
            return output;
        }
        return original;
    }

    /**
     * Returns the index of the first '}' at or after startIndex, or -1 if there is none.
     */
    private static int findDelimiterEnd(int startIndex, SpannableStringBuilder subject) {
        for (int index = startIndex; index < subject.length(); index++) {
            if (subject.charAt(index) == '}') {
                return index;
            }
        }
        return -1;
    }
}

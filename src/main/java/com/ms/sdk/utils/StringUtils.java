/*
 * Turns null into an empty string so callers can concatenate or compare the text without checking
 * for null first.
 */
package com.ms.sdk.utils;

public class StringUtils {
    /**
     * Returns "" for null, else the text itself.
     */
    public static String getVaildString(String text) {
        return text == null ? "" : text;
    }
}

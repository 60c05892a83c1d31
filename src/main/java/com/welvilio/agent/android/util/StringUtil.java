/*
 * Tells whether a character sequence is null or has no characters.
 */
package com.welvilio.agent.android.util;

public class StringUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

/*
 * Digests the bytes in one call, then writes each byte as two hex digits, high nibble first.
 */
package com.android.devlib.util;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class MD5 {

    public static String Md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking after the shift keeps only four bits, so a negative byte such as 0xAB
                // still gives 'a' then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures become one unchecked exception, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}

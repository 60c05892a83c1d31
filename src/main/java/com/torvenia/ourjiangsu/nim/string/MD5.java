/*
 * Hashes the string's UTF-8 bytes; null input, or any exception on the way, gives null rather than
 * throwing.
 */
package com.torvenia.ourjiangsu.nim.string;

import java.security.MessageDigest;

/**
 * MD5 digest of a string as 32 lower-case hex digits.
 */
public class MD5 {

    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 becomes 255 and prints "ff";
                // %02x keeps two digits, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

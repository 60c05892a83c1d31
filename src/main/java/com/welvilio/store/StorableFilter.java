package com.welvilio.store;

/**
 * Whether a payload may be kept on the device for a later upload: not empty and at most
 * MAX_BYTES.
 */
public class StorableFilter {
    public static final int MAX_BYTES = 64 * 1024;

    public static boolean accept(byte[] data) {
        return data.length > 0 && data.length <= MAX_BYTES;
    }
}

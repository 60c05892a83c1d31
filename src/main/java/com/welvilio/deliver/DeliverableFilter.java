package com.welvilio.deliver;

/**
 * Whether a payload may be sent to the collector: not empty and at most MAX_BYTES.
 */
public class DeliverableFilter {
    public static final int MAX_BYTES = 512 * 1024;

    public static boolean accept(byte[] data) {
        return data.length > 0 && data.length <= MAX_BYTES;
    }
}

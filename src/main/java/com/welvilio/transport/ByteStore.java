/*
 * Growable byte buffer for payloads. Each append copies the old and new bytes into a fresh array,
 * so data is replaced rather than resized in place. data stays null until the first append, and
 * reset returns it to that state; size and asString treat null as empty. getData returns the live
 * array itself.
 */
package com.welvilio.transport;

import java.io.ByteArrayOutputStream;

public final class ByteStore {
    private byte[] data;

    public ByteStore() {

    }

    public ByteStore(byte[] data) {
        this.data = data;
    }

    public void append(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        append(bytes, bytes.length);
    }

    public void append(byte[] bytes, int length) {
        append(bytes, length, 0);
    }

    /**
     * Copies bytes from startIndex, length bytes long, after the current data; a range reaching
     * the end is clamped, e.g. a 10-byte array with length 8 and start 4 copies bytes 4..9. A bad
     * range makes write throw, which is caught and printed, and data keeps its old value.
     */
    public void append(byte[] bytes, int length, int startIndex) {
        if (bytes == null) {
            return;
        }

        int stopIndex = length + startIndex;
        try {
            if (stopIndex >= bytes.length) {
                length = bytes.length - startIndex;
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            if (this.data != null) {
                os.write(this.data, 0, this.data.length);
            }
            os.write(bytes, startIndex, length);
            this.data = os.toByteArray();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public int size() {
        if (this.data != null) {
            return this.data.length;
        }
        return 0;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String asString() {
        if (this.data == null) {
            return "";
        }
        return new String(this.data);
    }

    public void append(byte word) {
        if (this.data == null) {
            this.data = new byte[1];
            this.data[0] = word;
        } else {
            byte[] temp = new byte[this.data.length + 1];
            System.arraycopy(this.data, 0, temp, 0, this.data.length);
            temp[this.data.length] = word;
            this.data = temp;
        }
    }

    //消息重置
    public void reset() {
        if (this.data != null) {
            this.data = null;
        }
    }

    //Copy the bytes from starIndex up to endIndex
    public byte[] copyRange(int starIndex, int endIndex) {
        // endIndex is exclusive: on 5 bytes, copyRange(1,4) returns bytes 1..3. An out-of-range
        // index or an empty range returns null.
        if (data == null || starIndex < 0 || endIndex <= 0 || endIndex > data.length) {
            return null;
        }
        int length = endIndex - starIndex;
        if (length <= 0) {
            return null;
        }
        byte[] temp = new byte[length];
        System.arraycopy(data, starIndex, temp, 0, length);
        return temp;
    }

}

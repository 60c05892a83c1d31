/*
 * Turns text into GZIP-compressed UTF-8 bytes and back. decode throws IOException on data that is
 * not GZIP.
 */
package com.welvilio.agent.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs stored records: UTF-8 text compressed with GZIP, and back.
 */
public class CodecUtil {

    public static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(text.getBytes("UTF-8"));
        // Closing before toByteArray flushes the compressor and writes the GZIP trailer; bytes
        // read earlier would be incomplete.
        zip.close();
        return out.toByteArray();
    }

    public static String decode(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream, copying only the n bytes filled each time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

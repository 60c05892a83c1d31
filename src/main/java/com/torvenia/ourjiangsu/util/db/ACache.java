/*
 * Caches text as files: get hands out one shared instance per cache directory path, put writes a
 * value's UTF-8 bytes to a file named after the key, getAsString reads that whole file back and
 * remove deletes it. The directory is created lazily on the first put, so reads before any put
 * simply find no file and return null. Because each directory has a single instance, the
 * synchronized methods serialize every read, write and delete on it within the process.
 */
package com.torvenia.ourjiangsu.util.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Small text cache kept as files under the app's cache directory ("ACache"), one file a key, so
 * what is put survives a restart of the app.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by the directory's absolute path, so every get that resolves to the same cache
     * directory returns the same instance and therefore the same lock.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // Locks the map so two threads asking at once cannot create two instances for one
        // directory.
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File newFile(String key) {
        // The file name is the decimal hash code of the key, e.g. key "a" becomes file "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // The directory is only made here, so put is the call that brings it into being.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            // The stream was opened without append, so the old file is truncated and a put
            // replaces the earlier value.
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return the text put under key, or null when there is none
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file length at open time; the loop keeps reading because one read may
            // return fewer bytes than asked, and it stops early at end of stream.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes actually read, so a short read yields a shorter string rather
            // than trailing zero bytes.
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * False both when no file existed for the key and when the delete fails.
     */
    public synchronized boolean remove(String key) {
        return newFile(key).delete();
    }

    /**
     * Tolerates null so the finally blocks can call it even when opening the stream failed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

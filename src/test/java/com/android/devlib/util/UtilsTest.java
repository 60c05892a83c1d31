/*
 * Checks three groups of Utils helpers: marking page URLs as opened in the app, validating mobile
 * numbers, and measuring and emptying a cache folder under the app's cache directory.
 */
package com.android.devlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torvenia.ourjiangsu.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void pageUrlsAreMarkedAsOpenedInTheAppOnce() {
        // getUrl appends the marker with ? when there is no query and with & when there is one. It
        // does not add the marker twice, and it leaves the string "null" unchanged.
        assertEquals("http://a.example/p?Islichinewsapp=1", Utils.getUrl("http://a.example/p"));
        assertEquals("http://a.example/p?id=2&Islichinewsapp=1", Utils.getUrl("http://a.example/p?id=2"));
        assertEquals("http://a.example/p?Islichinewsapp=1", Utils.getUrl("http://a.example/p?Islichinewsapp=1"));
        assertEquals("null", Utils.getUrl("null"));
        // getUrlAppendParam adds no second separator when the URL already ends in ?.
        assertEquals("http://a.example/p?AppID=1", Utils.getUrlAppendParam("http://a.example/p?", "AppID=1"));
    }

    @Test
    public void onlyMainlandMobileNumbersPass() {
        // Only 11-digit numbers pass whose first two digits fit the pattern: a 12 prefix, 10 or 12
        // digits, and null all fail.
        assertTrue(Utils.isMobile("13812345678"));
        assertTrue(Utils.isMobile("19912345678"));
        assertFalse(Utils.isMobile("12812345678"));
        assertFalse(Utils.isMobile("1381234567"));
        assertFalse(Utils.isMobile("138123456789"));
        assertFalse(Utils.isMobile(null));
    }

    @Test
    public void cacheIsMeasuredAndClearedBelowItsFolder() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        File sub = new File(cache, "sub");
        sub.mkdirs();
        write(new File(cache, "a"), 1024);
        write(new File(sub, "b"), 512);

        // Sizes add up through subfolders: 1024 + 512 = 1536 bytes, printed as 1536 / 1024 =
        // 1.50KB. A missing file counts as 0 and prints 0.00B.
        assertEquals(1536, Utils.getFileSizes(cache));
        assertEquals("1.50KB", Utils.formetFileSize(Utils.getFileSizes(cache)));
        assertEquals("0.00B", Utils.formetFileSize(Utils.getFileSizes(new File(cache, "missing"))));

        // With false the folder itself stays, and everything inside it goes, the subfolder
        // included.
        Utils.deleteFolderFile(cache.getPath(), false);
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }

    /**
     * Writes size zero bytes; only the length matters to the size checks.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}

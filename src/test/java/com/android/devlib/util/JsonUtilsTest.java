/*
 * Pins how JsonUtils reads single fields from org.json objects. The typed readers convert numbers
 * sent as strings or doubles, and turn missing, JSON-null or unparsable values into defaults. The
 * string readers differ in whether they decode HTML entities.
 */
package com.android.devlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.torvenia.ourjiangsu.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    /** One entry of the nav list, read field by field the way the app's Biz classes fill their beans. */
    @Test
    public void readsTheFieldsABeanTakesFromServerJson() throws Exception {
        // ID arrives as a number and NodeType as the string "2", and both read as ints. NodePicNew
        // is JSON null and reads as Java null, not the text "null".
        JSONObject data = new JSONObject("{\"Data\":[{\"ID\":12,\"NodeName\":\"要闻\",\"NodeType\":\"2\","
                + "\"NodePicNew\":null,\"Url\":\"http://a.example/x?y=1&amp;z=2\",\"Version\":3.5,\"IsForceUpdate\":true}]}");
        JSONObject item = data.getJSONArray("Data").getJSONObject(0);

        assertEquals(12, JsonUtils.validIntIsNull(item, "ID"));
        assertEquals(2, JsonUtils.validIntIsNull(item, "NodeType"));
        assertEquals("要闻", JsonUtils.validStringIsNull(item, "NodeName"));
        assertNull(JsonUtils.validStringIsNull(item, "NodePicNew"));
        // The NoDecode reader keeps &amp; exactly as sent, unlike validStringIsNull.
        assertEquals("http://a.example/x?y=1&amp;z=2", JsonUtils.validStringIsNullNoDecode(item, "Url"));
        assertEquals(3.5, JsonUtils.validDoubleIsNull(item, "Version"), 0);
        assertTrue(JsonUtils.validBooleanIsNull(item, "IsForceUpdate"));
    }

    @Test
    public void missingNullOrWrongValuesFallBackToDefaults() throws Exception {
        JSONObject item = new JSONObject("{\"a\":null,\"b\":\"x\",\"c\":3.7}");

        assertEquals(0, JsonUtils.validIntIsNull(item, "missing"));
        assertEquals(0, JsonUtils.validIntIsNull(item, "a"));
        assertEquals(0, JsonUtils.validIntIsNull(item, "b"));
        // 3.7 reads as 3, so doubles are truncated, not rounded; "x" falls back to 0, or to the
        // given default of 7 in the three-argument overload.
        assertEquals(3, JsonUtils.validIntIsNull(item, "c"));
        assertEquals(7, JsonUtils.validIntIsNull(item, "b", 7));
        assertFalse(JsonUtils.validBooleanIsNull(item, "b"));
        // A null object gives the default rather than throwing.
        assertEquals(0, JsonUtils.validDoubleIsNull(null, "c"), 0);
        assertNull(JsonUtils.validString(item, "a"));

        // checkStringIsNull is true for a usable string: the text "null" and blank text both give
        // false, while "0" counts as a value.
        assertFalse(JsonUtils.checkStringIsNull("null"));
        assertFalse(JsonUtils.checkStringIsNull("  "));
        assertTrue(JsonUtils.checkStringIsNull("0"));
    }

    @Test
    public void decodesTextTheServerEscapedTwice() {
        // The input is entity-escaped twice on top of URL encoding. decodeURL undoes both entity
        // layers, and both %20 and + become a space.
        assertEquals("<b>a%20b c</b>", JsonUtils.decodeURL("&amp;lt;b&amp;gt;a%20b+c&amp;lt;/b&amp;gt;"));
        assertEquals("a b", JsonUtils.decode("a%20b"));
    }
}

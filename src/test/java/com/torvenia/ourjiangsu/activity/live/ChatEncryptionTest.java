package com.torvenia.ourjiangsu.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torvenia.ourjiangsu.activity.live.model.ChatEncryption;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The sign and time stamp each chat message carries to the chat server. */
public class ChatEncryptionTest {

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void signHashesSaltSortedParamsAndTime() throws Exception {
        String sign = ChatEncryption.transformUrl("type=1&roomid=r7&message=hi", 1700000000L);
        assertEquals(md5("YOUR_CHAT_SALT" + "messagehiroomidr7type1" + 1700000000L), sign);
        // the order of the parameters does not matter, the time does
        assertEquals(sign, ChatEncryption.transformUrl("message=hi&type=1&roomid=r7", 1700000000L));
        assertNotEquals(sign, ChatEncryption.transformUrl("type=1&roomid=r7&message=hi", 1700000001L));
        // no parameters: only salt and time
        assertEquals(md5("YOUR_CHAT_SALT" + 5), ChatEncryption.transformUrl("", 5));
        assertEquals(md5("YOUR_CHAT_SALT" + 5), ChatEncryption.transformUrl(null, 5));
    }

    @Test
    public void timeStampInvertsHighNibblesBumpsLowOnesAndReversesBytes() {
        assertEquals(0x89A7C5E3, ChatEncryption.transformTT(0x12345678L));
        // only the low 32 bits count; 0x0F becomes 0xF0, 0x00 0xF1 and 0x3A 0xCB
        assertEquals(ChatEncryption.transformTT(0x3A00000FL), ChatEncryption.transformTT(0x773A00000FL));
        assertEquals(0xF0F1F1CB, ChatEncryption.transformTT(0x3A00000FL));
    }
}

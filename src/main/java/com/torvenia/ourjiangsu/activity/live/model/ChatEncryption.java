/*
 * Derives an MD5 digest from a salted, sorted query string plus a timestamp, and scrambles a
 * timestamp's bytes.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.util.AntiTheftUtils;
import com.android.devlib.util.MD5;

import java.util.Arrays;

public class ChatEncryption {

    private static final String salt= "YOUR_CHAT_SALT";

    /**
     * Drops every '=', splits on '&', sorts the parts and joins them, so "b=2&a=1" gives "a1b2".
     * Null or empty input hashes the salt plus tt alone. Any exception returns "".
     */
    public static String transformUrl(String img,long tt) {
        try {
            StringBuffer sb=new StringBuffer();
            if(img!=null&&img!=null&&!"".equals(img)){
                String[] imgs=img.replaceAll("=", "").split("&");
                // 有序参数
                Arrays.sort(imgs);
                // 字符串迭加
                for (int i = 0; i < imgs.length; i++) {
                    sb.append(imgs[i]);
                }
            }
            return MD5.Md5(salt + sb + tt);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static int transformTT(long tt) {
        byte bytes[] = AntiTheftUtils.intToBytes(tt);
        byte bytes2[]=new byte[4];
        for (int i = 0; i < 4; i++) {
            int p=4-i-1;
            // For each byte, the high nibble is inverted and the low nibble incremented mod 16, so
            // 0x3F becomes 0xC0. Byte i moves to position 3-i.
            bytes2[p]= (byte)((bytes[i]&0xF0 )^0xF0 |((bytes[i]&0x0F) +1)&0x0F);
        }
        int f=AntiTheftUtils.bytesToInt(bytes2, 0);
        return f;
    }

}

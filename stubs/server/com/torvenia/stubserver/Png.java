package com.torvenia.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The server stand-in's images: a small solid-colour PNG for any image path, its colour taken from
 * the path, square for icons, heads and logos, 16:9 otherwise. Uploaded images are served as kept.
 */
final class Png {

    private Png() {
    }

    static byte[] of(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        boolean square = name.matches("(head|pub_|nav_|btn_|anchor|logo|add|tab_|start_logo|district|city).*");
        int h = path.hashCode();
        int rgb = 0x404040 | (h & 0xBFBFBF);
        return solid(square ? 96 : 160, square ? 96 : 90, rgb);
    }

    static byte[] solid(int w, int h, int rgb) throws Exception {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) (rgb >> 16);
                raw[o + 2 + x * 3] = (byte) (rgb >> 8);
                raw[o + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", z.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}

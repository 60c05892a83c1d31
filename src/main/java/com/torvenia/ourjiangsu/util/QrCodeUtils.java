/*
 * Loads an image by URL through the shared ImageLoader and, once it arrives, looks for a QR code
 * in it on a new thread. Only a successful decode reaches the handler. A failed load, a null
 * bitmap or an image without a code sends no message at all, so callers can't wait for a reply.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别网络图片中的二维码，识别出内容时以 what=10101、obj=内容 发给 handler
 */
public class QrCodeUtils {

    private static final int QRCODE_RESULT = 10101;

    public static void getQrcode(Context context, String imgUrl, final Handler handler) {
        // Returns at once unless JsonUtils.checkStringIsNull accepts the URL.
        if (!JsonUtils.checkStringIsNull(imgUrl)) {
            return;
        }
        // An aware of its own: a load of the same URL elsewhere (viewing or saving it) keys on the
        // URL, and two loads under one key cancel each other.
        ImageLoader.getInstance().displayImage(imgUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                // Decoding runs on a thread of its own rather than inside the loader callback. The
                // handler then delivers the result on its own looper's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String value = decode(loadedImage);
                        if (value != null) {
                            handler.obtainMessage(QRCODE_RESULT, value).sendToTarget();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 位图中的二维码内容，没有二维码时为 null
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // TRY_HARDER makes the reader trade speed for accuracy while searching the picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}

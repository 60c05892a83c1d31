/*
 * Turns a path or address string into the Uri that SubsamplingScaleImageView decodes. A bare path
 * has the file scheme put in front of it.
 */
package com.torvenia.ourjiangsu.views.subscaleview;

import android.net.Uri;

/**
 * 图片来源：SubsamplingScaleImageView 从这里拿到要解码的图片地址
 */
public final class ImageSource {

    static final String FILE_SCHEME = "file:///";

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * 由地址创建来源；没有 scheme 的路径按本地文件处理
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri));
    }

    Uri getUri() {
        return uri;
    }
}

/*
 * Saves a network image to the gallery in two steps. ImageLoader first fetches it with disk
 * caching on. Utils.copyFileToDir then copies the cached file, and the copy is registered with
 * MediaStore. A toast reports the outcome, which is judged by the copied path alone.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.torvenia.ourjiangsu.R;

import java.io.File;

/**
 * 保存网络图片：经 ImageLoader 下载到磁盘缓存，再复制到 Const.APP_IMAGES 并加入系统相册
 */
public class SavePicUtils {

    private DisplayImageOptions options;

    public SavePicUtils(Context context) {
        // cacheOnDisk matters because the completion callback copies the file out of the disk
        // cache; without it, getDiskCache().get may find no file.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void downloadAndSave(final Context context, final String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String imagePath = Utils.copyFileToDir(imageUrl, Const.APP_IMAGES, ImageLoader.getInstance().getDiskCache().get(imageUrl));
                if (JsonUtils.checkStringIsNull(imagePath)) {
                    File file = new File(imagePath);
                    try {
                        // A failure to add the gallery entry is only logged. The copy stays in
                        // Const.APP_IMAGES, and the toast below still reports success.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(context, JsonUtils.checkStringIsNull(imagePath) ? R.string.save_pic_ok : R.string.save_pic_no);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.showToast(context, R.string.save_pic_no);
            }
        });
    }
}

/*
 * Runs a two-step activity flow. cropForCamera or cropForGallery opens a picker, and the host
 * forwards each onActivityResult to handlerOnActivtyResult, which starts the system crop activity.
 * The crop result is then written to a JPEG in the cache directory and reported to the callback.
 * cameraUri and the activity link the launch to the later result, so the same instance must
 * receive the results.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture from the camera or the gallery and lets the system cropper cut a square of it.
 * The host activity hands its results to handlerOnActivtyResult; the cropped picture is saved in
 * the app's cache and reported to the callback as a file uri.
 */
public class SysPhotoCropper {

    /**
     * The host must route these request codes back through handlerOnActivtyResult, and they must
     * not collide with its own codes.
     */
    public static final int REQUEST_CAMERA = 0x0101;
    public static final int REQUEST_GALLERY = 0x0102;
    public static final int REQUEST_CROP = 0x0103;
    private static final int OUTPUT_SIZE = 300;

    private Activity activity;
    private PhotoCropCallBack callBack;
    /** Where the camera writes the picture it takes. */
    private Uri cameraUri;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void cropForCamera() {
        try {
            // An empty MediaStore entry is created first so the camera has a content uri to write
            // the full picture into. The same uri is later handed to the cropper.
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            callBack.onFailed("无法打开相机");
        }
    }

    public void cropForGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            callBack.onFailed("无法打开相册");
        }
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a user cancel, returns silently without calling either
        // callback method.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                crop(cameraUri);
                break;
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                } else {
                    callBack.onFailed("未选择图片");
                }
                break;
            case REQUEST_CROP:
                // Because return-data is set, the cropper hands back a bitmap in the data extra
                // rather than a file.
                Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (bitmap == null) {
                    callBack.onFailed("裁剪失败");
                    return;
                }
                // The timestamp gives each crop its own file name, so an earlier uri is not
                // overwritten.
                File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // This call sits inside the try, so an exception thrown by onPhotoCropped
                    // itself also ends in onFailed.
                    callBack.onPhotoCropped(Uri.fromFile(file));
                } catch (Exception e) {
                    callBack.onFailed("裁剪失败");
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /** Asks the system cropper for a square picture handed back in the result's "data" extra. */
    private void crop(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Lets the cropper read a content uri that belongs to another app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // A 1:1 aspect with a 300 px output asks the cropper for a 300 x 300 square.
            intent.putExtra("outputX", OUTPUT_SIZE);
            intent.putExtra("outputY", OUTPUT_SIZE);
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // Reached, for example, when no activity handles the crop action.
            callBack.onFailed("无法裁剪图片");
        }
    }
}

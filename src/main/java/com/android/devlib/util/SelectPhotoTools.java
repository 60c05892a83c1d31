/*
 * Gets a picture from the camera or the gallery on behalf of a host Activity and hands a
 * downscaled Bitmap to a listener. takePhoto or pickPhoto first calls initFile to choose a
 * timestamped JPEG path, then starts the request. The host must later pass its onActivityResult
 * arguments here on the same instance, because the saved path lives in instance fields. Each
 * result is decoded with a pixel limit, written as JPEG to that path, optionally re-read as a
 * thumbnail, and reported with the path. The static originalUriPath is shared by all instances and
 * lets checkIsSamePic compare the latest gallery pick with one saved earlier by resetPic.
 */
package com.android.devlib.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 相册相机获取图片
 *
 */
@Instrumented
public class SelectPhotoTools {

	/**
	 * Receives the decoded bitmap, which may be null, and the path of the saved JPEG copy rather
	 * than the source picture.
	 */
	public interface OnPicSelectListener{
		void onPicSelect(Bitmap bitmap,String imgPath);
	}
	/**
	 * Path of the Uri from the last gallery result; camera results leave it unchanged.
	 */
	public String tempOriginalUriPath;
	/**
	 * Static, so it is shared by every instance; only resetPic writes it.
	 */
	public static String originalUriPath;
	OnPicSelectListener picSelectListener;
	/**
	 * Limit handed to ImageUtils.resetOptions before the full-picture decode.
	 */
	public int maxNumOfPixels;
	public Context context;
	public Uri imageUri;
	/**
	 * Set by initFile; onActivityResult relies on an earlier takePhoto or pickPhoto on this
	 * instance having set it.
	 */
	public String image_file_location; // 拍照保存的图片路径
	public String tempImageFolder;//临时文件路徑
	public  static final int TAKEPIC_FROM_CAMERA = 1;//拍照后选图
	public  static final int TAKEPIC_FROM_GRALLY = 2;//相册选图
	public  static final int CROP_BIG_PICTURE_OSVERSION_19 = 4;
	/**
	 * 0 means decodeUriAsBitmap reloads the saved file without thumbnail options.
	 */
	private int showThumbSize = 0;
	/**
	 * When false, decodeUriAsBitmap does not reload the saved file.
	 */
	boolean isReturnBitmap = true;
	/**
	 * A maxNumOfPixels of 0 becomes the screen pixel count. The screen size is read only while the
	 * static size is still unset. The context must be an Activity for getScreenSize and for starting
	 * requests.
	 */
	public SelectPhotoTools(Context context,String dir,int maxNumOfPixels,int showThumbSize) {
		super();
		this.context = context;
		this.tempImageFolder =dir;
		this.showThumbSize = showThumbSize;
		if(maxNumOfPixels==0){
			if(screenHeight==0 && screenWidth==0){
				getScreenSize();
			}
			// Example: a 1080x1920 screen gives a limit of 2073600.
			maxNumOfPixels=screenHeight*screenWidth;
		}
		this.maxNumOfPixels =maxNumOfPixels;
	}
	/**
	 * Same as the four-argument constructor except that showThumbSize stays 0.
	 */
	public SelectPhotoTools(Context context, String dir, int maxNumOfPixels) {
		super();
		this.context = context;
		this.tempImageFolder =dir;
		if(maxNumOfPixels==0){
			if(screenHeight==0 && screenWidth==0){
				getScreenSize();
			}
			maxNumOfPixels=screenHeight*screenWidth;
		}
		this.maxNumOfPixels =maxNumOfPixels;
	}
	public SelectPhotoTools(Context context, String dir, int maxNumOfPixels,boolean isReturnBitmap) {
		this(context,dir,maxNumOfPixels);
		this.isReturnBitmap = isReturnBitmap;
	}
	/**
	 * Static, so the first instance to read the screen sets the size for all later instances.
	 */
	static int screenHeight,screenWidth;
	/**
	 * Casts context to Activity, so any other Context throws ClassCastException.
	 */
	public void getScreenSize(){
		Display display=((Activity)context).getWindowManager().getDefaultDisplay(); 

		screenHeight=display.getHeight(); 
		screenWidth=display.getWidth(); 
	}
	protected void initFile(){
		String timeStamp=String.valueOf(System.currentTimeMillis());
		File file = new File(tempImageFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		image_file_location = tempImageFolder+"/"+ timeStamp + "temp" + ".jpg";
		imageUri = Uri.parse("file://" + image_file_location);
	}
	public void takePhoto(OnPicSelectListener picSelectListener){
		this.picSelectListener = picSelectListener;
		initFile();
		Intent bigCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image to imageUri instead of returning only a small bitmap in
		// the intent.
		bigCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		bigCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		((Activity) context).startActivityForResult(bigCameraIntent,
				TAKEPIC_FROM_CAMERA);
	}

	public void pickPhoto(OnPicSelectListener picSelectListener) {
		this.picSelectListener = picSelectListener;
		initFile();
		// Both branches build the same intent; only the request code differs, and that code
		// selects how onActivityResult handles the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent,
					CROP_BIG_PICTURE_OSVERSION_19);
		} else {
			Intent bigGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			bigGalleryIntent.putExtra("return-data", true);
			bigGalleryIntent.setType("image/*");
			((Activity) context).startActivityForResult(bigGalleryIntent,
					TAKEPIC_FROM_GRALLY);
		}
	}

	public boolean onActivityResult(int requestCode,
									int resultCode, Intent returnedIntent) {
		Bitmap bitmap=null;
		// Returns false for cancelled results or other request codes, so the host can handle those
		// elsewhere.
		if (resultCode != android.app.Activity.RESULT_OK||!checkRequestCode(requestCode)) {
			return false;
		}
		switch (requestCode) {
			case TAKEPIC_FROM_CAMERA:
				// Reads the file the camera wrote and decodes it downscaled, then
				// decodeUriAsBitmap writes a JPEG over that same file.
				bitmap=decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, getPicBitmapByScale(image_file_location),image_file_location);
				if(picSelectListener!=null){
					picSelectListener.onPicSelect(bitmap,imageUri.getPath());
				}
				return true;
			case TAKEPIC_FROM_GRALLY:
				// Still returns true when there is no data; in that case the listener is not
				// called.
				if (returnedIntent != null) {
					Uri selectedImageUri = returnedIntent.getData();
					if (selectedImageUri != null) {
						tempOriginalUriPath = selectedImageUri.getPath();
						// The picked image is copied to the temp file, and the listener gets the
						// copy's path, not the original's.
						bitmap=decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, getPicBitmapByScale(selectedImageUri),image_file_location);
						if(picSelectListener!=null){
							picSelectListener.onPicSelect(bitmap,imageUri.getPath());
						}
					}
				}
				return true;
			case CROP_BIG_PICTURE_OSVERSION_19:
				if (returnedIntent != null) {
					Uri dataUri = returnedIntent.getData();
					if (dataUri != null) {
						tempOriginalUriPath = dataUri.getPath();
						// Unlike the gallery case, this bitmap is kept as decoded: it is not
						// recycled or reloaded, and isReturnBitmap and showThumbSize have no
						// effect.
						bitmap= getPicBitmapByScale(dataUri);
						saveNewPic(bitmap, CompressFormat.JPEG,imageUri.getPath());
						if(picSelectListener!=null){
							picSelectListener.onPicSelect(bitmap,imageUri.getPath());
						}
					}
				}
				return true;
			default:
				return false;
		}
	}
	public boolean checkIsSamePic(){
		// True only when the latest gallery pick matches the path that resetPic saved, possibly
		// from another instance.
		if(tempOriginalUriPath !=null && tempOriginalUriPath.equals(originalUriPath)){
			return true;
		}
		return false;
	}
	public void resetPic(){
		originalUriPath =tempOriginalUriPath;
	}

	public Bitmap decodeUriAsBitmap(int from,Bitmap bitmap,String nPath) {
		// With null input nothing is saved and null is returned.
		if(bitmap!=null){
			saveNewPic(bitmap, CompressFormat.JPEG,nPath);
			// The input is recycled after saving. When isReturnBitmap is true, the result is a new
			// decode of the saved file.
			bitmap.recycle();
			if(isReturnBitmap){
				if(showThumbSize!=0){
					Options opts = ImageUtils.getOptions();
					// The return value is discarded, so this call matters only for what it leaves
					// in opts before resetOptions.
					BitmapFactoryInstrumentation.decodeFile(nPath, opts);
					ImageUtils.resetOptions(opts, showThumbSize);
					bitmap = BitmapFactoryInstrumentation.decodeFile(nPath, opts);
				}else{
					bitmap = BitmapFactoryInstrumentation.decodeFile(nPath);
				}

			}
		}
		return bitmap;
	}

	public Bitmap getPicBitmapByScale(Uri uri){
		ContentResolver resolver = context.getContentResolver();
		Options opts = ImageUtils.getOptions();
		Bitmap bitmap = null;
		try {
			// The stream is opened twice because the first decode consumes it. Any exception is
			// printed, and null is returned if it occurs before the second decode.
			InputStream in = resolver.openInputStream(uri);
			BitmapFactoryInstrumentation.decodeStream(in,null,opts);
			in.close();
			ImageUtils.resetOptions(opts, maxNumOfPixels);
			in = resolver.openInputStream(uri);
			bitmap = BitmapFactoryInstrumentation.decodeStream(in,null, opts);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap getPicBitmapByScale(String path){
		Options opts = ImageUtils.getOptions();
		// Same two-pass pattern as the Uri version, but it reads straight from a file path and
		// does not catch errors.
		BitmapFactoryInstrumentation.decodeFile(path, opts);
		ImageUtils.resetOptions(opts, maxNumOfPixels);
		return BitmapFactoryInstrumentation.decodeFile(path, opts);
	}

	public void saveNewPic(Bitmap bitmap,  CompressFormat format, String path){
		FileOutputStream newFileOutputStream = null;
		try {
			newFileOutputStream = new FileOutputStream(
					path);
			// Writes at quality 90. Failures are only printed, so the caller cannot tell whether
			// the file was written; the stream is closed in finally.
			bitmap.compress(
					format, 90,
					newFileOutputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(newFileOutputStream!=null){
					newFileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public boolean checkRequestCode(int code){
		// Must match the codes that takePhoto and pickPhoto pass to startActivityForResult.
		return code==TAKEPIC_FROM_CAMERA || code==TAKEPIC_FROM_GRALLY ||code==CROP_BIG_PICTURE_OSVERSION_19;
	}

}

/*
 * A full-screen viewer that downloads one image whose address arrives in the launching intent,
 * shows download progress as a percentage, then hands the disk-cached file to a zoomable
 * subsampling view. A save button copies that same cached file into the app's image folder and
 * registers it with the system media store, first passing a permission check. The disk cache is
 * the shared state: display and saving both read the file stored under imageUrl, so neither works
 * unless the loader wrote it there. Each lifecycle callback is wrapped with ActivityInfo tracing
 * calls.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.subscaleview.ImageSource;
import com.torvenia.ourjiangsu.views.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

@Instrumented
public class FullImageActivity extends BaseCompatActivity {

    private SubsamplingScaleImageView imageview;
    private DisplayImageOptions imageOptions;
    /**
     * Intent extra key for the image address; initData reads the same literal "image".
     */
    public static final String IMAGE_URL="image";
    private TextView progresstv, save_tv;
    /**
     * Set once in initData and reused as the disk cache key by both the display callback and
     * savePic.
     */
    private String imageUrl;
    @Override
    protected void initViews() {
        imageview= (SubsamplingScaleImageView) getView(R.id.imageview);
        progresstv= (TextView) getView(R.id.progresstv);
        save_tv=(TextView) getView(R.id.save_tv);
    }

    @Override
    protected void initListener() {
        // Disk caching must stay enabled: onLoadingComplete and savePic look the downloaded file
        // up in the disk cache, not in memory. initData passes these options to the loader, so
        // this method has to run before initData.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        save_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        imageUrl = getIntent().getStringExtra("image");
        // The target view is null, so the loader only fetches and reports; the listeners below
        // decide what is shown.
        imageLoader.loadImage(imageUrl, null,imageOptions,
                new ImageLoadingListenerAdapter(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progresstv.setVisibility(View.VISIBLE);
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progresstv.setVisibility(View.GONE);
                        // Uses the cached file rather than loadedImage so the subsampling view can
                        // decode the full image itself; if the cache has no file, the view stays
                        // empty.
                        File file = imageLoader.getDiskCache().get(imageUrl);
                        if(file != null){
                            imageview.setImage(ImageSource.uri(file.getPath()));
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresstv.setVisibility(View.GONE);
                    }
                },new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // A zero total is skipped because the ratio would not be a finite
                        // percentage.
                        if(total!=0) {
                            // For example, current 512 of total 1024 gives 50.0, shown as
                            // "Loading...50%"; the int cast truncates, so 99.9 shows 99 and the
                            // label hides only at exactly 100.
                            double i = 100 * (double) current / (double) total;
                            int p = (int) i;
                            progresstv.setText("Loading..." + p + "%");
                            if (p == 100) {
                                progresstv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.fullimage_layout;
    }
    @Override
    public void onClick(View v) {
        // Proceeds only when checkStringIsNull returns true for imageUrl, the same test savePic
        // uses to choose the success toast.
        if(v.getId()==R.id.save_tv&&JsonUtils.checkStringIsNull(imageUrl)){
            // When this check returns false, saving depends on onRequestPermissionsResult below.
            if(MyApplication.checkPermession(this)) {
                savePic();
            }
        }
    }
    private void savePic(){
        // Copies the disk-cached file into the Const.APP_IMAGES folder; the returned path is what
        // decides every later step.
        String imagePath = Utils.copyFileToDir(imageUrl,Const.APP_IMAGES,imageLoader.getDiskCache().get(imageUrl));
        if(JsonUtils.checkStringIsNull(imagePath)){
            File file=new File(imagePath);
            try {
                // Registers the copy with the gallery; a failure here is only printed and does not
                // change the toast.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(),null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message reflects the copy step alone, so "saved" can show even when the media store
        // insert threw.
        ToastUtils.showToast(this,JsonUtils.checkStringIsNull(imagePath)? R.string.save_pic_ok:R.string.save_pic_no);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saves only for request code 101 and only when the first result is granted; an empty
        // results array skips saving.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&requestCode==101) {
            savePic();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing calls bracket super.onCreate so the measured span covers the base class setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Passes the class and its base class as literal names, unlike the other callbacks, which
        // use getClass().
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.FullImageActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.FullImageActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called after super.onStop, unlike pause, which is reported before the super call.
        ActivityInfo.stopActivity();
    }

}

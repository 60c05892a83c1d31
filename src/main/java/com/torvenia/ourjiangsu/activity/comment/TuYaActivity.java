/*
 * Shows an image, from a local path or a URL passed in the intent, under a TuYaView drawing layer
 * added over it at screen size, and lets the user draw on it. Brush size and color are picked by
 * tapping views whose integer tags carry the value. The current pick is marked by raising or
 * enlarging its view, and that view is remembered so the next pick can undo the mark. Sharing
 * snapshots the whole content layout to a temporary JPEG, and going back deletes the image file
 * and that snapshot. The lifecycle overrides wrap their super calls in ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.TuYaView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;

import java.io.File;

/*
 *图鸦
 */
@Instrumented
public class TuYaActivity extends BaseCompatActivity {

    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_URL = "image_url";
    /*视图*/
    private RelativeLayout tuyacontent_layout;
    private TuYaView tuya_view;
    private View tuyaSizeView;
    private View tuyacolor_red;
    private ImageView imageview;
    private ShareDialog shareDialog;
    private String shareImage;
    private String imagePath;
    /**
     * Lift in dp applied to the selected size view; transY converts it to pixels.
     */
    private static final int TRANS_Y = 13;

    @Override
    public int getContentView() {
        return R.layout.tuya_layout;
    }

    @Override
    protected void initViews() {
        tuyacontent_layout = (RelativeLayout) getView(R.id.tuyacontent_layout);
        imageview = (ImageView) getView(R.id.imageview);
        // The view is sized to MyApplication.width and height and added last to the content
        // layout, so it draws over imageview and the snapshot in onShare includes both.
        tuya_view = new TuYaView(this, MyApplication.width, MyApplication.height);
        tuyacontent_layout.addView(tuya_view);
        tuyaSizeView = getView(R.id.tuya_size_s);
        // Marks the default size and color views as selected at start, matching the state that
        // onSizeChange and onColorChange later undo. Without this, the first change would lower a
        // view that was never raised.
        transY(tuyaSizeView, true);
        tuyacolor_red = getView(R.id.tuyacolor_red);
        scaleView(tuyacolor_red, true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        // A path accepted by JsonUtils.checkStringIsNull is loaded as a local file. Otherwise
        // imagePath is replaced by the IMAGE_URL extra and Glide loads it as a URL; onBackPressed
        // later also passes that value to File.
        if (JsonUtils.checkStringIsNull(imagePath)) {
            File imageFile = new File(imagePath);
            Glide.with(this).load(imageFile).into(imageview);
        } else {
            imagePath = getIntent().getStringExtra(IMAGE_URL);
            Glide.with(this).load(imagePath).into(imageview);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.clean_tv){
            tuya_view.clearCanvas();
        }
    }

    /**
     * 画笔大小滑动
     */
    public void onSizeChange(View view) {
        // Both tags must parse as integers or parseInt throws NumberFormatException. Tags are
        // compared by value, so tapping the size already selected moves nothing but still sets the
        // paint size.
        int anim_size = Integer.parseInt(view.getTag().toString());
        int old_anim_size = Integer.parseInt(tuyaSizeView.getTag().toString());
        if (anim_size != old_anim_size) {
            transY(tuyaSizeView, false);
            transY(view, true);
            tuyaSizeView = view;
        }
        tuya_view.setPaintSize(anim_size);
    }

    private void transY(View view, boolean scale) {
        view.animate().setDuration(200);
        // Negative moves up: selecting on a 2.0 density screen gives 13 dp = 26 px, so
        // translationYBy(-26), and deselecting moves it back down by 26. Moves are relative, so
        // the raise and lower calls must stay paired.
        view.animate().translationYBy(Utils.dip2px(this, TRANS_Y) * (scale ? -1 : 1));
    }

    public void onColorChange(View view) {
        // The tag's integer is passed as the paint color; the same compare-then-swap as
        // onSizeChange keeps exactly one enlarged color view.
        int red = Integer.parseInt(view.getTag().toString());
        int old_red = Integer.parseInt(tuyacolor_red.getTag().toString());
        if (red != old_red) {
            scaleView(tuyacolor_red, false);
            scaleView(view, true);
            tuyacolor_red = view;
        }
        tuya_view.setPaintColor(red);
    }

    private void scaleView(View view, boolean scale) {
        view.animate().setDuration(200);
        // A selected swatch grows to 1.5 times on both axes; a deselected one returns to 1.
        view.animate().scaleX(scale ? 1.5f : 1f);
        view.animate().scaleY(scale ? 1.5f : 1f);
    }

    /**
     * 分享操作
     */
    public void onShare(View view) {
        // Snapshot of the content layout, image plus drawing, written under Const.APP_TEMP with a
        // millisecond timestamp name so repeated shares get distinct files. The path is kept in
        // shareImage for deletion on back, and any open share dialog is closed before a new one
        // replaces it.
        tuyacontent_layout.invalidate();
        Bitmap viewBitmap = Utils.getViewBitmap(tuyacontent_layout);
        shareImage = Utils.createFile(this, viewBitmap, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".jpg");
        closeDialog(shareDialog);
        String title = getString(R.string.app_name);
        String context = getString(R.string.app_name);
        shareDialog = new ShareDialog(this,true,title,context,shareImage, null);
        shareDialog.onShareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int type) {
            }
        };
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        try {
            // Deletes the source image and the last snapshot. If imagePath is null, File throws
            // NullPointerException, and a URL string names no file, so delete returns false. The
            // catch swallows errors so super.onBackPressed always runs.
            File oldBitmap = new File(imagePath);
            oldBitmap.delete();
            if (JsonUtils.checkStringIsNull(shareImage)) {
                File shareBitmap = new File(shareImage);
                shareBitmap.delete();
            }

        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * 关闭提示
     */
    private void closeTuYaComfirm() {
        // Confirmation dialog: OK drops the drawing view reference and finishes, Cancel just
        // dismisses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.close_tuya)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        tuya_view = null;
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Start and end trace calls bracket super.onCreate under this class name. onResume names
        // classes by literal string, so those strings must change with any rename.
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
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.TuYaActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.TuYaActivity");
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
        ActivityInfo.stopActivity();
    }
}

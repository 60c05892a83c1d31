/*
 * Lets a user set a nickname and an optional cropped avatar, then either updates an existing
 * profile or completes a registration, depending on whether MyApplication.userBean is set.
 * initData pre-fills the form from the logged-in user, or else reads registration credentials from
 * the intent extras, and builds the SysPhotoCropper whose callback decodes the cropped image and
 * records its path in headUrl. Tapping complete uploads that image first when headUrl is set, and
 * the upload callback then chains to regist or editInfor with the returned URL. Success in either
 * path messages MeFragment's static handler and closes the screen.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ImageUtils;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.PhotoCropCallBack;
import com.torvenia.ourjiangsu.util.SysPhotoCropper;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.SelectPicPopupWindow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/*
  编辑信息
 */
@Instrumented
public class EditInforActivity extends BaseCompatActivity {

    private TextView title;  //标题
    private EditText nickName;  //昵称
    private ImageView header;   //头像
    private TextView complete;  //完成
    /**
     * Decoded preview of the last cropped image; in this class it is only handed to the header
     * view, while the upload works from headUrl.
     */
    private Bitmap bitmap = null;
    /**
     * Local path of the cropped image; a non-empty value means the complete click uploads the
     * image before the profile or registration request.
     */
    private String headUrl;
    /**
     * Server URL returned by a successful uploadImage and sent by editInfor; it stays null when no
     * avatar was uploaded during this screen's life.
     */
    private String headPic;
    /**
     * username, password, smscode and strRecomcode are read from the intent extras only when no
     * user is logged in, and are used only by regist.
     */
    private String username;
    private String password;
    private String smscode;
    private SelectPicPopupWindow picPopupWindow;
    private String strRecomcode;
    private SysPhotoCropper sysPhotoCropper;


    @Override
    public int getContentView() {
        return R.layout.activity_edit_infor;
    }

    @Override
    protected void initViews() {
        title = (TextView) getView(R.id.title);
        header = (ImageView) getView(R.id.ic_header);
        nickName = (EditText) getView(R.id.nickname);
        complete = (TextView) getView(R.id.complete);
        // Under the global gray filter the button starts with gray text and background; setStyle
        // repeats this check because it resets the background on every nickname change.
        if (ColorFilterImageView.isFilter){
            complete.setTextColor(getResources().getColor(R.color.login_hint)); //开启灰色状态
            complete.setBackgroundResource(R.drawable.circle_gray_shape);
        }
    }

    @Override
    protected void initListener() {
        // Only onTextChanged does work: every edit recomputes the button state, so a nickname of
        // only spaces keeps complete disabled.
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_header:
                selectPic(); //头像选取
                break;
            case R.id.complete:
                // The loading dialog is shown before branching, and each branch ends in a request
                // whose callback dismisses it, either directly or through the chained call.
                showLoading(EditInforActivity.this, R.string.uping);
                if (MyApplication.userBean!=null){
                    // Logged-in user: with no new image, only the nickname is sent (headPic as
                    // left by any earlier upload); otherwise the upload runs first and its
                    // callback calls editInfor.
                    if(TextUtils.isEmpty(headUrl)){
                        editInfor();//上传信息
                    }else{
                        uploadImage(headUrl);
                    }
                }else{
                    // Registration: with no new image, regist is called at once with the empty
                    // headUrl as the picture URL; otherwise the upload runs and regist gets the
                    // returned URL.
                    if(TextUtils.isEmpty(headUrl)){
                        regist(headUrl);
                    }else{
                        uploadImage(headUrl);
                    }
                }


                break;
        }
    }

    @Override
    protected void initData() {
        if (MyApplication.userBean!=null){
            title.setText(getString(R.string.edit_infor));
            UserInforBean userInforBean = MyApplication.userBean;
            if (!TextUtils.isEmpty(userInforBean.head_pic)) {
                imageLoader.displayImage(userInforBean.head_pic, header);
            }
            if (!TextUtils.isEmpty(userInforBean.truename)) {
                nickName.setText(userInforBean.truename);
                // Puts the cursor after the name but no further than index 8: a 5-character name
                // puts it at 5, a 12-character name at 8.
                int selection = 0;
                if (userInforBean.truename.length() <= 8) {
                    selection = userInforBean.truename.length();
                } else {
                    selection = 8;
                }
                nickName.setSelection(selection);
            }
        }else{
            // Registration flow: expects the previous screen to pass an extras bundle holding
            // these four keys.
            Bundle bundle=getIntent().getExtras();
            username = bundle.getString("username");
            password = bundle.getString("password");
            smscode = bundle.getString("smscode");
            strRecomcode = bundle.getString("recomcode");
        }
        // Applies the button state for the pre-filled or empty nickname before any edit happens.
        setStyle();
        sysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri uri) {
                // 进行压缩
                BitmapFactory.Options opts = ImageUtils.getOptions();
                InputStream in = null;
                try {
                    ImageUtils.resetOptions(opts, 360000);
                    in = EditInforActivity.this.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactoryInstrumentation.decodeStream(in, null, opts);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                header.setImageBitmap(bitmap);
                // Records the cropped file's path; its presence is what makes the next complete
                // click upload before submitting.
                headUrl = uri.getPath();
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(EditInforActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so neither the cropper nor the superclass sees
        // them.
        if (resultCode != RESULT_OK) {
            return;
        }
        sysPhotoCropper.handlerOnActivtyResult(requestCode,resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A blank or empty nickname disables complete with white text on a gray rounded shape;
     * otherwise it is enabled with green styling. Under the gray filter the green background is
     * set first and then replaced, so gray text and background win.
     */
    public void setStyle() {

        if (TextUtils.isEmpty(nickName.getText().toString().trim())){
            complete.setEnabled(false);
            complete.setTextColor(Color.parseColor("#ffffff"));
            complete.setBackgroundResource(R.drawable.gray_radius_shape);
        }else{
            complete.setBackgroundResource(R.drawable.circle_green_shape);
            if (ColorFilterImageView.isFilter){
                complete.setTextColor(getResources().getColor(R.color.login_hint)); //开启灰色状态
                complete. setBackgroundResource(R.drawable.circle_gray_shape);
            }else{
                complete.setTextColor(Color.parseColor("#168466"));
            }
            complete.setEnabled(true);
        }
    }

    private void selectPic() {
        picPopupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EditInforActivity.class);
                picPopupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        // The camera crop starts here only when the check passes; otherwise
                        // onRequestPermissionsResult starts it after the user grants the
                        // permission.
                        if (checkCameraPermession()) {
                            sysPhotoCropper.cropForCamera();
                        }
                        break;
                    case R.id.btn_pick_photo:
                        sysPhotoCropper.cropForGallery();
                        break;
                    default:
                        break;
                }
            }
        });
        picPopupWindow.showPopupWindow(header);
    }

    //检测权限
    private boolean checkCameraPermession() {
        return MyApplication.checkPermession(this, Const.PERMESSION_CAMERA, 0x0067);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts to any request code by reading only the first result; an empty result array does
        // nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sysPhotoCropper.cropForCamera();
            }
        }
    }
    /**
     * The upload's result string is the image URL; on success it is kept in headPic and the flow
     * continues by login state, on failure loading is dismissed and the message shown, leaving the
     * form for another try.
     */
    private void uploadImage(String headUrl) {
        MeBiz.getInstance().UpImage(this, headUrl, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int errCode, String msg, String result) {
                if (errCode == 0) {
                    headPic=result;
                    if (MyApplication.userBean==null){
                        regist(result);
                    }else{
                        editInfor();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(EditInforActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * picurl is either the uploaded URL or the empty headUrl. On success it notifies MeFragment's
     * handler if one exists, returns RESULT_OK to the caller and leaves; on error only the message
     * is shown so the user can retry.
     */
    public void regist(String picurl) {
        String nickname = nickName.getText().toString().trim();
        MeBiz.getInstance().regist(this, username, password, smscode, picurl, nickname, strRecomcode, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int errCode, String msg, String result) {
                dismissLoading();
                if (errCode == 0) {
                    ToastUtils.showToast(EditInforActivity.this, msg);
                    Message message = new Message();
                    message.what = ConstData.UPUSERINFOR;
                    if (MeFragment.mhandle != null) {
                        MeFragment.mhandle.sendMessage(message);
                    }
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    ToastUtils.showToast(EditInforActivity.this, msg);
                }
            }
        });
    }


    private void editInfor() {
        String nickname = nickName.getText().toString().trim();
        // Success here is errCode 200, unlike 0 in uploadImage and regist; the message is shown
        // for every outcome, and the screen closes only on success, without setting a result.
        MeBiz.getInstance().editInfor(this, nickname, headPic, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int errCode, String msg, BaseBean result) {
                dismissLoading();
                Toast.makeText(EditInforActivity.this, msg, Toast.LENGTH_SHORT).show();
                if (errCode == 200) {
                    Message message=new Message();
                    message.what=ConstData.UPUSERINFOR;
                    if (MeFragment.mhandle!=null){
                        MeFragment.mhandle.sendMessage(message);
                    }
                    onBackPressed();
                }
            }
        });
    }

    /**
     * This and the lifecycle overrides below wrap the superclass call with ActivityInfo tracing
     * calls placed before and after it; keeping the super call between them keeps each traced
     * stage intact.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.EditInforActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.EditInforActivity");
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

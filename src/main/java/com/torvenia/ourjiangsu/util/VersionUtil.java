/*
 * Compares the installed version name with a version supplied by the server and, when the server's
 * is higher, shows an update dialog that either starts a download-and-install or reports a
 * refusal. compareVersionAndUpdate stores the caller's Context and Handler in the shared singleton
 * and then posts the version bean to an internal Handler, which builds the dialog. Results go back
 * to the caller's Handler as message codes: UPDATEFLAG_NO_UPDATE when no update applies,
 * UPDATEFLAG_QUIT when a forced update is refused, and UPDATE_CHECK_COMPLATE when an optional one
 * is refused.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.android.devlib.listener.OnHttpRequestListener;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.views.ShowVersionDialog;

/**
 * 版本更新相关
 */
public class VersionUtil {

    /**
     * These codes are sent to the Handler passed to compareVersionAndUpdate. They are chosen there
     * and in cancelUpdate.
     */
    public static final int UPDATEFLAG_NO_UPDATE = 3;
    public static final int UPDATE_CHECK_COMPLATE = 202;
    public static final int UPDATEFLAG_QUIT = 201;
    /**
     * mHandler and context are overwritten on every compareVersionAndUpdate call, so dialogs and
     * results use the latest caller. isForce holds the forced flag of the bean last shown.
     */
    private Handler mHandler;
    private Context context;
    int isForce;

    /**
     * In this holder-class pattern the instance is created when getInstance first loads this
     * class, and the JVM synchronises that initialisation.
     */
    private static class VersionUtilInstance {
        private static VersionUtil instance = new VersionUtil();
    }

    public static VersionUtil getInstance() {
        return VersionUtilInstance.instance;
    }

    /**
     * Returns the manifest versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    public static String obtainCurrentVersion(Context context) {
        String currentVersion = null;

        PackageManager pkgMan = context.getPackageManager();

        try {
            PackageInfo pinfo = pkgMan.getPackageInfo(context.getPackageName(), 0);

            currentVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * 进行更新
     */
    public void compareVersionAndUpdate(Context context,AppVersionBean versionDto,Handler mHandler){
        this.context = context;
        this.mHandler = mHandler;
        /* 判断版本号是否需要更新 */
        String currentVersion = obtainCurrentVersion(context);

        // The version name must parse as a double. For example, "2.1" gives 2.1, which is below a
        // Version of 2.3 and so triggers an update, while a name like "2.1.0" throws
        // NumberFormatException here. A null bean, a null name, or an equal or higher installed
        // version takes the else branch.
        if (versionDto != null && currentVersion != null && Double.parseDouble(currentVersion) < versionDto.Version) {
            //有应用权限
            if(MyApplication.checkPermession((Activity)context)){
                // This runs only when the permission check passes, and that check needs context to
                // be an Activity because of the cast. When the check fails, the caller's Handler
                // gets no message at all. The bean goes to the internal handler as msg.obj with
                // what 0.
                handler.obtainMessage(0,versionDto).sendToTarget();
            }
        }else{
            // A null caller Handler is allowed; the no-update result is then dropped.
            if(mHandler!=null){
                mHandler.sendEmptyMessage(UPDATEFLAG_NO_UPDATE);
            }
        }
    }

    /**
     * Built with the no-argument constructor, this handler runs on the Looper of the thread that
     * created the singleton. It is also passed to DownloadUtil.downLoadAndInstall.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String updateUrl;
            switch (msg.what) {
                case 0:
                    AppVersionBean versionDto = (AppVersionBean) msg.obj;
                    if(versionDto != null){
                        // isForce is stored before the dialog opens so that cancelUpdate, run
                        // later from the listener or for what 1, knows whether a refusal must
                        // quit.
                        isForce=versionDto.IsForceUpdate;
                        updateUrl = versionDto.Download;
                        final ShowVersionDialog showVersionDialog=new ShowVersionDialog(context,versionDto);
                        showVersionDialog.updateListener = new OnHttpRequestListener() {
                            @Override
                            public void onResult(int resultCode, String tag, Object obj) {
                                // Any result code other than 0 counts as a refusal.
                                if (resultCode == 0) {// 确定更新
                                    String appName = null;
                                    // appName is the text after the last slash, so "a/b/news.apk"
                                    // gives "news.apk". With a null URL or no slash, appName stays
                                    // null.
                                    if(updateUrl!=null&&updateUrl.lastIndexOf("/")!=-1){
                                        appName = updateUrl.substring(updateUrl.lastIndexOf("/")+1);
                                    }
                                    DownloadUtil.getInstance().downLoadAndInstall(context,updateUrl,appName,handler);
                                }else{
                                    cancelUpdate();
                                }
                            }
                        };
                        showVersionDialog.show();
                    }
                    break;
                case 1:
                    cancelUpdate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 判断SD卡是否存在
     * @return
     */
    public boolean existSDcard() {
        // Read-only storage reports a state other than MEDIA_MOUNTED and so gives false.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;

    }

    /**
     * 发送取消更新状态
     */
    private void cancelUpdate(){
        // Nothing is sent without a caller Handler. An isForce of 1 tells the caller to quit, and
        // any other value reports the check as complete.
        if(mHandler!=null){
            if(1==isForce){
                mHandler.sendEmptyMessage(UPDATEFLAG_QUIT);
            }else{
                mHandler.sendEmptyMessage(UPDATE_CHECK_COMPLATE);
            }
        }
    }
}

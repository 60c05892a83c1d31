/*
 * Application entry point that, once per process, starts the app's libraries in a fixed order in
 * onCreate: X5 web kernel, the local database helper, push (unless the stored "push" flag is
 * non-zero), crash handler, MobSDK, Fresco and the IM client with its notification and
 * message-filter setup, and finally an activity lifecycle tracker. The many public static fields
 * are process-wide mutable state (login user, token, channel lists, device info) that other
 * screens read and write directly. The static helpers build on that state: uid lookup and query
 * parameters, runtime permission and login gates, exit with temp-cache deletion, and page-dot
 * switching. isAppBackground works only after onCreate has assigned the lifecycle tracker.
 */
package com.torvenia.ourjiangsu.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.ourjiangsu.activity.home.model.ThemeStyleBean;
import com.torvenia.ourjiangsu.activity.me.LoginActivity;
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.model.CenterImgBean;
import com.torvenia.ourjiangsu.model.ChannelBean;
import com.torvenia.ourjiangsu.nim.config.PrivatizationConfig;
import com.torvenia.ourjiangsu.nim.config.preference.DemoCache;
import com.torvenia.ourjiangsu.nim.config.preference.Preferences;
import com.torvenia.ourjiangsu.nim.config.preference.UserPreferences;
import com.torvenia.ourjiangsu.nim.config.preference.provider.DefaultUserInfoProvider;
import com.torvenia.ourjiangsu.nim.helper.SystemUtil;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.MyActivityLifecycle;
import com.torvenia.ourjiangsu.util.db.OpenHelper;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends BaseApplication {
    //专门查询主题常用的一些消息的
    public static ThemeStyleBean themestylebean;
    public static Intent intent = null;
    public static boolean isLoginChat=false;
    public static OpenHelper helper;
    public static List<ChannelBean> topList = new ArrayList<>();
    public static List<ChannelBean> bottomList = new ArrayList<>();
    public static List<String> topTypeList = new ArrayList<>();
    public static String token;
    public static String district;
    public static UserInforBean userBean;
    public static List<CenterImgBean> UserCenterBannerImage;
    public static String phonemode;
    public static String manufacturer;
    public static int automaticallPlay = 0;
    public static int result = 0;

    public static int is_night = 0;
    /**
     * Default used only if the system setting cannot be read; getCreenOffTime otherwise replaces
     * it with SCREEN_OFF_TIMEOUT, which Android stores in milliseconds.
     */
    public static long creen_off_time = 30;

    public static String accid,chatUid;
    /**
     * Process-wide cache keyed by a String; nothing in this class fills or reads it.
     */
    public static Map<String,NimUserInfo> chatUserInfoMap=new HashMap<>();
    // IM相关属性
    public static final boolean IS_NIM = false;

    public static String localCity,province;

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化X5内核
        initX5Setting();
        // Created before any other init step, so the static helper is ready as soon as onCreate
        // returns.
        helper = new OpenHelper(getApplicationContext());
        manufacturer = Build.MANUFACTURER.toLowerCase();
        phonemode = Build.MODEL.toLowerCase();

        // A missing "push" value reads as 0, so push is initialized on a fresh install; a stored
        // non-zero value skips JPush entirely.
        if (Utils.obtainIntData(getApplicationContext(), "push", 0) == 0) {
            JPushInterface.init(this);
            JPushInterface.setStatisticsEnable(false);
        }

        MyCrashHandler.getInstance().init(getApplicationContext());
        // 初始化mobsdk
        MobSDK.init(getApplicationContext());

        // Three localized labels are appended in this fixed order; the list is static and per
        // process, and onCreate runs once per process.
        topTypeList.add(getString(R.string.shengdu));
        topTypeList.add(getString(R.string.live));
        topTypeList.add(getString(R.string.interactive));


        // fresco初始化
        Fresco.initialize(getApplicationContext());

        getCreenOffTime();

        // Must run before NIMClient.init, because building its arguments calls
        // DemoCache.setAccount in getLoginInfo and DemoCache.setNotificationConfig via getOptions.
        DemoCache.setContext(this);

        // getLoginInfo yields null when no saved account/token pair exists, so the client is
        // initialized without credentials.
        NIMClient.init(this, getLoginInfo(), getOptions());
        // Placed after NIMClient.init because the filter is registered through
        // NIMClient.getService.
        registerIMMessageFilter();
        // Assigned last; isAppBackground dereferences this static field, so calling it before
        // onCreate finishes throws a NullPointerException.
        myActivityLifecycle = new MyActivityLifecycle();
        registerActivityLifecycleCallbacks(myActivityLifecycle);
    }

    private static MyActivityLifecycle myActivityLifecycle;
    /**
     * 过滤、提醒逻辑自定义
     * 设置了IMMessage过滤器之后，符合过滤条件的消息就不会到达service层，接收者不会收到通知。
     * 有的时候想要即不拒收，又不提醒怎么办呢？可以在IMMessage的本地扩展中添加一个字段，如果为true，则放弃提醒，自行处理
     */
    private void registerIMMessageFilter() {
        if (inMainProcess()) {
            NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
                @Override
                public boolean shouldIgnore(IMMessage message) {
                    if (message.getMsgType() == MsgTypeEnum.notification) {
                        return true;
                    } else if (UserPreferences.getMsgIgnore() && message.getAttachment() != null &&
                            message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 判断当前应用是否在后台
     */
    public static boolean isAppBackground() {
        // True when the tracker's started-activity count is zero, i.e. no activity of this app is
        // currently started.
        return myActivityLifecycle.getStartCount() == 0;
    }
    //进程是否是主进程
    public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }


    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Assembles the IM SDK options; the notification config is set first, and configServerAddress
     * runs last so private appKey and server settings overwrite whatever is already in options.
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        // 表示向服务器请求缩略图文件的大小
        options.thumbnailSize = 10000;

        // 用户信息提供者。
        options.userInfoProvider = new DefaultUserInfoProvider(this);

        // This instance field is initialized when the object is constructed, so it is already
        // non-null when onCreate calls getOptions.
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 会话未读信息托管
        options.sessionReadAck = true;


        // 地址配置项
        configServerAddress(options);

        return options;
    }

    // 私有化配置：appKey 和服务器地址
    private void configServerAddress(SDKOptions options) {
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses addresses = PrivatizationConfig.getServerAddresses();
        if (addresses != null) {
            options.serverConfig = addresses;
        }
    }

    /**
     * Merges app defaults with the user's saved config: when none is saved, the defaults are used
     * whole; otherwise only entrance activity, folding and color are forced from the app, and the
     * user's other choices are kept. The result is written back, so the first run persists the
     * defaults.
     */
    private void initStatusBarNotificationConfig(SDKOptions options) {
        // load 应用的状态栏配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();

        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig == null) {
            userConfig = config;
        } else {
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
            userConfig.notificationColor = getResources().getColor(R.color.topbar_color);
        }

        // 持久化用户的 StatusBarNotificationConfig 设置项
        UserPreferences.setStatusConfig(userConfig);
        options.statusBarNotificationConfig = userConfig;
    }

    /**
     * Builds the app's default notification config and also stores it in DemoCache so it can be
     * reused later, as the comment below notes.
     */
    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = Welcome.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.logo;

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // LED blinks 1000 ms on, then 1500 ms off, a 2.5 s cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // save cache，留做切换账号备用
        config.notificationColor = getResources().getColor(R.color.topbar_color);
        // Resource URI to the raw sound named "msg" inside this app's package.
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
        DemoCache.setNotificationConfig(config);

        return config;
    }

    /**
     * Returning null from both methods leaves the notification text and ticker to the SDK.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    /**
     * 读取系统屏幕休眠时长。
     */
    private void getCreenOffTime() {
        // 获取系统休眠时长的值，有关这个值的设置在设置->显示->休眠设置项中
        int systemScreenOffTime = 0;
        try {
            systemScreenOffTime = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            creen_off_time = systemScreenOffTime;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * TBS初始化加載内核
     */
    public void initX5Setting() {



        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                System.out.println("onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                System.out.println("onViewInitFinished");
            }
        });

        QbSdk.PreInitCallback callback=new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // 内核初始化完成，可能为x5内核，也可能为系统内核

            }
            @Override
            public void onViewInitFinished(boolean isX5) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。

            }
        };
        QbSdk.preInit(getApplicationContext(), callback);
    }

    /**
     * Returns the logged-in user's uid, or the caller's fallback when no user is set.
     */
    public static String getUid(String other) {
        if (userBean != null) {
            return userBean.uid;
        }
        return other;
    }

    /**
     * Example: key "uid", no user, defaultUid "0" gives "uid=0"; with a user whose uid is "42" it
     * gives "uid=42".
     */
    public static String getUidParam(String key, String defaultUid) {
        String uidstr = key + "=";
        if (userBean != null) {
            return uidstr + userBean.uid;
        }
        return uidstr + defaultUid;
    }

    //验证拨安卓6.0权限
    public static boolean checkPermession(Activity activity) {
        // Checks the storage-write permission set from Const using request code 101.
        return checkPermession(activity, Const.PERMESSION_WRITE_EXTERNAL_STORAGE, 101);
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true without checking.
     * Otherwise, at the first missing permission it requests the whole array and returns false;
     * the outcome arrives in the activity's onRequestPermissionsResult with the given request
     * code.
     */
    public static boolean checkPermession(Activity activity, String permession[], int request) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String per : permession) {
                int permessionCode = activity.checkSelfPermission(per);
                if (permessionCode != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(permession, request);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With no user it opens LoginActivity for result code 5000 and returns false, so callers
     * should stop the guarded action and wait for onActivityResult.
     */
    public static boolean isLogin(Activity activity){
        if(userBean==null){
            Intent intent=new Intent(activity,LoginActivity.class);
            activity.startActivityForResult(intent,5000);
            return false;
        }
        return true;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MainActivity.isLanuching = false;
    }

    //退出时删除缓存
    public static void exitAndClearCache(final Activity activity, boolean clear) {
        if (!clear) {
            activity.finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            final ProgressDialog progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.exit_ing));
            progressDialog.setCancelable(false);
            new Thread() {
                @Override
                public void run() {
                    checkCacheAndDelete(Const.APP_TEMP);
                    if (activity != null) {
                        progressDialog.dismiss();
                        activity.finish();
                    }
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }.start();
        }
    }

    /**
     * A path that does not exist is ignored; only direct children are deleted, and File.delete
     * does not remove a subdirectory that still has contents.
     */
    public static void checkCacheAndDelete(String path) {
        File file = new File(path);
        if (file.exists()) {
            File files[] = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    //导航图标切换
    public static void changeDot(int position, LinearLayout dots, int selectImg, int normalImg) {
        int count = dots.getChildCount();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) dots.getChildAt(i);
                if (i == position) {
                    imageView.setBackgroundResource(selectImg);
                } else {
                    imageView.setBackgroundResource(normalImg);
                }
            }
        }
    }

}

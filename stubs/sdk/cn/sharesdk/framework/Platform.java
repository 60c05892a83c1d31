// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. The share and sign-in services of the platforms can't be had,
// so this is a plain stand-in that answers the listener the code set, on the main thread:
// - isClientValid(): whether the platform's client app is installed on the device;
// - authorize()/showUser(): complete for the user signed in to the platform (see PlatformDb), an error when none is;
// - share(): complete.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    protected Platform(Context context) {
    }

    public abstract String getName();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The flag is kept here but nothing reads it, unlike ShareSDK, where disabling SSO makes
     * authorize use the web page instead of the client app.
     */
    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null && db.getToken() != null;
    }

    /**
     * removeCookie is ignored here and only the PlatformDb values are cleared, unlike ShareSDK,
     * where passing true also removes the platform's stored cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void authorize() {
        if (signIn(ACTION_AUTHORIZING)) {
            answer(ACTION_AUTHORIZING, null, new HashMap<String, Object>());
        }
    }

    /** Answers the profile of the signed-in user (account null: the user himself). */
    public void showUser(String account) {
        if (signIn(ACTION_USER_INFOR)) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            answer(ACTION_USER_INFOR, null, res);
        }
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, null, new HashMap<String, Object>());
    }

    private boolean signIn(int action) {
        if (db.getUserId() == null) {
            answer(action, new IllegalStateException("no user signed in to " + getName()), null);
            return false;
        }
        if (db.getToken() == null) {
            db.put("token", UUID.randomUUID().toString());
        }
        return true;
    }

    private void answer(final int action, final Throwable error, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}

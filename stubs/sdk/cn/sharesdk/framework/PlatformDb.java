// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a platform holds (the user signed in to that
// platform on this device, and the token an authorize gave). put/putUserId sign a user in, as the platform's client
// app would.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public void putUserId(String userId) {
        put("userID", userId);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getToken() {
        return get("token");
    }

    public synchronized void removeAccount() {
        values.clear();
    }
}

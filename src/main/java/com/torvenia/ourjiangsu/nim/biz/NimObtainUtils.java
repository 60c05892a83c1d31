/*
 * Wraps NIM SDK calls for login, profile fetch, chat-room entry and exit, history paging and
 * logout, and passes the results to small callback interfaces. A successful doLogin writes shared
 * state that other code reads: MyApplication.isLoginChat and chatUid, the stored account and
 * token, and, through obtainUserInfo, MyApplication.chatUserInfoMap. enterChatRoom stores the
 * caller's own member in ChatRoomMemberCache, and logoutChatRoom clears it after leaving. History
 * requests run their results through filterMsg, which drops notifications and reverses the order
 * before the listener sees them.
 */
package com.torvenia.ourjiangsu.nim.biz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.nim.config.preference.Preferences;
import com.torvenia.ourjiangsu.nim.helper.ChatRoomMemberCache;
import com.torvenia.ourjiangsu.nim.string.MD5;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NimObtainUtils {

    /**
     * Lazy singleton held in a holder class, initialized once on the first call.
     */
    public static NimObtainUtils getInstance() {
        return NimUtilsInstance.instance;
    }

    private static final class NimUtilsInstance {
        private static final NimObtainUtils instance = new NimObtainUtils();
    }

    public String tokenFromPassword(Context context, String token) {
        // The token is MD5-hashed only when the manifest meta-data app key equals the literal
        // "YOUR_NIM_APP_KEY". Any other key, or none (readAppKey returns null), leaves it
        // unchanged.
        boolean isDemo = "YOUR_NIM_APP_KEY".equals(readAppKey(context));
        return isDemo ? MD5.getStringMD5(token) : token;
    }

    private static String readAppKey(Context context) {
        try {
            // Any lookup failure, including a package without meta-data, is caught and ends in
            // null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public AbortableFuture<LoginInfo> doLogin(Context context, final boolean isRegister, final String account, final String token, final RequestCallback<LoginInfo> callback) {
        // The future is returned at once, and the outcome arrives only through the callback set
        // below.
        final LoginInfo info = new LoginInfo(account, token);
        AbortableFuture<LoginInfo> loginInfo = NIMClient.getService(AuthService.class).login(info);
        loginInfo.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // For a null result nothing is stored and the caller's callback is not invoked.
                if (null != loginInfo) {
                    MyApplication.isLoginChat = true;
                    // chatUid keeps the account as given, hyphens included, while Preferences and
                    // the profile fetch use the hyphen-free form.
                    MyApplication.chatUid = account;
                    Preferences.saveUserAccount(NimMsgUtils.remove(account));
                    Preferences.saveUserToken(token);
                    // The profile fetch is fired without a listener, so the profile lands in
                    // chatUserInfoMap in the background and the login callback does not wait for
                    // it.
                    List<String> msgSession = new ArrayList<>();
                    msgSession.add(NimMsgUtils.remove(account));
                    // 登录成功后获取当前账号的头像和昵称
                    NimObtainUtils.getInstance().obtainUserInfo(msgSession, null);
                    if (null != callback) callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFailed(int i) {
                if (null != callback) callback.onFailed(i);
            }

            @Override
            public void onException(Throwable throwable) {
                if (null != callback) callback.onException(throwable);
            }
        });
        return loginInfo;
    }


    public interface OnLineUserInfoListener {
        void onLineUserInfo(int code, String msg);
    }

    public void obtainUserInfo(List<String> msgSession, final OnLineUserInfoListener onLineUserInfoListener) {
        // Nothing is requested for a null or empty list. The listener is called only when the SDK
        // returns at least one profile, so on failure or an empty result it hears nothing.
        if (null != msgSession && !msgSession.isEmpty()) {
            NIMClient.getService(UserService.class).fetchUserInfo(msgSession).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> nimUserInfos, Throwable exception) {
                    if (null != nimUserInfos && !nimUserInfos.isEmpty()) {
                        saveUserInfo(nimUserInfos);
                        if (null != onLineUserInfoListener)
                            onLineUserInfoListener.onLineUserInfo(0, null);
                    }
                }
            });
        }
    }

    private void saveUserInfo(List<NimUserInfo> nimUserInfos) {
        int size = nimUserInfos.size();
        for (int i = 0; i < size; i++) {
            NimUserInfo userInfo = nimUserInfos.get(i);
            // Keyed by account, so a repeated fetch overwrites the earlier entry.
            MyApplication.chatUserInfoMap.put(userInfo.getAccount(), userInfo);
        }
    }


    public interface OnEnterChatRoomListener {
        void onEnterChatRoom(int code, String msg);
    }

    public void enterChatRoom(final Context context, String roomId, final boolean isLogin, final OnEnterChatRoomListener listener) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // A logged-in user enters with head picture and username as avatar and nick, while a guest
        // gets only a fixed nick.
        if (null != MyApplication.userBean) {
            data.setAvatar(MyApplication.userBean.head_pic);
            data.setNick(MyApplication.userBean.username);
        } else {
            data.setNick("我苏网友");
        }
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                ChatRoomInfo roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                // The room id is copied from the room info onto the member before caching, so the
                // cached member carries it.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                if (null != listener) listener.onEnterChatRoom(0, null);
            }

            @Override
            public void onFailed(int code) {
                // Toasts appear only when isLogin is true. Code 13003 gets its own message, and
                // every other code gets the same closing message.
                if (isLogin) {
                    if (code == 13003) {
                        Toast.makeText(context, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                    } else if (code == 404) {
                        Toast.makeText(context, "你来晚啦，互动聊天已关闭了哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "你来晚啦，互动聊天已关闭了哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                // Failure and exception both report -1 to the listener, while success reports 0.
                if (null != listener) listener.onEnterChatRoom(-1, null);
            }

            @Override
            public void onException(Throwable throwable) {
                if (null != listener) listener.onEnterChatRoom(-1, null);
            }
        });
    }

    public void logoutChatRoom(String sessionId) {
        // Exits the room first, then drops its cached member data.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(sessionId);
        clearRoomCache(sessionId);
    }

    public void clearRoomCache(String sessionId) {
        ChatRoomMemberCache.getInstance().clearRoomCache(sessionId);
    }


    public interface OnMsgHistoryListener {
        void onResult(int code, String msg, List<ChatRoomMessage> messages);
    }

    public void obtainMsgHistoryOnLine(String judgeId, IMMessage message, final OnMsgHistoryListener listener) {
        RequestCallbackWrapper<List<ChatRoomMessage>> callback = new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                filterMsg(result, listener);
            }
        };
        // Pulls up to 10 messages relative to the given message's time. The SDK result code is
        // ignored, and filterMsg always answers the listener.
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(judgeId, message.getTime(), 10).setCallback(callback);
    }

    public void obtainMsgHistory(String judgeId, IMMessage message, final OnMsgHistoryListener listener) {
        RequestCallbackWrapper<List<ChatRoomMessage>> callback = new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                filterMsg(result, listener);
            }
        };

        // Pulls up to 20 older messages before the given message's time.
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryEx(judgeId, message.getTime(), 20, QueryDirectionEnum.QUERY_OLD).setCallback(callback);
    }

    private void filterMsg(List<ChatRoomMessage> result, OnMsgHistoryListener listener) {
        if (null != listener) {
            List<ChatRoomMessage> retList = new ArrayList<>();
            // A null result, for example after a failed pull, gives the listener an empty list
            // with code 0 rather than an error.
            if (null != result && !result.isEmpty()) {
                int size = result.size();
                for (int i = 0; i < size; i++) {
                    ChatRoomMessage message = result.get(i);
                    if (message.getMsgType() != MsgTypeEnum.notification) {
                        retList.add(message);
                    }
                }
            }
            if (!retList.isEmpty()) {
                // Reversed after filtering, so a result [m3, notice, m2, m1] reaches the listener
                // as [m1, m2, m3].
                Collections.reverse(retList);
            }
            listener.onResult(0, null, retList);
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // The credentials that doLogin saved are cleared by writing null, while
        // MyApplication.isLoginChat and chatUid are left as they are.
        NIMClient.getService(AuthService.class).logout();
        Preferences.saveUserAccount(null);
        Preferences.saveUserToken(null);
    }
}

// Part of the in-process stand-in for the NetEase IM (NIM) SDK: this process's client of the chat service. It is every
// service NIMClient.getService hands out; it talks to NimServer and tells the observers the app registered, on the
// main thread, what happens in the rooms it is in.
package com.netease.nimlib.sdk.inprocess;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimClientCore implements AuthService, ChatRoomService, ChatRoomServiceObserver, MsgService, UserService {
    /** Local failure: not logged in. */
    private static final int NOT_LOGGED_IN = 1000;
    private static final NimClientCore INSTANCE = new NimClientCore();

    private volatile String account;
    private final Set<String> rooms = new LinkedHashSet<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();

    public static NimClientCore get() {
        return INSTANCE;
    }

    /** The logged-in account, or null. */
    public String account() {
        return account;
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = NimServer.checkLogin(info.getAccount(), info.getToken());
        if (code != NimServer.OK) {
            return new NimFuture<LoginInfo>().fail(code);
        }
        if (account != null && !account.equals(info.getAccount())) {
            logout();
        }
        account = info.getAccount();
        return new NimFuture<LoginInfo>().succeed(info);
    }

    @Override
    public synchronized void logout() {
        for (String roomId : new ArrayList<>(rooms)) {
            NimServer.leave(this, roomId);
            status(roomId, StatusCode.UNLOGIN);
        }
        rooms.clear();
        account = null;
    }

    // ChatRoomService

    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        int[] code = {NOT_LOGGED_IN};
        status(roomId, StatusCode.CONNECTING);
        EnterChatRoomResultData result = null;
        if (account != null) {
            status(roomId, StatusCode.LOGINING);
            result = NimServer.enter(this, roomId, data.getNick(), data.getAvatar(), code);
        }
        if (result == null) {
            enterErrors.put(roomId, code[0]);
            status(roomId, StatusCode.UNLOGIN);
            return new NimFuture<EnterChatRoomResultData>().fail(code[0]);
        }
        enterErrors.remove(roomId);
        rooms.add(roomId);
        status(roomId, StatusCode.LOGINED);
        return new NimFuture<EnterChatRoomResultData>().succeed(result);
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        if (rooms.remove(roomId)) {
            NimServer.leave(this, roomId);
        }
    }

    @Override
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
        if (account == null) {
            return new NimFuture<Void>().fail(NOT_LOGGED_IN);
        }
        int code = NimServer.post(msg, this);
        return code == NimServer.OK ? new NimFuture<Void>().succeed(null) : new NimFuture<Void>().fail(code);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        return pullMessageHistoryEx(roomId, startTime, limit, QueryDirectionEnum.QUERY_OLD);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryEx(String roomId, long startTime, int limit, QueryDirectionEnum direction) {
        List<ChatRoomMessage> list = NimServer.query(roomId, startTime, limit, direction);
        return list == null ? new NimFuture<List<ChatRoomMessage>>().fail(NimServer.NO_ROOM) : new NimFuture<List<ChatRoomMessage>>().succeed(list);
    }

    // ChatRoomServiceObserver

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        observe(kickOutObservers, observer, register);
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    // MsgService

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return account == null ? new NimFuture<Void>().fail(NOT_LOGGED_IN) : new NimFuture<Void>().succeed(null);
    }

    /** The filter is for team notifications; only chat-room messages reach this client, so none pass it. */
    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
    }

    // UserService

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new NimFuture<List<NimUserInfo>>().succeed(NimServer.users(accounts));
    }

    // from NimServer

    void onRoomMessage(ChatRoomMessage message) {
        final List<ChatRoomMessage> batch = Collections.singletonList(message);
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<ChatRoomMessage>> o : messageObservers) {
                    o.onEvent(batch);
                }
            }
        });
    }

    synchronized void onKickedOut(String roomId, ChatRoomKickOutReason reason) {
        if (!rooms.remove(roomId)) {
            return;
        }
        final ChatRoomKickOutEvent event = new ChatRoomKickOutEvent(reason);
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<ChatRoomKickOutEvent> o : kickOutObservers) {
                    o.onEvent(event);
                }
            }
        });
    }

    private void status(String roomId, StatusCode code) {
        final ChatRoomStatusChangeData data = new ChatRoomStatusChangeData(roomId, code);
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<ChatRoomStatusChangeData> o : statusObservers) {
                    o.onEvent(data);
                }
            }
        });
    }
}

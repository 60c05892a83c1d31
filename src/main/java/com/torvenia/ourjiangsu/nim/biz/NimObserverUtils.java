/*
 * Registers and unregisters SDK chat-room receive observers for app listeners. Each call wraps the
 * listener in a new Observer and hands it to observe. observe keeps one Observer per listener in a
 * map, so the same object can later be passed back to the SDK. observeReceiveMessage forwards
 * whole batches, while chatMsgObserver forwards single messages for one session. The maps belong
 * to the singleton and persist across calls.
 */
package com.torvenia.ourjiangsu.nim.biz;

import com.android.devlib.util.JsonUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimObserverUtils {

    public static NimObserverUtils getInstance() {
        return NimObserverUtilsInstance.instance;
    }

    /**
     * Maps each listener to the Observer currently registered for it; an entry exists from
     * register until unregister.
     */
    private final Map<OnChatRoomMsgListener, Observer<List<ChatRoomMessage>>> chatRoomMsgObservers = new HashMap<>();
    private final Map<OnComingMsgListener, Observer<List<ChatRoomMessage>>> comingMsgObservers = new HashMap<>();

    public interface OnChatRoomMsgListener {
        void onChatRoomMsg(int code, String msg, List<ChatRoomMessage> messageList);
    }

    public void observeReceiveMessage(boolean register, OnChatRoomMsgListener listener) {
        // Built afresh even when unregistering; observe then swaps in the kept Observer if there
        // is one.
        Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                // Code is always 0 and msg null, and the batch is passed on unfiltered.
                if (listener != null) listener.onChatRoomMsg(0, null, messages);
            }
        };
        observe(chatRoomMsgObservers, listener, incomingChatRoomMsg, register);
    }


    public interface OnComingMsgListener {
        void onComingMsg(IMMessage message);
    }

    public void chatMsgObserver(String sessionId, OnComingMsgListener listener, boolean register) {
        Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                if (listener != null) {
                    if (messages != null && !messages.isEmpty()) {
                        // Compared in the hyphen-free form that is also used when sending: session
                        // "a-b" matches messages whose session id is "ab".
                        String account = NimMsgUtils.remove(sessionId);
                        int size = messages.size();
                        for (int i = 0; i < size; i++) {
                            IMMessage message = messages.get(i);
                            String remoteSessionId = message.getSessionId();
                            // A message reaches the listener only if it passes the JsonUtils
                            // check, matches the session and is not a notification. Each such
                            // message gets its own call.
                            if (JsonUtils.checkStringIsNull(remoteSessionId) && remoteSessionId.equals(account) && message.getMsgType() != MsgTypeEnum.notification) {
                                listener.onComingMsg(message);
                            }
                        }
                    }
                }
            }
        };
        observe(comingMsgObservers, listener, incomingChatRoomMsg, register);
    }

    /**
     * The Observer kept for this listener at register time is handed back to the SDK on
     * unregister, or when the same listener registers again.
     */
    private static <L> void observe(Map<L, Observer<List<ChatRoomMessage>>> kept, L listener,
                                    Observer<List<ChatRoomMessage>> observer, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        if (register) {
            // Registering the same listener again replaces its Observer, and the old one is
            // unregistered first so that it stops delivering duplicates.
            Observer<List<ChatRoomMessage>> previous = kept.put(listener, observer);
            if (previous != null) service.observeReceiveMessage(previous, false);
        } else {
            Observer<List<ChatRoomMessage>> registered = kept.remove(listener);
            // Unregistering an unknown listener still calls the SDK with false, using the fresh
            // Observer.
            if (registered != null) observer = registered;
        }
        service.observeReceiveMessage(observer, register);
    }

    private static final class NimObserverUtilsInstance {
        private static final NimObserverUtils instance = new NimObserverUtils();
    }
}

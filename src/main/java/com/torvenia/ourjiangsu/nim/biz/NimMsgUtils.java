/*
 * Builds a chat-room text message whose body is a JSON string describing the sender, the stream
 * and the message type, sends it through the NIM ChatRoomService, and also sends read receipts.
 * Session ids pass through remove before they reach the SDK. NimObserverUtils and NimObtainUtils
 * call remove too, so account ids are compared in the same hyphen-free form everywhere.
 */
package com.torvenia.ourjiangsu.nim.biz;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

@Instrumented
public class NimMsgUtils {
    // 文字消息
    public static final int MSG_TYPE_TEXT = 1;
    // 点赞
    public static final int MSG_TYPE_PRISED = 2;
    public static final int MSG_TYPE_FLOEWR = 3;
    // 登录
    public static final int MSG_TYPE_LOGIN = 1011;
    // 人数
    public static final int MSG_TYPE_PEOPLE = 2021;
    // 状态
    public static final int MSG_TYPE_CHANGE_LIVE = 60011;

    /**
     * Lazy singleton: the JVM initializes the holder class, and so the instance, once, on the
     * first call.
     */
    public static NimMsgUtils getInstance() {
        return NimMsgUtilsInstance.instance;
    }

    private static final class NimMsgUtilsInstance {
        private static final NimMsgUtils instance = new NimMsgUtils();
    }

    public ChatRoomMessage sendMsg(String sessionId, String judgeId, String stream_id, int msgType, int stream_time, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", judgeId);
            jsonObject.put("type", msgType);
            // A guest with no userBean is identified by MyApplication.chatUid, which
            // NimObtainUtils.doLogin sets on a successful login.
            jsonObject.put("userid", MyApplication.userBean == null ? MyApplication.chatUid : MyApplication.userBean.uid);
            jsonObject.put("nickname", MyApplication.userBean == null ? "荔枝网友" : MyApplication.userBean.truename);
            // org.json drops a key that is put with a null value, so a guest's message has no
            // userimage field.
            jsonObject.put("userimage", MyApplication.userBean == null ? null : MyApplication.userBean.head_pic);
            jsonObject.put("streamId", stream_id);
            jsonObject.put("streamTime", stream_time);
            jsonObject.put("message", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK receives sessionId without hyphens as the room id, while judgeId goes only into
        // the JSON body.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(remove(sessionId), !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject));
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        return message;
    }


    public void sendMessageReceipt(String sessionId, IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessageReceipt(remove(sessionId), message);
    }


    /**
     * Strips every hyphen with the regex "-", so "ab-12-c" becomes "ab12c"; null is returned
     * unchanged.
     */
    public static String remove(String account) {
        if (null != account) {
            return account.replaceAll("-", "");
        }
        return account;
    }
}

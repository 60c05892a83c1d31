// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage: a message of a chat room
// (its session id is the room id).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage implements IMMessage {
    private final String roomId;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private long time;

    public ChatRoomMessage(String roomId, String fromAccount, MsgTypeEnum msgType, String content, long time) {
        this.roomId = roomId;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.time = time;
    }

    @Override
    public String getSessionId() {
        return roomId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    /** The room stamps the time it took the message at. */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }
}

// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder: builds a text message
// from the logged-in account to a room.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.inprocess.NimClientCore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, NimClientCore.get().account(), MsgTypeEnum.text, text, System.currentTimeMillis());
    }
}

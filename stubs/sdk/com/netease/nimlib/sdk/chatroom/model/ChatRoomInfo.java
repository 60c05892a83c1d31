// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo: a room's data as entering it answers.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final String name;
    private final int onlineUserCount;

    public ChatRoomInfo(String roomId, String name, int onlineUserCount) {
        this.roomId = roomId;
        this.name = name;
        this.onlineUserCount = onlineUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}

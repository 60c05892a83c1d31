/*
 * A lazily created process-wide singleton maps room ids to this user's member entry; saves and
 * clears are synchronized on the instance, so they may come from any thread.
 */
package com.torvenia.ourjiangsu.nim.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps this user's own member entry for each chat room entered, by room id.
 */
public class ChatRoomMemberCache {

    private final Map<String, ChatRoomMember> myMembers = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();
    }

    public synchronized void saveMyMember(ChatRoomMember member) {
        // A null member or one without a room id is dropped; a second save for the same room
        // replaces the first.
        if (member != null && member.getRoomId() != null) {
            myMembers.put(member.getRoomId(), member);
        }
    }

    public synchronized void clearRoomCache(String roomId) {
        myMembers.remove(roomId);
    }
}

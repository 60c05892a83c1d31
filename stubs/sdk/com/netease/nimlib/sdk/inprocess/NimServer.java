// Part of the in-process stand-in for the NetEase IM (NIM) SDK: the service side of the chat service, which is not to be
// had here. It keeps the accounts the app's server registers (accid, token, profile) and the chat rooms it opens; a
// room keeps who is in it and every message posted to it, and hands each message to the other clients in the room.
// The app's server (or a test) calls the public members; the client (NimClientCore) the package ones.
package com.netease.nimlib.sdk.inprocess;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NimServer {
    /** Codes the service answers with. */
    static final int OK = 200, WRONG_LOGIN = 302, NO_ROOM = 404, NOT_IN_ROOM = 13002, BLACKLISTED = 13003;

    private static final class Account {
        final String token, name, avatar;

        Account(String token, String name, String avatar) {
            this.token = token;
            this.name = name;
            this.avatar = avatar;
        }
    }

    private static final class Room {
        final String id, name;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();
        final Set<NimClientCore> clients = new LinkedHashSet<>();
        long lastTime;

        Room(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();

    private NimServer() {
    }

    /** Registers (or updates) an account, as the app's server does when it hands out an accid and token. */
    public static synchronized void addAccount(String account, String token, String name, String avatar) {
        accounts.put(account, new Account(token, name, avatar));
    }

    /** Opens a chat room (a live show's room). */
    public static synchronized void openRoom(String roomId, String name) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new Room(roomId, name));
        }
    }

    /** Closes a room: whoever is in it is put out with CHAT_ROOM_INVALID. */
    public static void closeRoom(String roomId) {
        Room room;
        synchronized (NimServer.class) {
            room = rooms.remove(roomId);
        }
        if (room != null) {
            for (NimClientCore client : room.clients) {
                client.onKickedOut(roomId, ChatRoomKickOutReason.CHAT_ROOM_INVALID);
            }
        }
    }

    /** Bars an account from a room; if it is in the room it is put out with BE_BLACKLISTED. */
    public static void blacklist(String roomId, String account) {
        List<NimClientCore> out = new ArrayList<>();
        synchronized (NimServer.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return;
            }
            room.blacklist.add(account);
            room.members.remove(account);
            for (NimClientCore client : room.clients) {
                if (account.equals(client.account())) out.add(client);
            }
            room.clients.removeAll(out);
        }
        for (NimClientCore client : out) {
            client.onKickedOut(roomId, ChatRoomKickOutReason.BE_BLACKLISTED);
        }
    }

    /** A text message from another member (another device) of the room; false when there is no such room. */
    public static boolean sendToRoom(String roomId, String fromAccount, String content) {
        return post(new ChatRoomMessage(roomId, fromAccount, MsgTypeEnum.text, content, 0), null) == OK;
    }

    /** Every message the room holds, oldest first. */
    public static synchronized List<ChatRoomMessage> history(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? Collections.<ChatRoomMessage>emptyList() : new ArrayList<>(room.history);
    }

    /** Who is in the room now, in the order they came in. */
    public static synchronized List<ChatRoomMember> members(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? Collections.<ChatRoomMember>emptyList() : new ArrayList<>(room.members.values());
    }

    /** Forgets all accounts and rooms. */
    public static synchronized void reset() {
        accounts.clear();
        rooms.clear();
    }

    static synchronized int checkLogin(String account, String token) {
        Account a = account == null ? null : accounts.get(account);
        return a != null && a.token != null && a.token.equals(token) ? OK : WRONG_LOGIN;
    }

    static synchronized List<NimUserInfo> users(List<String> ids) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String id : ids) {
            Account a = accounts.get(id);
            if (a != null) {
                list.add(new NimUserInfo(id, a.name, a.avatar));
            }
        }
        return list;
    }

    /** Enters a client's account into a room: the result, or null with the failure code in code[0]. */
    static EnterChatRoomResultData enter(NimClientCore client, String roomId, String nick, String avatar, int[] code) {
        ChatRoomInfo info;
        ChatRoomMember member;
        synchronized (NimServer.class) {
            Room room = rooms.get(roomId);
            String account = client.account();
            if (room == null) {
                code[0] = NO_ROOM;
                return null;
            }
            if (room.blacklist.contains(account)) {
                code[0] = BLACKLISTED;
                return null;
            }
            Account a = accounts.get(account);
            member = new ChatRoomMember(roomId, account, nick != null ? nick : a == null ? null : a.name,
                    avatar != null ? avatar : a == null ? null : a.avatar);
            room.members.put(account, member);
            room.clients.add(client);
            info = new ChatRoomInfo(roomId, room.name, room.members.size());
        }
        post(new ChatRoomMessage(roomId, client.account(), MsgTypeEnum.notification, "", 0), client);
        code[0] = OK;
        return new EnterChatRoomResultData(info, member);
    }

    static void leave(NimClientCore client, String roomId) {
        if (post(new ChatRoomMessage(roomId, client.account(), MsgTypeEnum.notification, "", 0), client) != OK) {
            return;
        }
        synchronized (NimServer.class) {
            Room room = rooms.get(roomId);
            if (room != null && room.clients.remove(client)) {
                room.members.remove(client.account());
            }
        }
    }

    /** Takes a message into its room and hands it to every client in the room but the sender. */
    static int post(ChatRoomMessage message, NimClientCore sender) {
        List<NimClientCore> receivers;
        synchronized (NimServer.class) {
            Room room = rooms.get(message.getSessionId());
            if (room == null) {
                return NO_ROOM;
            }
            if (sender != null && !room.clients.contains(sender)) {
                return NOT_IN_ROOM;
            }
            room.lastTime = Math.max(System.currentTimeMillis(), room.lastTime + 1);
            message.setTime(room.lastTime);
            room.history.add(message);
            receivers = new ArrayList<>(room.clients);
            receivers.remove(sender);
        }
        for (NimClientCore client : receivers) {
            client.onRoomMessage(message);
        }
        return OK;
    }

    /** Up to limit messages before (QUERY_OLD, newest first; 0 = from now) or after (QUERY_NEW, oldest first) the time. */
    static synchronized List<ChatRoomMessage> query(String roomId, long time, int limit, QueryDirectionEnum direction) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        List<ChatRoomMessage> list = new ArrayList<>();
        if (direction == QueryDirectionEnum.QUERY_NEW) {
            for (int i = 0; i < room.history.size() && list.size() < limit; i++) {
                if (room.history.get(i).getTime() > time) list.add(room.history.get(i));
            }
        } else {
            long before = time <= 0 ? Long.MAX_VALUE : time;
            for (int i = room.history.size() - 1; i >= 0 && list.size() < limit; i--) {
                if (room.history.get(i).getTime() < before) list.add(room.history.get(i));
            }
        }
        return list;
    }
}

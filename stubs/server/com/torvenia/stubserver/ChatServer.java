package com.torvenia.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.torvenia.ourjiangsu.activity.live.LiveBaseActivity;

import org.json.JSONObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The live chat's stand-in: a socket.io server (netty-socketio, Engine.IO v3 as socket.io-client
 * 1.0.0 speaks it) on a free loopback port. A client that emits "clientsent" joins the room named
 * by the message's "roomid", and the message is relayed as "clientreceived" to everyone in that
 * room, the sender included. start() points LiveBaseActivity.CHAT_SERVER at it.
 */
public final class ChatServer {

    private static String address;
    private static final List<String> RELAYED = new ArrayList<>();

    private ChatServer() {
    }

    /** Starts the stand-in once (later calls return the same address) and points the app at it. */
    public static synchronized String start() {
        if (address == null) {
            try {
                int port;
                try (ServerSocket probe = new ServerSocket(0)) {
                    port = probe.getLocalPort();
                }
                Configuration config = new Configuration();
                config.setHostname("127.0.0.1");
                config.setPort(port);
                SocketIOServer server = new SocketIOServer(config);
                server.addEventListener(LiveBaseActivity.NODE_CLIENTSEND, String.class, (client, data, ack) -> {
                    String room = new JSONObject(data).optString("roomid");
                    client.joinRoom(room);
                    synchronized (RELAYED) {
                        RELAYED.add(data);
                    }
                    server.getRoomOperations(room).sendEvent(LiveBaseActivity.NODE_CLIENTRECEIVE, data);
                });
                server.start();
                address = "http://127.0.0.1:" + port;
            } catch (Exception e) {
                throw new IllegalStateException("chat stand-in failed to start", e);
            }
        }
        LiveBaseActivity.CHAT_SERVER = address;
        return address;
    }

    /** Every message the stand-in relayed, oldest first. */
    public static List<String> relayed() {
        synchronized (RELAYED) {
            return new ArrayList<>(RELAYED);
        }
    }
}

package com.torvenia.stubserver;

import static com.torvenia.stubserver.Json.num;
import static com.torvenia.stubserver.Json.obj;
import static com.torvenia.stubserver.Json.ok;
import static com.torvenia.stubserver.Json.str;
import static com.torvenia.stubserver.NewsRoutes.body;
import static com.torvenia.stubserver.NewsRoutes.db;
import static com.torvenia.stubserver.StubServer.route;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.inprocess.NimServer;

/**
 * The server stand-in's live routes: a live room's details (each visit counted), its share data,
 * renewing its chat room, and the chat account (IM accid and token) of a user or a visitor.
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register() {
        // each live room's chat room, in the chat service's stand-in
        for (JsonObject room : db().table("liveRooms")) {
            NimServer.openRoom(str(room, "NetEaseRoomID"), str(room, "Title"));
        }
        // The visit row is added before counting, so the first recorded visit to a room stored
        // with VisitCountDisplay 100 answers 101. The sum goes only into the copy d that is sent
        // back.
        route("GET", "/v6s/TVLive/(\\w+)", r -> {
            JsonObject room = db().find("liveRooms", "ID", r.group(1));
            if (room == null) {
                return Json.fail(404, "直播不存在");
            }
            db().add("liveVisits", obj("Room", r.group(1), "At", Signature.now()));
            JsonObject d = room.deepCopy();
            d.addProperty("VisitCountDisplay", num(room, "VisitCountDisplay") + db().where("liveVisits", "Room", r.group(1)).size());
            return ok(d);
        });
        // GlobalID is tried before ID, so either identifier finds the room. The answer renames
        // ThumbUrl to Photo and sends the room's ID as LitchiTVLiveGlobalID.
        route("GET", "/v2\\.0/TVLive/(\\w+)", r -> {
            JsonObject room = db().find("liveRooms", "GlobalID", r.group(1));
            if (room == null) {
                room = db().find("liveRooms", "ID", r.group(1));
            }
            return room == null ? Json.fail(404, "直播不存在") : ok(obj("Title", str(room, "Title"), "Summary", str(room, "Summary"),
                    "Photo", str(room, "ThumbUrl"), "Href", str(room, "Href"), "LitchiTVLiveGlobalID", str(room, "ID")));
        });
        // A fresh db().newId() becomes the room's NetEaseRoomID and is opened in NimServer under
        // the room's title. The answer's Data is that new ID as a string.
        route("POST", "/v6s/TVLive/RenewChatroom/(\\w+)", r -> {
            JsonObject room = db().find("liveRooms", "ID", r.group(1));
            if (room == null) {
                return Json.fail(404, "直播不存在");
            }
            String renewed = String.valueOf(db().newId());
            room.addProperty("NetEaseRoomID", renewed);
            NimServer.openRoom(renewed, str(room, "Title"));
            return ok(renewed);
        });
        // A known UID gives accid "u" + UID, for example "u7". Otherwise the accid is "visitor_" +
        // UUID. The token, md5 of "im" + accid, is made on first sight and then reused from
        // imAccounts. The account is passed to NimServer on every call, named by truename or by
        // the accid.
        route("POST", "/v6s/PassportLogin/UserInfo", r -> {
            JsonObject b = body(r);
            String uid = str(b, "UID");
            JsonObject user = db().find("users", "uid", uid);
            String accid = user != null ? "u" + uid : "visitor_" + str(b, "UUID");
            JsonObject account = db().find("imAccounts", "accid", accid);
            if (account == null) {
                account = db().add("imAccounts", obj("accid", accid, "token", Signature.md5("im" + accid), "UUID", str(b, "UUID")));
            }
            NimServer.addAccount(accid, str(account, "token"), user != null ? str(user, "truename") : accid,
                    user != null ? str(user, "head_pic") : "");
            return ok(obj("UserInfo", user == null ? null : UserRoutes.pub(user),
                    "IMInfo", obj("accid", accid, "token", str(account, "token"))));
        });
    }
}

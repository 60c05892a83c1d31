/*
 * Serves the publisher and interactive-tab requests from the store's publishers,
 * publisherCategories, subscriptions, articles and hdTopics tables and its "interactive" setting.
 * Publisher rows always leave through publishers(), which trims them to five string fields.
 * subscribed() maps a user's subscription rows to publisher rows for the list and favourites
 * routes. Article lists reuse the NewsRoutes helpers: newestFirst ordering, page slicing and
 * items() rendering for a uid. The subscribe/cancel route answers with its own ResultCode/Message
 * object rather than Json.ok.
 */
package com.torvenia.stubserver;

import static com.torvenia.stubserver.Json.num;
import static com.torvenia.stubserver.Json.obj;
import static com.torvenia.stubserver.Json.ok;
import static com.torvenia.stubserver.Json.str;
import static com.torvenia.stubserver.NewsRoutes.body;
import static com.torvenia.stubserver.NewsRoutes.db;
import static com.torvenia.stubserver.NewsRoutes.inNode;
import static com.torvenia.stubserver.NewsRoutes.items;
import static com.torvenia.stubserver.NewsRoutes.newestFirst;
import static com.torvenia.stubserver.NewsRoutes.page;
import static com.torvenia.stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's local routes: publishers (list, categories, search, detail, their
 * articles) and subscriptions to them, and the interactive tab (its articles and works, and the
 * interactive topics).
 */
final class LocalRoutes {

    private LocalRoutes() {
    }

    static void register() {
        // A uid with no matching subscriptions, including the default "0", gets the publishers
        // whose IsRecommend is 1 instead.
        route("GET", "/v2\\.0/Nav/Publisher", r -> {
            JsonArray mine = subscribed(r.param("uid", "0"));
            return ok(mine.size() > 0 ? mine : publishers(db().where("publishers", "IsRecommend", 1)));
        });
        route("GET", "/v2\\.0/Favourite/MyFavourite", r -> ok(subscribed(r.param("uid", "0"))));
        // One route serves both actions, chosen by the regex group. The user is checked before the
        // publisher, giving ResultCode 1 or 2. Any existing uid/publisher pair is removed first
        // and only Publisher adds it back, so Cancel answers 0 even when no pair existed.
        route("POST", "/v2\\.0/Favourite/(Publisher|Cancel)", r -> {
            JsonObject b = body(r);
            String uid = str(b, "UID");
            String pid = str(b, "PublisherID");
            if (db().find("users", "uid", uid) == null) {
                return obj("ResultCode", 1, "Message", "请先登录");
            }
            if (db().find("publishers", "PublisherId", pid) == null) {
                return obj("ResultCode", 2, "Message", "号主不存在");
            }
            db().subscriptions().removeIf(s -> str(s, "UID").equals(uid) && str(s, "PublisherID").equals(pid));
            boolean add = "Publisher".equals(r.group(1));
            if (add) {
                db().add("subscriptions", obj("UID", uid, "PublisherID", pid, "At", Signature.now()));
            }
            return obj("ResultCode", 0, "Message", add ? "关注成功" : "已取消关注");
        });
        // Each category appears in table order with the publishers whose CategoryId matches. A
        // category with none still appears, with an empty ItemLists.
        route("GET", "/v2\\.0/Publisher/Channels", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db().table("publisherCategories")) {
                JsonObject cat = obj("CategoryId", str(c, "CategoryId"), "Title", str(c, "Title"));
                cat.add("ItemLists", publishers(db().where("publishers", "CategoryId", str(c, "CategoryId"))));
                out.add(cat);
            }
            return ok(out);
        });
        // The keyword is trimmed and lowercased, then matched as a substring of "Title Summary",
        // also lowercased. For example " News " becomes "news" and matches a Title "Local News".
        // An empty keyword matches nothing and answers an empty list.
        route("GET", "/v2\\.0/Publisher/Search", r -> {
            String k = r.param("keywords", "").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : db().table("publishers")) {
                if (!k.isEmpty() && (str(p, "Title") + " " + str(p, "Summary")).toLowerCase().contains(k)) {
                    found.add(p);
                }
            }
            return ok(publishers(found));
        });
        // Count is the publisher's article total as a string. IsFavourite is 1 or 0 for the uid
        // given, which defaults to "0".
        route("GET", "/v2\\.0/Publisher/Detail", r -> {
            JsonObject p = db().find("publishers", "PublisherId", r.param("id", ""));
            if (p == null) {
                return Json.fail(404, "号主不存在");
            }
            JsonObject d = p.deepCopy();
            d.addProperty("Count", String.valueOf(articles(str(p, "PublisherId")).size()));
            d.addProperty("IsFavourite", isSubscribed(r.param("uid", "0"), str(p, "PublisherId")) ? 1 : 0);
            return ok(d);
        });
        // The publisher's articles, newest first, are sliced by NewsRoutes.page with orderIndex
        // and pageSize (defaulting to 0 and 10), then rendered by items for the uid.
        route("GET", "/v2\\.0/Publisher/DetailList", r -> ok(obj("List",
                items(page(articles(r.param("id", "")), r.intParam("orderIndex", 0), r.intParam("pageSize", 10)), r.param("uid", "0")))));
        // The three node IDs come from the "interactive" setting. Head pictures keep only rows
        // whose HeadPic reads as the number 1. The sub and bottom lists take every row of their
        // nodes. All three are rendered with uid "0".
        route("GET", "/v2\\.0/Nav/HD", r -> {
            JsonObject hd = db().setting("interactive");
            List<JsonObject> head = new ArrayList<>();
            for (JsonObject a : inNode(str(hd, "HeadPicsNode"))) {
                if (num(a, "HeadPic") == 1) {
                    head.add(a);
                }
            }
            return ok(obj("HeadPics", items(head, "0"), "InteractionSubNode", items(inNode(str(hd, "SubNode")), "0"),
                    "InteractionSubNodeBottom", items(inNode(str(hd, "BottomNode")), "0")));
        });
        // The first path segment may be any word, so every prefix reaches this route. It answers
        // the whole hdTopics table as stored.
        route("GET", "/\\w+/GetTopicList", r -> ok(Json.arr(db().table("hdTopics"))));
    }

    /**
     * Used for both the Detail count and the DetailList pages, so the two agree on which articles
     * a publisher has.
     */
    static List<JsonObject> articles(String publisherId) {
        return newestFirst(db().where("articles", "PublisherId", publisherId));
    }

    /**
     * Scans only the uid's subscription rows and stops at the first one with the same PublisherID.
     */
    static boolean isSubscribed(String uid, String pid) {
        for (JsonObject s : db().where("subscriptions", "UID", uid)) {
            if (str(s, "PublisherID").equals(pid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only these five fields are copied, each through str, so an absent field is sent as "".
     */
    static JsonArray publishers(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) {
            out.add(obj("PublisherId", str(p, "PublisherId"), "Title", str(p, "Title"), "Photo", str(p, "Photo"),
                    "Summary", str(p, "Summary"), "CategoryId", str(p, "CategoryId")));
        }
        return out;
    }

    /**
     * Keeps the order of the subscription rows. A subscription whose PublisherID has no publisher
     * row is dropped.
     */
    static JsonArray subscribed(String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : db().where("subscriptions", "UID", uid)) {
            JsonObject p = db().find("publishers", "PublisherId", str(s, "PublisherID"));
            if (p != null) {
                rows.add(p);
            }
        }
        return publishers(rows);
    }
}

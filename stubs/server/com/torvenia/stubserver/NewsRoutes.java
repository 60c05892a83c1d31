package com.torvenia.stubserver;

import static com.torvenia.stubserver.Json.num;
import static com.torvenia.stubserver.Json.obj;
import static com.torvenia.stubserver.Json.ok;
import static com.torvenia.stubserver.Json.str;
import static com.torvenia.stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's news routes: app version and theme, channels (Nav), channel and column
 * lists paged by OrderIndex, article details of each kind, topics (features), search and hot
 * words, daily recommendations, likes, favourites and comments, web pages and images. Also the
 * helpers other route files use to answer articles in the shape the app's parsers read.
 */
final class NewsRoutes {

    /** Fields the stand-in keeps for itself and never sends inside an article's "Data". */
    private static final String[] SERVER_FIELDS = {"Nodes", "HeadPic", "Recommend", "Keywords", "SubIDs", "Content"};

    private NewsRoutes() {
    }

    static Store db() {
        return StubServer.db();
    }

    static void register() {
        route("GET", "/v2\\.0/App/Version/(\\d+)", r -> {
            JsonObject v = db().find("versions", "AppType", r.group(1));
            return v == null ? Json.fail(404, "没有该平台的版本") : ok(v);
        });
        route("GET", "/theme/([^/]+)/theme\\.json", r -> {
            JsonObject t = db().find("themes", "name", r.group(1));
            return t == null ? Json.fail(404, "没有该主题") : t;
        });
        route("GET", "/(img|theme)/.+\\.(png|jpg)", r -> Png.of(r.path));
        route("GET", "/v2\\.0/Nav", r -> ok(navs("0")));
        route("GET", "/v2\\.0/Nav/ChildColumn/(\\d+)", r -> ok(navs(r.group(1))));
        route("GET", "/v2\\.0/Nav/City", r -> ok(Json.arr(db().table("cities"))));
        route("GET", "/v2\\.0/Nav/(\\d+)", r -> ok(node(r.group(1), r.intParam("OrderIndex", 0), r.intParam("pageSize", 10), r.param("uid", "0"))));
        route("GET", "/v2\\.0/Article/GraphText/(\\d+)", r -> detail(r.group(1), r.param("uid", "0"), true));
        route("GET", "/v2\\.0/Article/Picset/(\\d+)", NewsRoutes::picset);
        route("GET", "/v2\\.0/Article/(Link|Video|Live)/(\\d+)", r -> {
            JsonObject a = article(r.group(2));
            return a == null ? Json.fail(404, "内容不存在") : ok(data(a, r.param("uid", "0")));
        });
        route("GET", "/v2\\.0/Article/Feature/(\\d+)", r -> feature(r.group(1)));
        route("GET", "/v2\\.0/Article/Feature/(\\d+)/Node/([^/]+)/Articles", r -> featureNode(r.group(1), decode(r.group(2)),
                r.intParam("OrderIndex", 0), r.intParam("pageSize", 10)));
        route("GET", "/v2\\.0/Search(?:/([^/]*))?", r -> search(r.group(1) != null ? decode(r.group(1)) : r.param("keywords", ""),
                r.intParam("OrderIndex", 0), r.intParam("pageSize", 10)));
        route("GET", "/v2\\.0/TopSearch", r -> topSearch());
        route("GET", "/v2\\.0/DailyRecommend/?(.*)", r -> daily(r.group(1)));
        route("POST", "/v2\\.0/RichArticle/like", NewsRoutes::like);
        route("POST", "/v2\\.0/Favourite", NewsRoutes::favourite);
        route("GET", "/v2\\.0/Favourite", NewsRoutes::favourites);
        route("GET", "/(v2\\.0|v6s)/Comment", NewsRoutes::comments);
        route("POST", "/v2\\.0/Comment(/Submit)?", NewsRoutes::submitComment);
        route("POST", "/v2\\.0/Comment/Support", NewsRoutes::supportComment);
        route("GET", "/(app|h5|interaction|ui)/.*", NewsRoutes::page);
        route("GET", "/media/.*", r -> new byte[0]);
    }

    // ---- helpers shared by the route files ----

    static JsonObject body(StubServer.Req r) {
        try {
            JsonElement e = Json.parse(r.text());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }

    static JsonObject article(Object globalId) {
        return db().find("articles", "GlobalID", globalId);
    }

    /** Articles of a channel, column, city or publisher node, newest first. */
    static List<JsonObject> inNode(String nodeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db().table("articles")) {
            if (a.has("Nodes")) {
                for (JsonElement n : a.getAsJsonArray("Nodes")) {
                    if (n.getAsString().equals(nodeId)) {
                        out.add(a);
                        break;
                    }
                }
            }
        }
        return newestFirst(out);
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JsonObject a) -> num(a, "OrderIndex")).reversed());
        return out;
    }

    /** One page: the rows after the given OrderIndex (0 = from the start), at most pageSize of them. */
    static List<JsonObject> page(List<JsonObject> newestFirst, int orderIndex, int pageSize) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst) {
            if ((orderIndex <= 0 || num(a, "OrderIndex") < orderIndex) && out.size() < (pageSize > 0 ? pageSize : 10)) {
                out.add(a);
            }
        }
        return out;
    }

    static int likeCount(String gid) {
        JsonObject a = article(gid);
        return (a == null ? 0 : num(a, "LikeCount")) + db().where("likes", "VoteKey", gid).size();
    }

    static int commentCount(String gid) {
        return db().where("comments", "GlobalID", gid).size();
    }

    static boolean favourited(String uid, String gid) {
        for (JsonObject f : db().where("favourites", "GlobalID", gid)) {
            if (str(f, "UID").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    static boolean liked(String uid, String gid) {
        for (JsonObject f : db().where("likes", "VoteKey", gid)) {
            if (str(f, "UID").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** An article as its "Data": its own fields with the counts of what the app sent. */
    static JsonObject data(JsonObject a, String uid) {
        JsonObject d = a.deepCopy();
        for (String f : SERVER_FIELDS) {
            d.remove(f);
        }
        String gid = str(a, "GlobalID");
        d.addProperty("LikeCount", likeCount(gid));
        d.addProperty("CommentCount", commentCount(gid));
        d.addProperty("Liked", liked(uid, gid) ? 1 : 0);
        d.addProperty("IsFavourited", favourited(uid, gid) ? 1 : 0);
        return d;
    }

    /** A list entry: {"ArticleType", "Data", "SubList", and the counts}. */
    static JsonObject item(JsonObject a, String uid) {
        String gid = str(a, "GlobalID");
        JsonObject it = obj("ArticleType", num(a, "ArticleType"), "Data", data(a, uid));
        if (a.has("SubIDs")) {
            JsonArray sub = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("SubIDs")) {
                JsonObject s = article(id.getAsString());
                if (s != null) {
                    sub.add(item(s, uid));
                }
            }
            it.add("SubList", sub);
        }
        it.addProperty("LikeCount", likeCount(gid));
        it.addProperty("Favourite", db().where("favourites", "GlobalID", gid).size());
        it.addProperty("ViewCount", num(a, "ViewCount"));
        it.addProperty("CommentCount", commentCount(gid));
        return it;
    }

    static JsonArray items(List<JsonObject> rows, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            out.add(item(a, uid));
        }
        return out;
    }

    // ---- channels ----

    /** The channels under a parent (0 = the top bar), by OrderNumber. */
    static JsonArray navs(String parent) {
        List<JsonObject> rows = db().where("navs", "ParentID", parent);
        rows.sort(Comparator.comparingInt(n -> num(n, "OrderNumber")));
        JsonArray out = new JsonArray();
        for (JsonObject n : rows) {
            out.add(obj("ID", num(n, "ID"), "NodeName", str(n, "NodeName"), "NodeType", num(n, "NodeType"),
                    "NodePicNew", str(n, "NodePicNew"), "NodePic", str(n, "NodePic"), "Url", str(n, "Url"),
                    "ShowInHeadList", num(n, "ShowInHeadList"), "ShowType", num(n, "ShowType")));
        }
        return out;
    }

    /**
     * A channel page: its articles after OrderIndex (head pictures apart, on the first page), the
     * child columns with their newest articles, and on the first page of a channel that has them
     * its notice, nav buttons, city and daily recommendations.
     */
    static JsonObject node(String id, int orderIndex, int pageSize, String uid) {
        List<JsonObject> all = inNode(id);
        List<JsonObject> head = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject a : all) {
            (num(a, "HeadPic") == 1 ? head : rest).add(a);
        }
        boolean first = orderIndex <= 0;
        JsonObject d = new JsonObject();
        d.addProperty("CurrentTimestamp", String.valueOf(Signature.now()));
        d.add("List", items(page(rest, orderIndex, pageSize), uid));
        d.add("HeadPics", first ? items(head, uid) : new JsonArray());
        JsonObject n = db().find("navs", "ID", id);
        JsonArray nodeList = new JsonArray();
        for (JsonObject c : db().where("navs", "ParentID", id)) {
            JsonObject col = obj("ID", str(c, "ID"), "NodeName", str(c, "NodeName"), "NodePic", str(c, "NodePic"),
                    "NodeType", str(c, "NodeType"), "ShowInHeadList", str(c, "ShowInHeadList"), "ShowType", num(c, "ShowType"), "Url", str(c, "Url"));
            col.add("List", items(page(inNode(str(c, "ID")), 0, 4), uid));
            nodeList.add(col);
        }
        d.add("NodeList", nodeList);
        if (first && n != null && n.has("NoticeID") && article(str(n, "NoticeID")) != null) {
            d.add("Notifaction", item(article(str(n, "NoticeID")), uid));
        }
        if (first && n != null && num(n, "CityRecommend") == 1) {
            List<JsonObject> city = new ArrayList<>();
            for (JsonObject c : db().table("cities")) {
                city.addAll(inNode(str(c, "ID")));
            }
            d.add("CityRecommend", items(page(newestFirst(city), 0, 4), uid));
        }
        if (first && n != null && num(n, "DailyRecommend") == 1) {
            d.add("DailyRecommend", items(page(dailyArticles(today()), 0, 3), uid));
        }
        JsonObject buttons = db().setting("navButtons");
        if (first && str(buttons, "NodeID").equals(id)) {
            JsonObject nb = obj("ButtonRowCount", num(buttons, "ButtonRowCount"), "ButtonColumnCount", num(buttons, "ButtonColumnCount"));
            nb.add("NavButtons", Json.arr(db().table("navButtonList")));
            d.add("NavButton", nb);
        }
        return d;
    }

    // ---- article details ----

    static Object detail(String gid, String uid, boolean withComments) {
        JsonObject a = article(gid);
        if (a == null) {
            return Json.fail(404, "内容不存在");
        }
        JsonObject d = data(a, uid);
        if (a.has("Content")) {
            d.add("Content", a.get("Content"));
        }
        JsonArray related = new JsonArray();
        String firstNode = a.has("Nodes") && a.getAsJsonArray("Nodes").size() > 0 ? a.getAsJsonArray("Nodes").get(0).getAsString() : "";
        for (JsonObject r : inNode(firstNode)) {
            if (!str(r, "GlobalID").equals(gid) && related.size() < 3) {
                related.add(item(r, uid));
            }
        }
        d.add("RelatedList", related);
        if (withComments) {
            List<JsonObject> top = topComments(gid);
            d.add("CommentList", obj("Total", top.size(), "List", commentArray(page(top, 0, 5), uid)));
        }
        return ok(d);
    }

    static Object picset(StubServer.Req r) {
        JsonObject a = article(r.group(1));
        if (a == null) {
            return Json.fail(404, "内容不存在");
        }
        String uid = r.param("uid", "0");
        JsonObject d = ((JsonObject) detail(r.group(1), uid, false)).getAsJsonObject("Data");
        d.add("Data", data(a, uid));
        return ok(d);
    }

    static Object feature(String gid) {
        JsonObject f = db().find("features", "GlobalID", gid);
        if (f == null) {
            return Json.fail(404, "专题不存在");
        }
        JsonObject d = f.deepCopy();
        JsonArray nodes = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("Nodes")) {
            JsonObject n = e.getAsJsonObject();
            nodes.add(obj("NodeName", str(n, "NodeName"), "List", items(featureArticles(n), "0")));
        }
        d.add("Nodes", nodes);
        return ok(d);
    }

    static List<JsonObject> featureArticles(JsonObject node) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : node.getAsJsonArray("GlobalIDs")) {
            JsonObject a = article(id.getAsString());
            if (a != null) {
                out.add(a);
            }
        }
        return newestFirst(out);
    }

    static Object featureNode(String gid, String name, int orderIndex, int pageSize) {
        JsonObject f = db().find("features", "GlobalID", gid);
        if (f == null) {
            return Json.fail(404, "专题不存在");
        }
        for (JsonElement e : f.getAsJsonArray("Nodes")) {
            if (str(e.getAsJsonObject(), "NodeName").equals(name)) {
                return ok(obj("List", items(page(featureArticles(e.getAsJsonObject()), orderIndex, pageSize), "0"), "HeadPics", new JsonArray()));
            }
        }
        return ok(obj("List", new JsonArray(), "HeadPics", new JsonArray()));
    }

    // ---- search, hot words, daily ----

    static Object search(String keywords, int orderIndex, int pageSize) {
        String k = keywords.trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        if (!k.isEmpty()) {
            if (orderIndex <= 0) {
                db().add("searches", obj("Word", keywords.trim(), "At", Signature.now()));
            }
            for (JsonObject a : db().table("articles")) {
                if ((str(a, "Title") + " " + str(a, "Summary")).toLowerCase().contains(k)) {
                    found.add(a);
                }
            }
        }
        return ok(obj("List", items(page(newestFirst(found), orderIndex, pageSize), "0")));
    }

    /** The hot words: the data file's counts plus the searches made, most first. */
    static Object topSearch() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject w : db().table("topSearch")) {
            counts.merge(str(w, "Word"), num(w, "Count"), Integer::sum);
        }
        for (JsonObject s : db().table("searches")) {
            counts.merge(str(s, "Word"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray out = new JsonArray();
        for (int i = 0; i < sorted.size() && i < 10; i++) {
            out.add(sorted.get(i).getKey());
        }
        return ok(out);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Signature.now() * 1000L));
    }

    static List<JsonObject> dailyArticles(String date) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject day = db().find("daily", "Date", date);
        if (day != null) {
            for (JsonElement id : day.getAsJsonArray("GlobalIDs")) {
                JsonObject a = article(id.getAsString());
                if (a != null) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    static Object daily(String date) {
        String d = date == null || date.isEmpty() ? today() : decode(date);
        JsonObject day = db().find("daily", "Date", d);
        return ok(obj("Holiday", day == null ? "" : str(day, "Holiday"), "Lunar", day == null ? "" : str(day, "Lunar"),
                "List", items(dailyArticles(d), "0")));
    }

    // ---- likes, favourites ----

    static Object like(StubServer.Req r) {
        JsonObject b = body(r);
        String uid = str(b, "UID");
        String key = str(b, "VoteKey");
        if (article(key) == null) {
            return obj("ResultCode", 1, "Message", "内容不存在", "Data", null);
        }
        boolean cancel = num(b, "IsCancel") == 1;
        if (cancel) {
            db().table("likes").removeIf(l -> str(l, "VoteKey").equals(key) && str(l, "UID").equals(uid));
        } else if (!liked(uid, key) || "0".equals(uid)) {
            db().add("likes", obj("UID", uid, "VoteKey", key, "Side", num(b, "Side"), "At", Signature.now()));
        } else {
            return obj("ResultCode", 2, "Message", "您已经点过赞了", "Data", obj("Liked", 1, "LikeCount", likeCount(key)));
        }
        return obj("ResultCode", 0, "Message", cancel ? "已取消点赞" : "点赞成功", "Data", obj("Liked", cancel ? 0 : 1, "LikeCount", likeCount(key)));
    }

    static Object favourite(StubServer.Req r) {
        JsonObject b = body(r);
        String uid = str(b, "UID");
        String gid = str(b, "GlobalID");
        if (uid.isEmpty() || "0".equals(uid)) {
            return obj("ResultCode", 1, "Message", "请先登录");
        }
        if (article(gid) == null) {
            return obj("ResultCode", 1, "Message", "内容不存在");
        }
        boolean add = num(b, "Status") == 1;
        db().table("favourites").removeIf(f -> str(f, "GlobalID").equals(gid) && str(f, "UID").equals(uid));
        if (add) {
            db().add("favourites", obj("UID", uid, "GlobalID", gid, "Category", str(b, "Category"), "At", Signature.now()));
        }
        return obj("ResultCode", 0, "Message", add ? "收藏成功" : "已取消收藏");
    }

    /** A user's favourites, newest first; paged by the favourite's own number (its OrderIndex here). */
    static Object favourites(StubServer.Req r) {
        String uid = r.param("uid", "0");
        List<JsonObject> favs = new ArrayList<>(db().where("favourites", "UID", uid));
        favs.sort((x, y) -> num(y, "ID") - num(x, "ID"));
        int orderIndex = r.intParam("OrderIndex", 0);
        int pageSize = r.intParam("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject f : favs) {
            JsonObject a = article(str(f, "GlobalID"));
            if (a != null && (orderIndex <= 0 || num(f, "ID") < orderIndex) && list.size() < pageSize) {
                JsonObject it = item(a, uid);
                it.getAsJsonObject("Data").addProperty("OrderIndex", num(f, "ID"));
                list.add(it);
            }
        }
        return ok(obj("List", list));
    }

    // ---- comments ----

    static List<JsonObject> topComments(String gid) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : db().where("comments", "GlobalID", gid)) {
            if (num(c, "Pid") == 0) {
                top.add(c);
            }
        }
        top.sort((x, y) -> num(y, "ID") - num(x, "ID"));
        for (JsonObject c : top) {
            c.addProperty("OrderIndex", num(c, "ID"));
        }
        return top;
    }

    static JsonObject comment(JsonObject c, String uid) {
        JsonObject o = c.deepCopy();
        o.remove("At");
        o.addProperty("CreateTime", time(num(c, "CreateTime")));
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject x : db().where("comments", "Pid", str(c, "ID"))) {
            JsonObject rx = x.deepCopy();
            rx.addProperty("CreateTime", time(num(x, "CreateTime")));
            replies.add(0, rx);
        }
        o.add("ReplyList", Json.arr(replies));
        o.addProperty("ReplyCnt", replies.size());
        int support = num(c, "SupportCnt") + db().where("commentSupports", "CommentID", str(c, "ID")).size();
        o.addProperty("SupportCnt", support);
        boolean mine = false;
        for (JsonObject s : db().where("commentSupports", "CommentID", str(c, "ID"))) {
            mine |= str(s, "UID").equals(uid);
        }
        o.addProperty("Liked", mine ? 1 : 0);
        return o;
    }

    static JsonArray commentArray(List<JsonObject> rows, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            out.add(comment(c, uid));
        }
        return out;
    }

    /** The comments of an article, newest first, paged by comment ID; the most supported ones as HotComments. */
    static Object comments(StubServer.Req r) {
        String gid = r.param("globalid", "");
        String uid = r.param("uid", "0");
        List<JsonObject> top = topComments(gid);
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : top) {
            if (num(comment(c, uid), "SupportCnt") > 0) {
                hot.add(c);
            }
        }
        hot.sort((x, y) -> num(comment(y, uid), "SupportCnt") - num(comment(x, uid), "SupportCnt"));
        JsonObject d = obj("Total", top.size(), "List", commentArray(page(top, r.intParam("OrderIndex", 0), r.intParam("pageSize", 10)), uid),
                "HotComments", commentArray(hot.subList(0, Math.min(3, hot.size())), uid));
        return obj("ResultCode", 0, "Message", "成功", "Data", d);
    }

    static Object submitComment(StubServer.Req r) {
        JsonObject b = body(r);
        String uid = str(b, "UID");
        String text = str(b, "CommentContent").trim();
        JsonObject user = db().find("users", "uid", uid);
        if (user == null) {
            return obj("ResultCode", 1, "Message", "请先登录");
        }
        if (text.isEmpty()) {
            return obj("ResultCode", 2, "Message", "评论内容不能为空");
        }
        if (article(str(b, "GlobalID")) == null) {
            return obj("ResultCode", 3, "Message", "内容不存在");
        }
        int pid = num(b, "Pid");
        if (pid != 0 && db().find("comments", "ID", pid) == null) {
            return obj("ResultCode", 4, "Message", "回复的评论不存在");
        }
        String nick = str(user, "truename").isEmpty() ? str(user, "username") : str(user, "truename");
        db().add("comments", obj("Pid", pid, "GlobalID", num(b, "GlobalID"), "UID", num(user, "uid"), "NickName", nick,
                "HeadUrl", str(user, "head_pic"), "CommentContent", text, "CreateTime", Signature.now(), "SupportCnt", 0, "ReplyCnt", 0,
                "Imgs", new JsonArray()));
        return obj("ResultCode", 0, "Message", "评论成功");
    }

    static Object supportComment(StubServer.Req r) {
        JsonObject b = body(r);
        String uid = str(b, "UID");
        String id = str(b, "ID");
        if (db().find("comments", "ID", id) == null) {
            return obj("ResultCode", 1, "Message", "评论不存在");
        }
        for (JsonObject s : db().where("commentSupports", "CommentID", id)) {
            if (str(s, "UID").equals(uid)) {
                return obj("ResultCode", 2, "Message", "您已经点过赞了");
            }
        }
        db().add("commentSupports", obj("UID", uid, "CommentID", id, "ActionType", num(b, "ActionType")));
        return obj("ResultCode", 0, "Message", "点赞成功");
    }

    // ---- web pages ----

    /** A web page of an article, a live room, a topic or a site page, built from the data. */
    static Object page(StubServer.Req r) {
        String id = r.path.replaceAll(".*?(\\d+)\\D*$", "$1");
        String title = "江苏新闻";
        String body = "";
        JsonObject a = id.matches("\\d+") ? article(id) : null;
        JsonObject t = r.param("id") != null ? db().find("hdTopics", "ID", r.param("id")) : null;
        if (a != null) {
            title = str(a, "Title");
            body = str(a, "Summary");
        } else if (t != null) {
            title = str(t, "SpecialName");
            body = str(t, "Describe") + "（" + str(t, "PartCount") + "人参与）";
        } else if (r.path.contains("/about")) {
            title = "关于我们";
        } else if (r.path.contains("agreement")) {
            title = "用户协议";
        } else if (r.path.contains("privacy")) {
            title = "隐私政策";
        } else if (r.path.endsWith(".css")) {
            return "body{color:#333333}";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
    }
}

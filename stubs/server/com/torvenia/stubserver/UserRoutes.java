package com.torvenia.stubserver;

import static com.torvenia.stubserver.Json.num;
import static com.torvenia.stubserver.Json.obj;
import static com.torvenia.stubserver.Json.str;
import static com.torvenia.stubserver.NewsRoutes.body;
import static com.torvenia.stubserver.NewsRoutes.db;
import static com.torvenia.stubserver.StubServer.route;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * The server stand-in's user routes (the /v1.2/ user API and the me tab's /v2.0/ routes): SMS codes
 * (made and kept here, checked by register, bind and find-password), register, login with the
 * password check, third-party login, profile, edit, captcha parameters, feedback and picture
 * uploads, all kept in the store.
 */
final class UserRoutes {

    static final int SMS_REGISTER = 1;
    static final int SMS_FIND_PASSWORD = 2;
    static final int SMS_BIND = 4;
    private static final long SMS_VALID_SECONDS = 600;
    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register() {
        route("POST", "/v1\\.2/Passport/Login", UserRoutes::login);
        route("POST", "/v1\\.2/OpenLogin", UserRoutes::openLogin);
        route("POST", "/v1\\.2/Sms/SendSmsV3", UserRoutes::sendSms);
        route("POST", "/v1\\.2/Sms/SmsCodeCheck", r -> {
            JsonObject b = body(r);
            String error = smsError(str(b, "phone"), num(b, "type"), str(b, "smscode"));
            return error == null ? obj("ResultCode", 0, "Message", "验证成功") : obj("ResultCode", 1, "Message", error);
        });
        route("POST", "/v1\\.2/Passport/Reg", UserRoutes::registerUser);
        route("POST", "/v1\\.2/Passport/BindPhone", UserRoutes::bindPhone);
        route("POST", "/v1\\.2/Passport/FindPwd", UserRoutes::findPassword);
        route("POST", "/v1\\.2/Passport/Edit", UserRoutes::edit);
        route("POST", "/v1\\.2/PassportLogin/(\\w+)", r -> {
            JsonObject u = db().find("users", "uid", r.group(1));
            return u == null ? obj("code", 1, "msg", "用户不存在", "data", null) : obj("code", 0, "msg", "成功", "data", pub(u));
        });
        route("GET", "/v1\\.2/Geetest/GeetGet", r -> {
            String challenge = Signature.md5("challenge" + RANDOM.nextLong());
            JsonObject c = db().add("captchas", obj("challenge", challenge, "At", Signature.now()));
            return Json.ok(obj("success", 1, "gt", Signature.md5("gt"), "challenge", challenge, "new_captcha", true,
                    "id", str(c, "ID"), "state", "1"));
        });
        route("POST", "/v2\\.0/FeedBack", r -> {
            JsonObject b = body(r);
            if (str(b, "Info").trim().isEmpty()) {
                return obj("ResultCode", 1, "Message", "反馈内容不能为空");
            }
            b.addProperty("At", Signature.now());
            db().add("feedback", b);
            return obj("ResultCode", 0, "Message", "感谢您的反馈");
        });
        route("POST", "/v2\\.0/Upload/Pic", r -> {
            if (r.files.isEmpty()) {
                return obj("ResultCode", 1, "Message", "没有收到图片", "Url", "");
            }
            Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
            JsonObject up = db().add("uploads", obj("UploadType", r.param("UploadType", ""), "Size", f.getValue().length));
            String url = db().address + "/upload/" + str(up, "ID") + ".png";
            up.addProperty("Url", url);
            db().uploadBytes.put(str(up, "ID"), f.getValue());
            return obj("ResultCode", 0, "Message", "上传成功", "Url", url);
        });
        route("GET", "/upload/(\\d+)\\.png", r -> {
            byte[] b = db().uploadBytes.get(r.group(1));
            return b != null ? b : Png.of(r.path);
        });
    }

    /** What the app gets of a user (no password). */
    static JsonObject pub(JsonObject u) {
        return obj("uid", str(u, "uid"), "username", str(u, "username"), "truename", str(u, "truename"),
                "head_pic", str(u, "head_pic"), "phone", str(u, "phone"), "birthday", str(u, "birthday"));
    }

    static JsonObject userByName(String name) {
        JsonObject u = db().find("users", "username", name);
        return u != null || name.isEmpty() ? u : db().find("users", "phone", name);
    }

    static Object login(StubServer.Req r) {
        JsonObject b = body(r);
        JsonObject u = userByName(str(b, "username"));
        if (u == null) {
            return obj("code", 1, "msg", "该用户不存在", "data", null);
        }
        if (!str(u, "password").equals(str(b, "password"))) {
            return obj("code", 2, "msg", "用户名或密码错误", "data", null);
        }
        return obj("code", 0, "msg", "登录成功", "data", pub(u));
    }

    static Object openLogin(StubServer.Req r) {
        JsonObject b = body(r);
        if (str(b, "OpenID").isEmpty()) {
            return obj("code", 1, "msg", "第三方登录失败", "data", null);
        }
        JsonObject u = null;
        for (JsonObject x : db().where("users", "OpenID", str(b, "OpenID"))) {
            if (str(x, "Platform").equals(str(b, "Platform"))) {
                u = x;
            }
        }
        if (u == null) {
            u = db().add("users", obj("uid", String.valueOf(db().newId()), "username", "", "password", "", "truename", str(b, "NickName"),
                    "head_pic", str(b, "Avatar"), "phone", "", "birthday", "", "OpenID", str(b, "OpenID"), "Platform", str(b, "Platform")));
        }
        return obj("code", 0, "msg", "登录成功", "data", pub(u));
    }

    static Object sendSms(StubServer.Req r) {
        JsonObject b = body(r);
        String phone = str(b, "phone");
        int type = num(b, "type");
        if (!phone.matches("1\\d{10}")) {
            return obj("Code", 1, "Message", "请输入正确的手机号");
        }
        if (!str(b, "challenge").isEmpty()) {
            JsonObject c = db().find("captchas", "ID", str(b, "id"));
            if (c == null || !str(c, "challenge").equals(str(b, "challenge"))) {
                return obj("Code", 5, "Message", "验证失败，请重试");
            }
        }
        boolean known = userByName(phone) != null;
        if ((type == SMS_REGISTER || type == SMS_BIND) && known) {
            return obj("Code", 2, "Message", type == SMS_BIND ? "该手机号已被绑定" : "该手机号已注册");
        }
        if (type == SMS_FIND_PASSWORD && !known) {
            return obj("Code", 3, "Message", "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String check = Signature.md5(phone + code).substring(0, 8);
        db().add("sms", obj("phone", phone, "type", type, "code", code, "CheckCode", check, "At", Signature.now(), "Request", b));
        return obj("Code", 0, "Message", "验证码已发送", "CheckCode", check);
    }

    /** Null when the code is the last one sent to the phone for this use and still valid; else the error shown. */
    static String smsError(String phone, int type, String code) {
        JsonObject last = null;
        for (JsonObject s : db().where("sms", "phone", phone)) {
            if (num(s, "type") == type) {
                last = s;
            }
        }
        if (last == null || !str(last, "code").equals(code)) {
            return "验证码错误";
        }
        if (Signature.now() - num(last, "At") > SMS_VALID_SECONDS) {
            return "验证码已过期";
        }
        return null;
    }

    static Object registerUser(StubServer.Req r) {
        JsonObject b = body(r);
        String phone = str(b, "username");
        String error = smsError(phone, SMS_REGISTER, str(b, "smscode"));
        if (error != null) {
            return obj("code", 1, "msg", error, "data", null);
        }
        if (userByName(phone) != null) {
            return obj("code", 2, "msg", "该手机号已注册", "data", null);
        }
        if (str(b, "password").length() < 6) {
            return obj("code", 3, "msg", "密码长度为6-12位", "data", null);
        }
        JsonObject u = db().add("users", obj("uid", String.valueOf(db().newId()), "username", phone, "password", str(b, "password"),
                "truename", str(b, "truename").isEmpty() ? phone : str(b, "truename"), "head_pic", str(b, "HeadPic"), "phone", phone,
                "birthday", "", "OpenID", "", "Platform", "", "reccode", str(b, "reccode")));
        return obj("code", 0, "msg", "注册成功", "data", pub(u));
    }

    static Object bindPhone(StubServer.Req r) {
        JsonObject b = body(r);
        String phone = str(b, "phone");
        JsonObject u = db().find("users", "uid", str(b, "uid"));
        if (u == null) {
            return obj("code", 1, "msg", "用户不存在");
        }
        String error = smsError(phone, SMS_BIND, str(b, "smscode"));
        if (error != null) {
            return obj("code", 2, "msg", error);
        }
        JsonObject other = userByName(phone);
        if (other != null && other != u) {
            return obj("code", 3, "msg", "该手机号已被绑定");
        }
        u.addProperty("phone", phone);
        if (str(u, "username").isEmpty()) {
            u.addProperty("username", phone);
            u.addProperty("password", str(b, "password"));
        }
        return obj("code", 0, "msg", "绑定成功");
    }

    static Object findPassword(StubServer.Req r) {
        JsonObject b = body(r);
        String phone = str(b, "phone");
        JsonObject u = userByName(phone);
        if (u == null) {
            return obj("ResultCode", 1, "Message", "该手机号未注册");
        }
        String error = smsError(phone, SMS_FIND_PASSWORD, str(b, "smscode"));
        if (error != null) {
            return obj("ResultCode", 2, "Message", error);
        }
        if (str(b, "password").length() < 6) {
            return obj("ResultCode", 3, "Message", "密码长度为6-12位");
        }
        u.addProperty("password", str(b, "password"));
        return obj("ResultCode", 0, "Message", "密码修改成功");
    }

    /** Edit: the app sends the nickname as "username"; it becomes the user's shown name. */
    static Object edit(StubServer.Req r) {
        JsonObject b = body(r);
        JsonObject u = db().find("users", "uid", str(b, "uid"));
        if (u == null) {
            return obj("code", 1, "msg", "用户不存在", "data", null);
        }
        if (str(b, "username").trim().isEmpty()) {
            return obj("code", 2, "msg", "昵称不能为空", "data", pub(u));
        }
        u.addProperty("truename", str(b, "username").trim());
        if (b.has("head_pic")) {
            u.addProperty("head_pic", str(b, "head_pic"));
        }
        return obj("code", 200, "msg", "修改成功", "data", pub(u));
    }
}

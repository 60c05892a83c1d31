/*
 * Wraps the app's account and content HTTP calls in one lazily created singleton. Each public
 * method builds a request body (a JSONObject, a map passed through EncryptUtils, a query string or
 * multipart params), sends it through a fresh HttpRequestUtil, and turns the reply into a (code,
 * message, data) call on an OnHttpRequestListener or OnHttpRequestListListener. Password login,
 * third-party login, registration, user-info and profile-edit replies replace the static
 * MyApplication.userBean; some of them also store the uid with Utils.saveData and bind it as a
 * push alias through setAlias. Comment support, comment reply and favourite read
 * MyApplication.userBean.uid when building their bodies, so they depend on one of those calls
 * having filled it first. Most methods report a transport failure as -1 with the no_net string and
 * a reply that cannot be parsed as -1 with request_error, though several pass a null message
 * instead.
 */
package com.torvenia.ourjiangsu.activity.me.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.google.gson.reflect.TypeToken;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.CommentBean;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.PersonInforMationBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.EncryptUtils;
import com.torvenia.ourjiangsu.util.VersionUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的业务
 */
@Instrumented
public class MeBiz {

    /**
     * Returns the one shared instance; the holder class below is initialised only on the first
     * call, so the MeBiz is created then, and JVM class initialisation ensures concurrent first
     * calls still see a single instance.
     */
    public static MeBiz getInstance() {
        return MeBizInstance.instance;
    }

    /**
     * Holder-class idiom: its static field is initialised when the JVM first loads this class,
     * which happens only inside getInstance.
     */
    private static final class MeBizInstance {
        private static final MeBiz instance = new MeBiz();
    }

    /**
     * 登录
     *
     * @param userName
     * @param password
     * @param listener
     */
    public void obtainLogin(final Context context, final String userName, final String password, final OnHttpRequestListener<String> listener) {
        // A new HttpRequestUtil is made for each request, so requests share no client object
        // through this class.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        // Android's org.json drops a key whose value is null, so a null userName or password
        // leaves that field out of the posted body instead of failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            // A JSONException here is only logged and the request is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }
        // The login body is plain JSON; unlike the SMS calls it is not passed through
        // EncryptUtils.
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Passport/Login", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reads the lowercase "data", "msg" and "code" fields that the Passport
                    // endpoints return, unlike the "ResultCode"/"Message" fields used by FindPwd
                    // and the v2.0 content endpoints.
                    String responseData = JsonUtils.validStringIsNull(jsonObject, "data");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "msg");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    // The user is parsed and stored only when "data" is non-empty; a failed login
                    // with an empty "data" still reaches the listener with the server's code and
                    // msg.
                    if (!TextUtils.isEmpty(responseData)) {
                        // Uses the Gson instance held by CommBiz to map the "data" JSON onto
                        // UserInforBean.
                        UserInforBean userInforBean = CommBiz.getInstance().getGson().fromJson(responseData, UserInforBean.class);
                        // Replaces the app-wide current user, which later calls such as
                        // obtainSupport and obtainFavourite read their UID from.
                        MyApplication.userBean = userInforBean;
                        Utils.saveData(context, "uid", userInforBean.uid);
                        Utils.saveData(context, "username", userName);
                        // Stores the username and password exactly as the caller passed them, not
                        // values echoed by the server.
                        Utils.saveData(context, "password", password);
                        // Binds the push alias to the uid just returned so pushes can target this
                        // account.
                        setAlias(context, userInforBean.uid);
                    }
                    // Runs after every reply that parsed as JSON, whether or not "data" held a
                    // user; its own result is discarded.
                    wangyilogin(context);
                    if (listener != null) {
                        // The listener receives only the server's code and msg with null data;
                        // callers read the logged-in user from MyApplication.userBean.
                        listener.onResult(code, msg, null);
                    }
                } catch (Exception e) {
                    // Catches any failure while parsing or storing, including a reply body that is
                    // not JSON.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    // Every transport failure, whatever the status code, is reported as -1 with
                    // the no_net string.
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * Fires AvodUtils.getPerdonInforMation with "0" as its second argument and ignores the result,
     * so callers neither wait for it nor learn whether it succeeded.
     */
    private void wangyilogin(final Context context) {
        AvodUtils.getInstance().getPerdonInforMation(context, "0", new OnHttpRequestListener<PersonInforMationBean>() {
            @Override
            public void onResult(int resultCode, String message, PersonInforMationBean data) {

            }
        });
    }

    /**
     * 第三方登录
     *
     * @param openid
     * @param headPic
     * @param nickname
     * @param loginType
     * @param listener
     */
    public void obtainThirdLogin(final Context context, final String openid, final String headPic, String nickname, final int loginType, final OnHttpRequestListener<UserInforBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // UID is always sent as the string "0" for a third-party login.
            jsonObject.put("UID", "0");
            jsonObject.put("OpenID", openid);
            // The platform number is sent as its decimal string, for example loginType 3 becomes
            // "3".
            jsonObject.put("Platform", loginType + "");
            jsonObject.put("NickName", nickname);
            jsonObject.put("Avatar", headPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/OpenLogin", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = JsonUtils.validStringIsNull(jsonObject, "msg");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String responseData = JsonUtils.validStringIsNull(jsonObject, "data");
                    if (!TextUtils.isEmpty(responseData)) {
                        UserInforBean userInforBean = CommBiz.getInstance().getGson().fromJson(responseData, UserInforBean.class);
                        MyApplication.userBean = userInforBean;
                        Utils.saveData(context, "uid", userInforBean.uid);
                        // Unlike the password login, this path stores only the uid, saves no
                        // credentials and does not call wangyilogin.
                        setAlias(context, userInforBean.uid);
                    }
                    if (listener != null) {
                        // Passes MyApplication.userBean as data; if "data" was empty this is
                        // whatever user was already set before the call, possibly null.
                        listener.onResult(code, msg, MyApplication.userBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 设置别名
     */
    public void setAlias(Context context, String uid) {
        // The callback is empty, so the outcome of the alias registration is not reported to
        // anyone.
        JPushInterface.setAlias(context, uid, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> set) {

            }
        });
    }

    /**
     * 获取极限验证所需要的参数
     *
     * @param context
     * @param listener
     */
    public void getGeetest(final Context context, final OnHttpRequestListener<String> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        // Plain GET with no parameters; the reply's "Data" field is handed on to the caller as an
        // opaque string.
        httpRequestUtil.httpGet("https://user-api.newsapp.example/v1.2/Geetest/GeetGet", new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // Starts as an empty string so an empty response body still reports success
                    // with an empty payload.
                    String r = "";
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields an empty string when "Data" is missing instead of
                            // throwing.
                            r = jsonObject.optString("Data");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is routed to this callback's own onFailure, so
                        // the listener sees the same -1 with null message as a network error.
                        onFailure(-1, null, null);
                        return;
                    }
                    if (listener != null) {
                        // The payload travels in the message argument, not data, and the code is
                        // always 200 regardless of the HTTP status code.
                        listener.onResult(200, r, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (listener != null) {
                    // Reports a null message, unlike most methods here which pass the no_net
                    // string.
                    listener.onResult(-1, null, null);
                }

            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void obtainGeetestCode(final Context context, final int type, final String phone, JSONObject jsonObject, String validate, final OnHttpRequestListener<String> listener) {
        // All five captcha fields start null and stay null unless both a jsonObject and a
        // non-empty validate string are supplied.
        String challenge = null;
        String id = null;
        String state = null;
        String seccode = null;
        String geetestValidate = null;
        // Either argument missing means the request goes out with null captcha fields, which then
        // behaves like the plain obtainCode request apart from those keys.
        if (jsonObject != null && !TextUtils.isEmpty(validate)) {
            try {
                // id and state come from the caller's jsonObject; the three geetest_ values come
                // from parsing the validate string.
                id = JsonUtils.validStringIsNull(jsonObject, "id");
                state = JsonUtils.validStringIsNull(jsonObject, "state");
                JSONObject validatejson = new JSONObject(validate);
                challenge = JsonUtils.validStringIsNull(validatejson, "geetest_challenge");
                seccode = JsonUtils.validStringIsNull(validatejson, "geetest_seccode");
                geetestValidate = JsonUtils.validStringIsNull(validatejson, "geetest_validate");
            } catch (JSONException e) {
                // On a parse error the fields already read keep their values: if validate is not
                // JSON, id and state are set but challenge, seccode and geetestValidate stay null.
                e.printStackTrace();
            }

        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        // HashMap accepts the null values above, so every key is present in the map even when its
        // value is null.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "" + type);
        params.put("challenge", challenge);
        params.put("validate", geetestValidate);
        params.put("seccode", seccode);
        params.put("id", id);
        params.put("state", state);
        // The map is turned into the posted JSON by EncryptUtils.enrtyptPostJsonValue with "/Sms"
        // as its second argument; obtainCode and getCheckCode prepare their bodies the same way.
        JSONObject jsonPostParams = EncryptUtils.enrtyptPostJsonValue(params, "/Sms");
        // Same SendSmsV3 endpoint as obtainCode and getCheckCode; this variant adds the captcha
        // fields.
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Sms/SendSmsV3", jsonPostParams.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The SMS endpoint answers with capitalised "Code" and "Message" keys.
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "Code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");

                    if (listener != null) {
                        // The raw reply text is passed as data so the caller can read any further
                        // fields itself.
                        listener.onResult(resultCode, message, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // Parse failures give -1 with a null message rather than a localised
                        // string.
                        listener.onResult(-1, null, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param type
     * @param phone
     * @param listener
     */
    public void obtainCode(final Context context, final int type, final String phone, final OnHttpRequestListener<String> listener) {
        // Sends only phone and type, the type as its decimal string, for example 1 becomes "1".
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "" + type);
        JSONObject jsonPostParams = EncryptUtils.enrtyptPostJsonValue(params, "/Sms");
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Sms/SendSmsV3", jsonPostParams.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "Code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");

                    if (listener != null) {
                        // Like obtainGeetestCode, hands the raw reply back as data alongside the
                        // server's code and message.
                        listener.onResult(resultCode, message, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    // Network failure also reports a null message here.
                    listener.onResult(-1, null, null);
                }
            }
        });

    }

    /**
     * 获取短信验证码并得到校验码
     *
     * @param phone
     * @param type
     * @param checkNO 校验码
     * @param listener
     */
    public void getCheckCode(final Context context, final String phone, final int type, String checkNO, final OnHttpRequestListener<String> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "" + type);
        // The validate key is added only when checkNO is non-empty; otherwise the body matches
        // obtainCode's.
        if (!TextUtils.isEmpty(checkNO)) {
            params.put("validate", checkNO);
        }
        JSONObject jsonPostParams = EncryptUtils.enrtyptPostJsonValue(params, "/Sms");
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Sms/SendSmsV3", jsonPostParams.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "Code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                    // The "CheckCode" value from the reply becomes the listener's data; the caller
                    // holds it for a later call such as checkCode.
                    String checkCode = JsonUtils.validStringIsNull(jsonObject, "CheckCode");
                    if (listener != null) {
                        listener.onResult(resultCode, message, checkCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * 校验验证码
     *
     * @param phone
     * @param smsCode  动态密码
     * @param type
     * @param validate 校验码
     * @param reccode
     * @param listener
     */
    public void checkCode(final Context context, String phone, String smsCode, String type, String validate, String reccode, final OnHttpRequestListener<String> listener) {

        // Unlike the SMS-sending calls, this body is plain JSON and is not passed through
        // EncryptUtils.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("smscode", smsCode);
            jsonObject.put("type", type);
            jsonObject.put("validate", validate);
            // reccode is sent only when non-empty, so an empty referral code omits the key
            // entirely.
            if (!TextUtils.isEmpty(reccode)) {
                jsonObject.put("reccode", reccode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Sms/SmsCodeCheck", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // This endpoint reports its status under "ResultCode", not "Code".
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");

                    if (listener != null) {
                        // Only the code and message are passed on; data is always null on success.
                        listener.onResult(resultCode, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * @param username
     * @param password
     * @param smsCode
     * @param headPic
     * @param truename
     * @param reccode
     * @param listener
     */
    public void regist(final Context context, String username, String password, String smsCode, String headPic, String truename, String reccode, final OnHttpRequestListener<String> listener) {
        // Registration body; sourceid is always the integer 2 and reccode is added only when
        // non-empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("truename", truename);
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            // sourceid is put as a number, not a string, so it serialises as 2 rather than "2".
            jsonObject.put("sourceid", 2);
            jsonObject.put("smscode", smsCode);
            jsonObject.put("HeadPic", headPic);
            if (!TextUtils.isEmpty(reccode)) {
                jsonObject.put("reccode", reccode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Passport/Reg", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "msg");
                    String responseData = JsonUtils.validStringIsNull(jsonObject, "data");
                    // The user is stored only when both code is 0 and "data" is non-empty; any
                    // other code leaves MyApplication.userBean unchanged.
                    if (code == 0 && !TextUtils.isEmpty(responseData)) {
                        MyApplication.userBean = CommBiz.getInstance().getGson().fromJson(responseData, UserInforBean.class);
                        // Persists uid, username and password just like the password login, but no
                        // push alias is set and wangyilogin is not called.
                        Utils.saveData(context, "uid", MyApplication.userBean.uid);
                        Utils.saveData(context, "username", username);
                        Utils.saveData(context, "password", password);
                    }
                    if (listener != null) {
                        // Code 0 is reported with the local regist_success string in place of the
                        // server message; every other code is reported as -1 with the server's
                        // msg, so the caller never sees the original non-zero code.
                        if (code == 0) {
                            listener.onResult(0, context.getString(R.string.regist_success), null);

                        } else {
                            listener.onResult(-1, msg, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 第三方登录绑定手机号码
     *
     * @param context
     * @param username
     * @param uid
     * @param smsCode
     * @param reccode
     * @param listener
     */
    public void bingPhone(final Context context, String username, String uid, String smsCode, String reccode, final OnHttpRequestListener<BaseBean> listener) {
        // Binds a phone number to an account created by third-party login, identified by the uid
        // argument; reccode is optional as in regist.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", username);
            jsonObject.put("password", username);
            jsonObject.put("uid", uid);
            jsonObject.put("smscode", smsCode);
            if (!TextUtils.isEmpty(reccode)) {
                jsonObject.put("reccode", reccode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Passport/BindPhone", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Passes the server's lowercase code and msg through unchanged with null data.
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "msg");
                    if (listener != null) {
                        listener.onResult(code, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInformation(final Context context, String uid, final OnHttpRequestListener<BaseBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        // The uid appears both as the last path segment and in a hand-built JSON body of the form
        // {"uid":"<uid>"}.
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/PassportLogin/" + uid, "{\"uid\":\"" + uid + "\"}", new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONObject and getString throw when a key is missing, so a reply lacking
                    // "data" or any of the six fields goes to the catch and MyApplication.userBean
                    // is left untouched.
                    jsonObject = jsonObject.getJSONObject("data");
                    String username = jsonObject.getString("username");
                    String truename = jsonObject.getString("truename");
                    String head_pic = jsonObject.getString("head_pic");
                    String phone = jsonObject.getString("phone");
                    String birthday = jsonObject.getString("birthday");
                    String uid = jsonObject.getString("uid");
                    // Builds a new bean holding only these six fields; any other UserInforBean
                    // fields keep their defaults instead of coming from the reply.
                    UserInforBean userInforBean = new UserInforBean();
                    userInforBean.head_pic = head_pic;
                    userInforBean.uid = uid;
                    userInforBean.birthday = birthday;
                    userInforBean.phone = phone;
                    userInforBean.username = username;
                    userInforBean.truename = truename;
                    userInforBean.head_pic = head_pic;
                    // Replaces the current user only after every field has been read successfully.
                    MyApplication.userBean = userInforBean;
                    // Same follow-up steps as password login: wangyilogin and a push alias for the
                    // uid from the reply.
                    wangyilogin(context);
                    setAlias(context, uid);
                    if (listener != null) {
                        // Success is reported as 0 with null message and data; the loaded user is
                        // available only through MyApplication.userBean.
                        listener.onResult(0, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {

                    // Network failure here passes a null message, not no_net.
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param phone
     * @param password
     * @param smsCode
     * @param listener
     */
    public void forgetPassword(final Context context, String phone, String password, String smsCode, final OnHttpRequestListener<BaseBean> listener) {
        // Resets the password for a phone number using an SMS code; none of the stored login state
        // is changed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("smscode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Passport/FindPwd", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // Reads "ResultCode"/"Message" like checkCode, not the lowercase fields of the
                    // other Passport calls.
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");

                    if (listener != null) {
                        listener.onResult(resultCode, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * 上传图片
     *
     * @param context
     * @param path
     * @param listener
     */
    public void UpImage(final Context context, String path, final OnHttpRequestListener<String> listener) {

        // The file is not checked here; loopj's RequestParams.put throws FileNotFoundException for
        // a missing file, which the catch below only logs.
        File file = new File(path);
        final RequestParams params = new RequestParams();
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        try {
            // The file is attached under an empty field name with the multipart/form-data content
            // type; if attaching fails the request is still sent without it.
            params.put("", file, "multipart/form-data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the multipart upload helper with a progress listener; UploadType=1 is fixed in the
        // query string.
        httpRequestUtil.httpPostWithFile("http://api.newsapp.example/v2.0/Upload/Pic?UploadType=1", params, new HttpRequestUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, String data) {
                // An empty body is treated as a parse error and reported with request_error.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                        String url = JsonUtils.validStringIsNull(jsonObject, "Url");
                        String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                        if (listener != null) {
                            // The uploaded picture's "Url" is the listener's data, for example to
                            // pass as headPic to editInfor or regist.
                            listener.onResult(resultCode, msg, url);
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onResult(-1, context.getString(R.string.request_error), null);
                        }
                        e.printStackTrace();
                    }
                } else if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.request_error), null);
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * 修改个人信息
     *
     * @param context
     * @param userName
     * @param headPic
     * @param listener
     */
    public void editInfor(final Context context, String userName, String headPic, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The uid is read through MyApplication.getUid with "0" as its argument instead of
            // from userBean directly.
            jsonObject.put("uid", MyApplication.getUid("0"));
            jsonObject.put("username", userName);
            // head_pic is sent only when non-empty, so a blank picture omits the key.
            if (!TextUtils.isEmpty(headPic)) {
                jsonObject.put("head_pic", headPic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.post("https://user-api.newsapp.example/v1.2/Passport/Edit", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "msg");
                    String responseData = JsonUtils.validStringIsNull(jsonObject, "data");
                    // When the reply carries "data", it replaces the current user with the edited
                    // profile.
                    if (!TextUtils.isEmpty(responseData)) {
                        MyApplication.userBean = CommBiz.getInstance().getGson().fromJson(responseData, UserInforBean.class);
                    }
                    if (listener != null) {
                        // Data is null; callers read the updated user from MyApplication.userBean.
                        listener.onResult(resultCode, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * 获取评论
     *
     * @param context
     * @param pageSize   每页显示数量
     * @param orderIndex 上一页最后一条评论排序字段，用于分页查询
     * @param globalID   内容ID
     * @param listener
     */
    public void obtainComment(final Context context, String globalID, String orderIndex, int pageSize, final OnHttpRequestListListener<CommentBean> listener) {
        // Builds the page URL; with an empty orderIndex the first page is requested, for example
        // globalID "42" and pageSize 20 give ...Comment?globalid=42&pageSize=20, and with
        // orderIndex "130" the query gains &OrderIndex=130 to continue after that comment.
        String url = "";
        if (!TextUtils.isEmpty(orderIndex)) {
            url = "http://api.newsapp.example/v2.0/Comment" + "?globalid=" + globalID + "&OrderIndex=" + orderIndex + "&pageSize=" + pageSize;
        } else {
            url = "http://api.newsapp.example/v2.0/Comment" + "?globalid=" + globalID + "&pageSize=" + pageSize;
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getJSONObject throws when "Data" is missing, which is reported as -1 with
                    // request_error.
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    // "List" is read back as a string and parsed separately by Gson.
                    String dataList = JsonUtils.validStringIsNull(dataObject, "List");
                    // The anonymous TypeToken subclass keeps the ArrayList<CommentBean> generic
                    // type at runtime so Gson can build CommentBean elements.
                    ArrayList<CommentBean> commentBeans = CommBiz.getInstance().getGson().fromJson(dataList, new TypeToken<ArrayList<CommentBean>>() {
                    }.getType());
                    if (listener != null) {
                        // Passes the server's ResultCode and the parsed list; the message argument
                        // is always null on success.
                        listener.onResult(resultCode, null, commentBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 评论点赞
     *
     * @param context
     * @param id
     * @param listener
     */
    public void obtainSupport(final Context context, String id, final OnHttpRequestListener<BaseBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // With no logged-in user, reading userBean.uid throws a NullPointerException that this
            // catch only logs; since UID is put first, ID and ActionType are skipped too and an
            // empty {} body is posted.
            jsonObject.put("UID", MyApplication.userBean.uid);
            jsonObject.put("ID", id);
            // ActionType is always 0 for this call.
            jsonObject.put("ActionType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequestUtil.post("http://api.newsapp.example/v2.0/Comment/Support", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null) {
                        listener.onResult(resultCode, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 回复评论
     *
     * @param context
     * @param pid
     * @param globalID
     * @param reply
     * @param listener
     */
    public void obtainCommentReplay(final Context context, String pid, String globalID, String reply, final OnHttpRequestListener<String> listener) {
        HttpRequestUtil httpPostUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the uid from the current user; as in obtainSupport, a null userBean makes the
            // first put throw, so the logged body is posted empty.
            jsonObject.put("UID", MyApplication.userBean.uid);
            jsonObject.put("GlobalID", globalID);
            jsonObject.put("CommentContent", reply);
            // Pid names the comment being replied to; the reply content goes under CommentContent
            // for the item in GlobalID.
            jsonObject.put("Pid", pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpPostUtil.post("http://api.newsapp.example/v2.0/Comment/Submit", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null) {
                        listener.onResult(resultCode, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * @param context
     * @param globalID
     * @param status   收藏或取消 1：收藏 0：取消
     * @param listener
     */
    public void obtainFavourite(final Context context, String globalID, int status, final OnHttpRequestListener<String> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // Also needs a logged-in user; a null userBean leaves the body empty.
            jsonObject.put("UID", MyApplication.userBean.uid);
            jsonObject.put("GlobalID", globalID);
            // Category is always "0"; Status carries 1 to favourite or 0 to cancel, as the javadoc
            // says.
            jsonObject.put("Category", "0");
            jsonObject.put("Status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequestUtil.post("http://api.newsapp.example/v2.0/Favourite", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null) {
                        listener.onResult(resultCode, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * @param context
     * @param info
     * @param netInfo
     * @param listener
     */
    public void obtainFeedBack(final Context context, String info, String netInfo, final OnHttpRequestListener<String> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // Feedback may be sent without a login; the uid comes from MyApplication.getUid with
            // "0" as its argument.
            jsonObject.put("UID", MyApplication.getUid("0"));
            jsonObject.put("Info", info);
            // OSType is always "2" from this client; device model and OS release come from
            // android.os.Build.
            jsonObject.put("OSType", "2");
            jsonObject.put("DeviceName", Build.MODEL);
            jsonObject.put("OSVersion", android.os.Build.VERSION.RELEASE);
            // Prefixes "V" to the string from VersionUtil.obtainCurrentVersion, so "3.1.0" is sent
            // as "V3.1.0".
            jsonObject.put("AppVersion", "V" + VersionUtil.obtainCurrentVersion(context));
            jsonObject.put("NetInfo", netInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequestUtil.post("http://api.newsapp.example/v2.0/FeedBack", jsonObject.toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null) {
                        // Only the server's ResultCode and Message reach the listener; data is
                        // always null.
                        listener.onResult(resultCode, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(R.string.request_error), null);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }
}

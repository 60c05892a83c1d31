/*
 * Base live-room activity that joins a chat room over one of two transports and turns incoming
 * chat JSON into calls on overridable hooks. enterChatRoom chooses the transport from
 * chatIsNetEase. A value of 1 uses the NIM SDK: it logs in if needed, enters the room, and on
 * failure fetches a fresh room ID once through renewLiveChat. Any other value opens a Socket.IO
 * connection to CHAT_SERVER. Both paths announce arrival with a MSG_TYPE_LOGIN message through
 * sendMsgByType, and all inbound text is dispatched by receiveMsg on its "type" field.
 * logoutChatRoom undoes whichever setup ran and is called from onBackPressed.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.ChatEncryption;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.nim.biz.NimMsgUtils;
import com.torvenia.ourjiangsu.nim.biz.NimObserverUtils;
import com.torvenia.ourjiangsu.nim.biz.NimObtainUtils;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**直播间的基类*/
@Instrumented
public abstract class LiveBaseActivity extends BaseCompatActivity {

    /**
     * Values of the JSON "type" field that are both sent and matched in receiveMsg; receiveMsg has
     * no case for MSG_TYPE_LOGIN, so entry notices produce no hook call.
     */
    public final static  int MSG_TYPE_TEXT =1;//文字消息
    public final static  int MSG_TYPE_PRISED =2;//点赞
    public final static  int MSG_TYPE_FLOEWR =3;//送花
    public final static  int MSG_TYPE_LOGIN = 1011;//进入直播间
    public final static  int MSG_TYPE_CHANGE_LIVE = 60011;//更换直播流
    public final static  int MSG_TYPE_GRAPHYC = 7777;//图片消息
    public final static  int MSG_TYPE_PEOPLE = 2021;//观看人数
    private boolean isLive ;
    public String oldUrl ;
    public String oldID ;
    /**
     * 1 selects NIM and any other value selects Socket.IO; sendMsgByType and logoutChatRoom read
     * it, so enterChatRoom must set it first.
     */
    public int ChatIsNetEase;

    /**
     * roomId can be replaced by renewLiveChat; SourceID goes out as "roomid" in Socket.IO payloads
     * and is the key used to fetch a new NIM room.
     */
    private String roomId , SourceID;//roomId是用来加入聊天室的ID
    /**
     * Set by each enter callback; onlineStatusObserver checks it when the status becomes UNLOGIN.
     */
    private boolean hasEnterSuccess = false;

    public static final String NODE_CLIENTSEND = "clientsent";
    public static final String NODE_CLIENTRECEIVE = "clientreceived";
    public static String CHAT_SERVER = "https://chat.example";

    /**
     * Stays null unless the Socket.IO path ran, in which case sendMsgByTypeToSocketIO hits the
     * catch block and returns null.
     */
    private Socket mSocket;


    private Emitter.Listener roomMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket.IO delivers events on its own thread, so the message is moved to the UI
            // thread before the view-updating hooks run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String responseStr = args[0].toString();
                    receiveMsg(responseStr);
                    System.out.println("roomMessageListener:");
                }
            });
        }
    };

    /**
     * Stores the room identifiers and transport flag, then starts the NIM or Socket.IO join;
     * exceptions from the socket setup are only printed.
     */
    protected void enterChatRoom(String sourceID, String roomid, boolean islive,int chatIsNetEase){

        this.SourceID = sourceID;this.roomId = roomid;
        this.isLive = islive;
        this.ChatIsNetEase = chatIsNetEase;
        if(1 == chatIsNetEase){
            enterRoom(false);
        }else{
            try {
                mSocket = IO.socket(CHAT_SERVER);
                mSocket.on(NODE_CLIENTRECEIVE, roomMessageListener);
                mSocket.connect();
                // The entry notice goes out right after connect() and is signed like any other
                // Socket.IO message.
                sendMsgByType(MSG_TYPE_LOGIN,"",0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**进入聊天室*/
    private void enterRoom(final boolean isRenew){
        // Skips the SDK login when the application already marks the chat as logged in.
        if(MyApplication.isLoginChat){
            enterChatRoom(isRenew);
        }else{
            // The second argument is true for a guest, meaning no user, a null uid or uid "0".
            // Failure and exception callbacks do nothing, so the room is then never entered.
            NimObtainUtils.getInstance().doLogin(LiveBaseActivity.this,MyApplication.userBean == null || MyApplication.userBean.uid == null || "0".equals(MyApplication.userBean.uid), MyApplication.accid, MyApplication.token,
                    new RequestCallback<LoginInfo>(){
                        @Override
                        public void onSuccess(LoginInfo param) {
                            enterChatRoom(isRenew);
                        }
                        @Override
                        public void onFailed(int code) {
                        }
                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
        }
    }

    private void enterChatRoom(final boolean isRenew){
        // Observers are registered with the current roomId before entering; after a renewal this
        // runs again with the new ID.
        registerObservers(true);
        NimObtainUtils.getInstance().enterChatRoom(LiveBaseActivity.this, roomId, isRenew,new NimObtainUtils.OnEnterChatRoomListener() {
            @Override
            public void onEnterChatRoom(int error_code, String errorMsg) {
                // Error code 0 means success; only then is the entry notice sent.
                hasEnterSuccess = (error_code == 0);
                if(hasEnterSuccess){
                    sendMsgByType(MSG_TYPE_LOGIN,"",0);
                }else{
                    // Bounds retries: the first attempt passes false, a failure calls
                    // renewLiveChat(true), and that true reaches this check, so at most two
                    // entries are tried.
                    if(!isRenew){//如果进入聊天室失败且未重新获取过新的聊天室，尝试重新获取聊天室内容
                        renewLiveChat(true);
                    }
                }
            }
        });
    }
    /**获取聊天室信息*/
    private void renewLiveChat(final boolean isRenew){
        AvodUtils.getInstance().renewLiveChat(LiveBaseActivity.this, SourceID, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean model) {
                // Any non-null message is taken as the new room ID whatever the code is.
                if(message!=null){
                    roomId = message;
                    enterRoom(isRenew);
                }
            }
        });
    }
    /**向该房间发送消息*/
    public String sendMsgByType(int type ,  String message , int time){
        if(1 == ChatIsNetEase){
            ChatRoomMessage chatRoomMessage = null;
            // Without a chat login the NIM path sends nothing and returns null.
            if(MyApplication.isLoginChat){
                chatRoomMessage = NimMsgUtils.getInstance().sendMsg(roomId, SourceID,oldID ,type,time,message);
                // The sent content is fed to receiveMsg so the sender's own screen updates the
                // same way as for incoming messages.
                receiveMsg(chatRoomMessage.getContent());
                return chatRoomMessage.getContent();
            }
            return null;
        }else{
            return sendMsgByTypeToSocketIO(type,message,time);
        }
    }
    /**
     * Every field goes into both obj, the payload, and params, whose string form is only used to
     * compute the signature.
     */
    public String sendMsgByTypeToSocketIO(int type ,  String message , int time){
        JSONObject obj = new JSONObject();
        RequestParams params = new RequestParams();
        try{
            obj.put("roomid",SourceID);params.put("roomid",SourceID);
            obj.put("type", type);params.put("type",type);
            obj.put("userid", MyApplication.getUid(""));params.put("userid",MyApplication.getUid(""));
            obj.put("nickname",MyApplication.userBean == null ?"00000000000" : MyApplication.userBean.truename);params.put("nickname",MyApplication.userBean == null ?"00000000000" : MyApplication.userBean.truename);
            obj.put("uuid",MyApplication.imei);params.put("uuid",MyApplication.imei);
            obj.put("time", time);params.put("time",time);
            obj.put("userimage",MyApplication.userBean == null ? "http://static.example/img/sharelogo.jpg" : MyApplication.userBean.head_pic);params.put("userimage",MyApplication.userBean == null ? "http://static.example/img/sharelogo.jpg" : MyApplication.userBean.head_pic);
            obj.put("message", message);params.put("message",message);
            // Seconds since the epoch; the same value feeds both "tt" and "sign".
            long currentTme = System.currentTimeMillis()/1000;

            obj.put("tt", ChatEncryption.transformTT(currentTme));
            // The signature covers every field except tt and sign, which are added only to obj.
            obj.put("sign",ChatEncryption.transformUrl(params.toString(),currentTme));
            String messageJson;
            // obj is a non-null JSONObject, so the instanceof test always holds and the
            // instrumented toString is the branch taken.
            if(!(obj instanceof JSONObject)){
                messageJson = obj.toString();
            }else{
                messageJson = JSONObjectInstrumentation.toString(obj);
            }
            mSocket.emit(NODE_CLIENTSEND,messageJson );
            return messageJson;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData data) {
                // Status events for other rooms are ignored.
                if (!data.roomId.equals(roomId)) {
                    return;
                }
                if (data.status == StatusCode.UNLOGIN) {
                    if (hasEnterSuccess) {
                        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    }
                } else if (data.status == StatusCode.NET_BROKEN) {
                    // 网络不可用
                    Toast.makeText(getApplicationContext(), R.string.net_broken, Toast.LENGTH_SHORT).show();
                }
            }
        };

    // 被踢出聊天室
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            @Override
            public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
                // 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(),
                        0).show();
                // 清除之前进入聊天室的缓存数据
                NimObtainUtils.getInstance().clearRoomCache(roomId);
            }
        };

    private NimObserverUtils.OnComingMsgListener comingMsgListener = new NimObserverUtils.OnComingMsgListener() {
            @Override
            public void onComingMsg(IMMessage icsMessage) {

                // The message is cast to a chat-room message before the null check; only messages
                // whose session is the current roomId are handled.
                ChatRoomMessage message = (ChatRoomMessage) icsMessage;
                if(message!=null){
                    if(message.getSessionId().equals(roomId)){
                        MsgTypeEnum type = message.getMsgType();
                        String msgContent = message.getContent();
                        // Only text or custom messages whose content passes checkStringIsNull
                        // reach receiveMsg.
                        if((type==MsgTypeEnum.text||type == MsgTypeEnum.custom)&& JsonUtils.checkStringIsNull(msgContent)){
                            receiveMsg(message.getContent());
                        }
                    }

                }
            }
        };

    /**注册监听*/
    public void registerObservers(boolean register) {
        // register true adds and false removes; chatMsgObserver is keyed on roomId, so removal
        // only matches if roomId has not changed since registration.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);

        // 被踢出聊天室
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NimObserverUtils.getInstance().chatMsgObserver(roomId, comingMsgListener,register);
    }

    /**
     * Parses msg as JSON and calls the hook for its "type"; unknown types, including 1011, fall
     * through and parse errors are printed and dropped.
     */
    public void receiveMsg(String msg){
        try{
            JSONObject obj = new JSONObject(msg);
            int type = JsonUtils.validIntIsNull(obj,"type");
            boolean title = true;
            switch (type){
                case MSG_TYPE_TEXT:
                    String userID = JsonUtils.validStringIsNull(obj,"userid");
                    // title is true when the sender is the current user or uid "0". For example,
                    // userid "0" gives true and any other user's ID gives false.
                    title = (MyApplication.userBean != null && MyApplication.userBean.uid.equals(userID)) || ("0".equals(userID)) ? true : false;
                    receiveTextMsg(msg,JsonUtils.validStringIsNull(obj,"message"),title);
                    break;
                case MSG_TYPE_PEOPLE:
                    receivePeopleNum(JsonUtils.validStringIsNull(obj,"message"));//触发观看人数
                    break;
                case MSG_TYPE_PRISED:
                    showPrisedOrFlower(0);  //点赞
                    break;
                case MSG_TYPE_FLOEWR:
                    showPrisedOrFlower(1);//送花
                    break;
                case MSG_TYPE_CHANGE_LIVE:
                    changeLive(obj);
                    break;
                case MSG_TYPE_GRAPHYC:
                    receiveGraphicMsg(msg,JsonUtils.validStringIsNull(obj,"message"));
                    break;
            }
        }catch (Exception Ex){
            Ex.printStackTrace();
        }
    }
    /**
     * Default no-op hooks that subclasses override to update the screen.
     */
    protected void receiveTextMsg(String msgObj , String msg ,  boolean show){}//更新文字消息

    protected void receivePeopleNum(String msg){}//更新观看人数

    protected void receiveGraphicMsg(String msgObj , String msg){}//接收到图片消息

    public void showPrisedOrFlower(int type){}//展示点赞或送花

    public void changeLive(JSONObject object){}//切换直播流

    protected void playVideo(String id , String url){}//播放视频

    @Override
    public void onBackPressed() {
        // Leaves the chat before super.onBackPressed() finishes the activity.
        logoutChatRoom();
        super.onBackPressed();
    }

    public void logoutChatRoom(){
        if(mSocket != null){
            mSocket.off(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.disconnect();
        }
        // NIM cleanup runs only when the NIM transport was chosen, since its observers were
        // registered only then.
        if (1 == ChatIsNetEase){
            registerObservers(false);
            NimObtainUtils.getInstance().logoutChatRoom(roomId);
        }
    }
}

// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.model.IMMessage: a message of a session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getSessionId();

    MsgTypeEnum getMsgType();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();
}

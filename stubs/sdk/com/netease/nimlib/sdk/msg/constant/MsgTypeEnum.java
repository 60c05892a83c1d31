// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.constant.MsgTypeEnum: the kinds of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, notification, custom
}

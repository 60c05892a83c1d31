// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.MessageNotifierCustomization: the texts of a new-message notification (null: the SDK's own).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}

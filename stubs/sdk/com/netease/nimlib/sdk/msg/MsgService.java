// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.MsgService: the called members of the one-to-one message service.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

public interface MsgService {
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    void registerIMMessageFilter(IMMessageFilter filter);
}

// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.team.model.IMMessageFilter: decides which incoming notifications are dropped.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}

// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.model.QueryDirectionEnum: which side of the anchor time a history query reads.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}

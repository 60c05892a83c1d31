// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.team.constant.TeamFieldEnum: the team fields an update names.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Announcement, Introduce
}

// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.msg.attachment.MsgAttachment: what a non-text message carries.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}

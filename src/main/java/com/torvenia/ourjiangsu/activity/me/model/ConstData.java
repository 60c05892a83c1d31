package com.torvenia.ourjiangsu.activity.me.model;

/**
 * Constants shared by the "me" screens.
 */
public class ConstData {
    /** Message what that tells MeFragment's handler to show the user info again. */
    public static final int UPUSERINFOR = 13106;

    /** Opening of an HTML page that fits the screen width; callers append the body and close it. */
    public static String getHtmlPrefix() {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>";
    }
}

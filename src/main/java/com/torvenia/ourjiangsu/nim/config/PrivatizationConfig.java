package com.torvenia.ourjiangsu.nim.config;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Private chat deployment settings. This build uses none: an empty app key and no server
 * addresses leave the SDK's own settings in force.
 */
public class PrivatizationConfig {

    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}

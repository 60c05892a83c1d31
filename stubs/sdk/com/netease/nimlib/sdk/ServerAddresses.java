// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.ServerAddresses: a private deployment's server addresses
// (SDKOptions.serverConfig). The app configures none, and the in-process chat service needs none.
package com.netease.nimlib.sdk;

public class ServerAddresses {
}

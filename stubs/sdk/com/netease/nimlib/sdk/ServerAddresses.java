// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.ServerAddresses: a private deployment's server addresses (kept in SDKOptions; the in-process service needs none).
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String lbs;
    public String defaultLink;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosDownloadUrlFormat;
}

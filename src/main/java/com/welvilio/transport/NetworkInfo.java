package com.welvilio.transport;

/**
 * The network a Transaction ran on, taken when it began.
 */
public class NetworkInfo {
    final String type;
    final String subtype;
    final String carrier;
    final String localAddress;

    public NetworkInfo(String type, String subtype, String carrier, String localAddress) {
        this.type = type;
        this.subtype = subtype;
        this.carrier = carrier;
        this.localAddress = localAddress;
    }
}

/*
 * Holds one socket operation as the native hook reports it: start and end time, error code,
 * process, thread and type, the bytes carried, and both endpoints with the socket id. The fields
 * have no setters, so whatever fills an instance writes them directly and callers only read them.
 */
package com.welvilio.net.format;

/**
 * A socket operation as the native network hook fills it in (times in seconds and microseconds).
 */
public class SocketEventData {
    /**
     * As in the DNS event, a time is whole seconds plus microseconds, and the microsecond parts
     * must be combined with the seconds before two times are compared.
     */
    private long start_sec;
    private long start_usec;
    private long end_sec;
    private long end_usec;
    private int errCode;
    private int pid;
    private int tid;
    private int type;
    /**
     * getContent returns this array itself, not a copy, so a caller that changes the bytes changes
     * the event.
     */
    private byte[] content;
    /**
     * Local and remote sides are kept as separate address and port pairs.
     */
    private String localIP;
    private int localPort;
    private String remoteIP;
    private int remotePort;
    private int socketId;

    public long getStart_sec() {
        return start_sec;
    }

    public long getStart_usec() {
        return start_usec;
    }

    public long getEnd_sec() {
        return end_sec;
    }

    public long getEnd_usec() {
        return end_usec;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public int getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }

    public String getLocalIP() {
        return localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getSocketId() {
        return socketId;
    }
}

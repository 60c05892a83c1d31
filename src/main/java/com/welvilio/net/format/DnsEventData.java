/*
 * Holds one DNS lookup as the native hook reports it: start and end time, error code and message,
 * the queried host and its resolved address, and the process, thread and type of the call. No
 * setter or constructor assigns the fields here, so whatever fills an instance writes them
 * directly, and callers only read them back.
 */
package com.welvilio.net.format;

/**
 * A DNS lookup as the native network hook fills it in (times in seconds and microseconds).
 */
public class DnsEventData {
    /**
     * Each time is split into whole seconds plus microseconds, so a duration is (end_sec -
     * start_sec) * 1000000 + (end_usec - start_usec); 2 s 900000 us to 3 s 100000 us gives 200000
     * us.
     */
    private long start_sec;
    private long start_usec;
    private long end_sec;
    private long end_usec;
    private int errCode;
    private String errMsg;
    private String hostname;
    private String ip;
    private int pid;
    private int tid;
    private int type;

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

    public String getErrMsg() {
        return errMsg;
    }

    public String getHostname() {
        return hostname;
    }

    public String getIp() {
        return ip;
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
}

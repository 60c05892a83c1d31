/*
 * Queues timestamped member-id/text log entries from Reporter.recordLog until
 * Reporter.getDefinedLogs drains them.
 */
package com.welvilio.store;

import com.welvilio.config.AgentConfig;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class DefinedLogStore extends BaseStore
{
    private Queue<LogEntry> queue = null;

    static DefinedLogStore getInstance()
    {
        return Holder.instance;
    }

    private DefinedLogStore()
    {
        this.queue = new ConcurrentLinkedQueue();
    }

    /**
     * Both strings must be non-null, though empty ones pass. add on this unbounded queue returns
     * true, so false only signals a null argument.
     */
    public boolean addLog(String paramString1, String paramString2)
    {
        if ((paramString1 == null) || (paramString2 == null))
            return false;
        // The timestamp is taken here, at record time, not when the logs are drained.
        return this.queue.add(new LogEntry(AgentConfig.currentTimeUs(), paramString1, paramString2));
    }

    public Queue<LogEntry> getLogs()
    {
        return this.queue;
    }

    class LogEntry
    {
        long startTimeUs;

        String memberId;

        String defineInfo;

        LogEntry(long paramLong, String paramString1, String paramString2)
        {
            this.startTimeUs = paramLong;
            this.memberId = paramString1;
            this.defineInfo = paramString2;
        }
    }

    private static class Holder
    {
        private static final DefinedLogStore instance = new DefinedLogStore();
    }
}

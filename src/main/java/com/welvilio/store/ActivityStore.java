/*
 * Tracks at most one open activity and queues each finished one for reporting. startActivity fills
 * the single current record. endActivity or finishCurrentActivity stamps its end time, moves it to
 * the queue and clears current. Reporter.getActionActivities later reads the queue and flags
 * entries as reported.
 */
package com.welvilio.store;

import com.welvilio.config.AgentConfig;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActivityStore extends BaseStore
{
    private static class Holder
    {
        private static final ActivityStore instance = new ActivityStore();
    }

    private AgentLog logger = null;

    /**
     * The open activity; null between an end and the next start.
     */
    private ActivityRecord current = null;

    private Queue<ActivityRecord> queue = null;

    static ActivityStore getInstance()
    {
        return Holder.instance;
    }

    private ActivityStore()
    {
        this.logger = LogManager.getLogger();
        this.queue = new ConcurrentLinkedQueue();
    }

    public boolean startActivity(String paramString1, String paramString2)
    {
        if ((paramString2 == null) || (paramString2.length() <= 0))
            return false;
        // A second start before any end reuses and overwrites this record, so the earlier open
        // activity is never queued.
        if (this.current == null)
            this.current = new ActivityRecord();
        this.current.startTimeUs = AgentConfig.currentTimeUs();
        this.current.activityName = paramString2;
        this.current.activityId = paramString1;
        this.current.reported = false;
        return true;
    }

    public boolean endActivity(String paramString1, String paramString2)
    {
        if ((paramString2 == null) || (paramString2.length() <= 0))
            return false;
        if (this.current == null)
            return false;
        // Only the name is matched; the id passed to end is not compared.
        if (!paramString2.equals(this.current.activityName))
        {
            this.logger.warn(paramString2 + " != " + this.current.activityName);
            return false;
        }
        this.current.endTimeUs = AgentConfig.currentTimeUs();
        boolean bool = this.queue.offer(this.current);
        // Cleared after queuing so the next start builds a new object instead of changing the one
        // now in the queue.
        this.current = null;
        return bool;
    }

    /**
     * Closes whatever is open, whatever its name; returns false when nothing is open.
     */
    public boolean finishCurrentActivity()
    {
        if (this.current != null)
        {
            this.current.endTimeUs = AgentConfig.currentTimeUs();
            boolean bool = this.queue.offer(this.current);
            this.current = null;
            return bool;
        }
        return false;
    }

    public Queue<ActivityRecord> getActivities()
    {
        return this.queue;
    }

    class ActivityRecord
    {
        String activityId = "";

        String activityName = "";

        long startTimeUs = 0L;

        long endTimeUs = 0L;

        boolean reported = false;
    }
}

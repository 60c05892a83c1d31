/*
 * Queues custom events, each stamped with the time it was added, until Reporter.getSessions drains
 * them into session beans.
 */
package com.welvilio.store;

import com.welvilio.config.AgentConfig;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class CustomEventStore extends BaseStore
{
    private static class Holder
    {
        private static final CustomEventStore instance = new CustomEventStore();
    }

    private Queue<CustomEvent> queue = null;

    static CustomEventStore getInstance()
    {
        return CustomEventStore.Holder.instance;
    }

    private CustomEventStore()
    {
        this.queue = new ConcurrentLinkedQueue();
    }

    /**
     * Only the id must be non-empty; name and params may be null, and params is kept as the given
     * map, with no copy made here. Offer on this unbounded queue always succeeds, so false means
     * the id was rejected.
     */
    public boolean addEvent(String paramString1, String paramString2, Map<String, Object> paramMap)
    {
        if ((paramString1 != null) && (paramString1.length() > 0))
        {
            CustomEvent localCustomEvent = new CustomEvent();
            localCustomEvent.eventId = paramString1;
            localCustomEvent.eventName = paramString2;
            localCustomEvent.params = paramMap;
            localCustomEvent.startTimeUs = AgentConfig.currentTimeUs();
            return this.queue.offer(localCustomEvent);
        }
        return false;
    }

    public Queue<CustomEvent> getEvents()
    {
        return this.queue;
    }

    class CustomEvent
    {
        String eventId = "";

        String eventName = "";

        long startTimeUs = 0L;

        Map<String, Object> params;
    }
}

/*
 * Keeps key/content pairs together with a snapshot of network state taken when each is added.
 * names lists each distinct key once, in first-seen order, and is filled by the DefinedInfo
 * constructor. Reporter.getDefinedInfos walks names, groups entries with getInfosByKey and drops
 * one-shot entries after reporting them.
 */
package com.welvilio.store;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.comm.data.NetStateInfoBean;
import com.welvilio.config.AgentContext;
import com.welvilio.config.AgentHost;

import java.util.ArrayList;
import java.util.List;

public class DefinedInfoStore
{
    private List<DefinedInfo> entries = null;

    /**
     * Only appended to and never pruned, so a key stays listed after all its entries are removed.
     */
    public List<String> names = null;

    private static class Holder
    {
        private static final DefinedInfoStore instance = new DefinedInfoStore();
    }

    static DefinedInfoStore getInstance()
    {
        return Holder.instance;
    }

    private DefinedInfoStore()
    {
        this.entries = new ArrayList();
        this.names = new ArrayList();
    }

    public boolean addDefinedInfo(String paramString1, String paramString2, boolean paramBoolean)
    {
        if ((paramString1 == null) || (paramString2 == null))
            return false;
        return this.entries.add(new DefinedInfo(paramString1, paramString2, paramBoolean));
    }

    /**
     * Returns a new list, so callers may remove entries from the store while iterating the result.
     * A null key matches nothing, since stored keys are never null.
     */
    public List<DefinedInfo> getInfosByKey(String paramString)
    {
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < this.entries.size(); i++)
            if (this.entries.get(i).key.equals(paramString))
                localArrayList.add(this.entries.get(i));
        return localArrayList;
    }

    public void removeInfo(DefinedInfo paramDefinedInfo)
    {
        // DefinedInfo does not override equals, so this removes that exact object.
        this.entries.remove(paramDefinedInfo);
    }

    class DefinedInfo
    {
        NetStateInfoBean netStateInfo;

        String key;

        String content;

        boolean oneShot;

        DefinedInfo(String paramString1, String paramString2, boolean paramBoolean)
        {
            AgentHost agentHost = Agent.getImpl();
            // Network state stays null when the agent impl is absent or is not an AgentContext.
            if ((agentHost != null) && ((agentHost instanceof AgentContext)))
            {
                AgentContext localAgentContext = (AgentContext) agentHost;
                this.netStateInfo = localAgentContext.getNetworkCollector().getNetStateInfo();
            }
            this.key = paramString1;
            this.content = paramString2;
            this.oneShot = paramBoolean;
            if (!DefinedInfoStore.this.names.contains(this.key))
                DefinedInfoStore.this.names.add(this.key);
        }
    }
}

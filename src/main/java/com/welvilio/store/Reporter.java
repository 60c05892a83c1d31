/*
 * Bridges the static recording API and the stores in this package to report beans. The static
 * record methods check that the agent is started and enabled, plus a per-feature switch for events
 * and activities, then hand data to the store singletons. The instance getters later drain or read
 * those stores and convert entries into beans. Queues of logs and events are emptied on read,
 * activities keep their newest record, and defined infos keep non-one-shot entries. Saved crashes
 * stay in storage until clearUserCrashes removes the ids returned by getSavedCrashLogs.
 */
package com.welvilio.store;

import com.welvilio.agent.android.comm.data.ActionActivityBean;
import com.welvilio.agent.android.comm.data.ActionActivityResultBean;
import com.welvilio.agent.android.comm.data.DefinedContentBean;
import com.welvilio.agent.android.comm.data.DefinedCrashLogBean;
import com.welvilio.agent.android.comm.data.DefinedInfoBean;
import com.welvilio.agent.android.comm.data.DefinedLogBean;
import com.welvilio.agent.android.comm.data.NetStateInfoBean;
import com.welvilio.agent.android.comm.data.SessionBean;
import com.welvilio.agent.android.util.AgentUtil;
import com.welvilio.agent.android.util.CodecUtil;
import com.welvilio.agent.android.util.ConfigUtil;
import com.welvilio.config.AbstractModule;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Reporter extends AbstractModule
{
    public Reporter(AgentContext paramAgentContext)
    {
        super(paramAgentContext);
    }

    /**
     * Only logs and reports success; no state is touched.
     */
    public boolean startAction()
    {
        this.logger.debug("Action started...");
        return true;
    }

    public boolean stopAction()
    {
        this.logger.debug("Action stopped...");
        return true;
    }

    /**
     * Any null argument drops the crash silently, and whether the store saved it is not returned.
     */
    public static void recordCrash(String paramString1, String paramString2, String paramString3)
    {
        if (isAgentDisabled())
            return;
        if ((paramString1 != null) && (paramString2 != null) && (paramString3 != null))
        {
            UserCrashStore.getInstance().saveCrash(paramString1, paramString2, paramString3);
            return;
        }
    }

    public static void recordLog(String paramString1, String paramString2)
    {
        if (isAgentDisabled())
            return;
        DefinedLogStore.getInstance().addLog(paramString1, paramString2);
    }

    /**
     * <pre>
     *     是否禁用Agent.
     * </pre>
     */
    private static boolean isAgentDisabled()
    {
        // True when the agent is either not started or not enabled; every static record method
        // except recordDefinedInfo applies this check.
        return (!AgentConfig.getInstance().isStarted()) || (!AgentConfig.getInstance().isEnabled());
    }

    public static void recordEvent(String paramString1, String paramString2)
    {
        // Records the event with no parameter map.
        recordSessionEvent(paramString1, paramString2, null);
    }

    public static void recordSessionEvent(String paramString1, String paramString2, Map<String, Object> paramMap)
    {
        if (isAgentDisabled() || (!AgentConfig.getInstance().isCustomEventEnabled()))
            return;
        CustomEventStore.getInstance().addEvent(paramString1, paramString2, paramMap);
    }

    public static void startActivity(String paramString1, String paramString2)
    {
        if (isAgentDisabled() || (!AgentConfig.getInstance().isActionActivityEnabled()))
            return;
        ActivityStore.getInstance().startActivity(paramString1, paramString2);
    }

    public static void endActivity(String paramString1, String paramString2)
    {
        if (isAgentDisabled() || (!AgentConfig.getInstance().isActionActivityEnabled()))
            return;
        ActivityStore.getInstance().endActivity(paramString1, paramString2);
    }

    /**
     * Only the started flag is checked here, so defined info is kept even while the agent is
     * disabled.
     */
    public static void recordDefinedInfo(String paramString1, String paramString2, boolean paramBoolean)
    {
        if (!AgentConfig.getInstance().isStarted())
            return;
        DefinedInfoStore.getInstance().addDefinedInfo(paramString1, paramString2, paramBoolean);
    }

    /**
     * Deletes from storage every crash id handed out by getSavedCrashLogs, then empties the
     * pending list.
     */
    public void clearUserCrashes()
    {
        Iterator localIterator = UserCrashStore.getInstance().pendingIds.iterator();
        while (localIterator.hasNext())
        {
            String key = (String) localIterator.next();
            UserCrashStore.getInstance().removeCrash(key);
        }
        UserCrashStore.getInstance().pendingIds.clear();
    }

    /**
     * Stored records past the keep time are deleted and the rest are decoded. Any record whose id
     * is already pending is skipped, so a crash is returned at most once until clearUserCrashes
     * runs. Records that fail to decode are left in storage and skipped.
     */
    public List<DefinedCrashLogBean> getSavedCrashLogs()
    {
        List<UserCrashStore.CrashRecord> localList = loadCrashRecords();
        this.logger.debug("Get user saved crash records : " + localList.size());

        int i = ConfigUtil.getInt(this.agent.getContext(), "CrashKeepTime", "crashKeepTime");
        ArrayList localArrayList = new ArrayList();
        // A non-positive configured value falls back to 259200 seconds, i.e. 72 hours. With that
        // value, a record saved 100 hours ago (360000 s) is removed and one saved 10 hours ago
        // (36000 s) is kept.
        if (i <= 0)
            i = 259200;
        if ((localList != null) && (localList.size() > 0))
        {
            UserCrashStore localUserCrashStore = UserCrashStore.getInstance();
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
            {
                UserCrashStore.CrashRecord localCrashRecord = (UserCrashStore.CrashRecord) localIterator.next();
                // records older than the keep time (in seconds) are dropped
                if ((System.currentTimeMillis() - localCrashRecord.savedAtMs) / 1000L >= i)
                {
                    localUserCrashStore.removeCrash(localCrashRecord.crashId);
                    continue;
                }
                try
                {
                    // The payload bytes are already Base64-decoded; CodecUtil.decode turns them
                    // back into the JSON text that UserCrashStore.persistCrash wrote.
                    String str = CodecUtil.decode(localCrashRecord.payload);
                    DefinedCrashLogBean localDefinedCrashLogBean = AgentUtil.fromJson(str, DefinedCrashLogBean.class);
                    if (!localUserCrashStore.pendingIds.contains(localDefinedCrashLogBean.mCrashId))
                    {
                        localArrayList.add(localDefinedCrashLogBean);
                        localUserCrashStore.addPendingId(localDefinedCrashLogBean.mCrashId);
                    }
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
        }
        return localArrayList;
    }

    private List<UserCrashStore.CrashRecord> loadCrashRecords()
    {
        return UserCrashStore.getInstance().loadSavedCrashes();
    }

    /**
     * Drains the log queue: each entry is removed as it is converted, including ones added while
     * the loop runs.
     */
    public List<DefinedLogBean> getDefinedLogs()
    {
        ArrayList localArrayList = new ArrayList();
        Queue<DefinedLogStore.LogEntry> localQueue = DefinedLogStore.getInstance().getLogs();
        while (!localQueue.isEmpty())
        {
            DefinedLogStore.LogEntry localLogEntry = localQueue.poll();
            DefinedLogBean localDefinedLogBean = new DefinedLogBean();
            localDefinedLogBean.mStartTimeUs = localLogEntry.startTimeUs;
            localDefinedLogBean.mDefineInfo = localLogEntry.defineInfo;
            localDefinedLogBean.mMemberId = localLogEntry.memberId;
            localArrayList.add(localDefinedLogBean);
        }
        return localArrayList;
    }

    /**
     * Drains the event queue the same way, one session bean per event.
     */
    public List<SessionBean> getSessions()
    {
        ArrayList localArrayList = new ArrayList();
        Queue<CustomEventStore.CustomEvent> localQueue = CustomEventStore.getInstance().getEvents();
        while (!localQueue.isEmpty())
        {
            CustomEventStore.CustomEvent localCustomEvent = localQueue.poll();
            SessionBean localSessionBean = new SessionBean();
            localSessionBean.mEventId = localCustomEvent.eventId;
            localSessionBean.mEventName = localCustomEvent.eventName;
            localSessionBean.mEventStartTimeUs = localCustomEvent.startTimeUs;
            if (localCustomEvent.params != null)
                localSessionBean.mKeyValue = toJsonString(localCustomEvent.params);
            // Network state is read at drain time, so each event carries the state current when
            // this method runs, not the state when it was recorded.
            localSessionBean.mDeviceNetStateInfo = this.agent.getNetworkCollector().getNetStateInfo();
            localArrayList.add(localSessionBean);
            if (AgentConfig.getInstance().isDebugEnabled())
                this.logger.debug(localSessionBean.toString());
        }
        return localArrayList;
    }

    /**
     * <pre>
     *     转为Json字符串.
     * </pre>
     */
    private String toJsonString(Map<String, Object> paramMap)
    {
        // Strings and Numbers keep their JSON type. Any other non-null value is written as its
        // toString() text.
        JSONObject localJSONObject = new JSONObject();
        Iterator localIterator = paramMap.entrySet().iterator();
        while (localIterator.hasNext())
        {
            Map.Entry localEntry = (Map.Entry) localIterator.next();
            String str = (String) localEntry.getKey();
            Object localObject = localEntry.getValue();
            if ((localObject != null) && (!(localObject instanceof String)) && (!(localObject instanceof Number)))
                localObject = localObject.toString();
            try
            {
                // org.json put throws for a non-finite number such as Double.NaN; that entry is
                // logged and skipped while the rest are kept.
                localJSONObject.put(str, localObject);
            }
            catch (JSONException localJSONException)
            {
                this.logger.error("event param error", localJSONException);
            }
        }
        return localJSONObject.toString();
    }

    /**
     * paramBoolean marks a quit: with an empty queue it first closes the open activity, and the
     * last record of this pass gets mIsQuit if it is reported now. Each unreported record becomes
     * a result carrying the record before it as mLastActionActivity, and is then flagged reported.
     */
    public List<ActionActivityResultBean> getActionActivities(boolean paramBoolean)
    {
        ArrayList localArrayList = new ArrayList();
        Queue<ActivityStore.ActivityRecord> localQueue = ActivityStore.getInstance().getActivities();
        // Closing happens only when the queue is empty and before the size is read, so the closed
        // activity is included in this pass.
        if ((localQueue.isEmpty()) && (paramBoolean))
            ActivityStore.getInstance().finishCurrentActivity();
        NetStateInfoBean localNetStateInfoBean = this.agent.getNetworkCollector().getNetStateInfo();
        ActionActivityBean localLastActionActivityBean = null;
        ActivityStore.ActivityRecord localActivityRecord = null;
        // The count is fixed here, so records queued during the loop wait for a later call.
        int i = localQueue.size();
        // the previous record is removed only when the next one is read, so the newest stays queued
        for (int j = 0; j < i; j++)
        {
            if (localActivityRecord != null)
                localQueue.poll();
            localActivityRecord = localQueue.peek();
            ActionActivityBean localActionActivityBean = toActionActivityBean(localActivityRecord);
            // A record kept from a previous call is already flagged, so it yields no result but
            // still becomes the last activity for the next one. Example: a queue of A (reported),
            // B, C yields B with last A and C with last B, and C stays queued.
            if (!localActivityRecord.reported)
            {
                // Null when the collector had no state at the start of the method; it is fetched
                // again only when a result is built.
                if (localNetStateInfoBean == null)
                    localNetStateInfoBean = this.agent.getNetworkCollector().getNetStateInfo();
                ActionActivityResultBean localActionActivityResultBean = new ActionActivityResultBean();
                localActionActivityResultBean.mActionActivity = localActionActivityBean;
                localActionActivityResultBean.mLastActionActivity = localLastActionActivityBean;
                localActionActivityResultBean.mNetStateInfo = localNetStateInfoBean;
                if ((paramBoolean) && (j == i - 1))
                    localActionActivityResultBean.mIsQuit = paramBoolean;
                localActivityRecord.reported = true;
                localArrayList.add(localActionActivityResultBean);
            }
            localLastActionActivityBean = localActionActivityBean;
        }
        return localArrayList;
    }

    /**
     * <pre>
     *     转换ActivityRecord对象为ActionActivityBean对象.
     * </pre>
     */
    private ActionActivityBean toActionActivityBean(ActivityStore.ActivityRecord paramActivityRecord)
    {
        ActionActivityBean localActionActivityBean = new ActionActivityBean();
        localActionActivityBean.mActivityId = paramActivityRecord.activityId;
        localActionActivityBean.mActivityName = paramActivityRecord.activityName;
        localActionActivityBean.mStartTimeUs = paramActivityRecord.startTimeUs;
        localActionActivityBean.mEndTimeUs = paramActivityRecord.endTimeUs;
        return localActionActivityBean;
    }

    /**
     * Builds one bean per known key, in names order, each holding the content and network snapshot
     * of every entry under that key. One-shot entries are removed after this report, while the
     * others are sent again on each call.
     */
    public List<DefinedInfoBean> getDefinedInfos()
    {
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < DefinedInfoStore.getInstance().names.size(); i++)
        {
            String key = DefinedInfoStore.getInstance().names.get(i);
            List<DefinedInfoStore.DefinedInfo> localList1 = DefinedInfoStore.getInstance().getInfosByKey(key);
            DefinedInfoBean localDefinedInfoBean = new DefinedInfoBean();
            List<DefinedContentBean> localList2 = new ArrayList<DefinedContentBean>();
            for (int j = 0; j < localList1.size(); j++)
            {
                DefinedContentBean localDefinedContentBean = new DefinedContentBean();
                DefinedInfoStore.DefinedInfo localDefinedInfo = localList1.get(j);
                localDefinedContentBean.mNetStateInfo = localDefinedInfo.netStateInfo;
                localDefinedContentBean.mBusniessContent = localDefinedInfo.content;
                // Set from each entry, and all of them share the key, so a key with no entries
                // left yields a bean with an empty content list and no flag.
                localDefinedInfoBean.mCustomerUniqueFlag = localDefinedInfo.key;
                localList2.add(localDefinedContentBean);
                if (localDefinedInfo.oneShot)
                    DefinedInfoStore.getInstance().removeInfo(localDefinedInfo);
            }
            localDefinedInfoBean.mDefinedContentBeans = localList2;
            localArrayList.add(localDefinedInfoBean);
        }
        return localArrayList;
    }
}

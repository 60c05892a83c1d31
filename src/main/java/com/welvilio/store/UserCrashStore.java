/*
 * Builds crash beans from reported errors, persists them as encoded strings and reads them back
 * for Reporter. saveCrash formats the cause and dump, and buildCrashLog adds device, logcat, trail
 * and user-action data. persistCrash JSON-encodes and Base64-wraps the bean, then commits it with
 * its save time. loadSavedCrashes parses every stored string back into CrashRecord objects,
 * Reporter decodes and filters them, and removeCrash deletes entries. persistCrash and removeCrash
 * share one editor under the instance lock.
 */
package com.welvilio.store;

import android.content.SharedPreferences;
import android.util.Base64;

import com.welvilio.agent.android.comm.data.DefinedCrashLogBean;
import com.welvilio.agent.android.util.AgentUtil;
import com.welvilio.agent.android.util.CodecUtil;
import com.welvilio.agent.android.util.ContextProvider;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentContext;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stores crash records in private SharedPreferences, keyed by crash id. The instance is created on
 * first getInstance(), so ContextProvider must already hold a context at that point.
 */
class UserCrashStore extends BaseStore
{
    private static String TAG = "BRSDK-UCS";

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private static class Holder
    {
        private static final UserCrashStore instance = new UserCrashStore();
    }

    private final String storeName = "WelvilioUserCrashStore";

    /**
     * Crash ids already returned by Reporter.getSavedCrashLogs in this process; Reporter reads and
     * clears this list directly, and it is not persisted.
     */
    protected List<String> pendingIds = null;

    private AgentLog logger = null;

    static UserCrashStore getInstance()
    {
        return Holder.instance;
    }

    private UserCrashStore()
    {
        this.logger = LogManager.getLogger();
        this.preferences = ContextProvider.getContext().getSharedPreferences("WelvilioUserCrashStore", 0);
        this.editor = this.preferences.edit();
        this.pendingIds = new ArrayList();
    }

    protected void addPendingId(String paramString)
    {
        this.pendingIds.add(paramString);
    }

    /**
     * Example: saveCrash("E", "boom", "at x") yields cause "Caused by: boom" and dump "Caused by:
     * boom\r\nat x". Returns false when buildCrashLog gives null.
     */
    public boolean saveCrash(String paramString1, String paramString2, String paramString3)
    {
        String str = "Caused by: " + paramString2;
        DefinedCrashLogBean localDefinedCrashLogBean = buildCrashLog(paramString1, str, str + "\r\n" + paramString3);
        return persistCrash(localDefinedCrashLogBean);
    }

    public boolean persistCrash(DefinedCrashLogBean paramDefinedCrashLogBean)
    {
        synchronized (this)
        {
            // persistCrash returns false for a null bean without touching storage.
            if (paramDefinedCrashLogBean != null)
            {
                try
                {
                    byte[] arrayOfByte = CodecUtil.encode(AgentUtil.toJson(paramDefinedCrashLogBean));

                    // stored value: Base64 payload, separator, save time in milliseconds
                    String str = Base64.encodeToString(arrayOfByte, 0) + AgentUtil.RECORD_SEPARATOR + System.currentTimeMillis();
                    // The crash id is the preference key, so loadSavedCrashes hands it back as
                    // CrashRecord.crashId for removeCrash.
                    this.editor.putString(paramDefinedCrashLogBean.mCrashId.toString(), str);
                    // commit writes synchronously before the method returns; its own result is not
                    // checked.
                    this.editor.commit();
                    this.logger.debug("save user crash key : " + paramDefinedCrashLogBean.mCrashId.toString());
                    this.logger.debug("Save user crash success.");
                    return true;
                }
                catch (Exception localException)
                {
                    // Any failure while encoding or saving is logged and turns into false.
                    this.logger.error(TAG, localException);
                    return false;
                }
            }
            return false;
        }
    }

    DefinedCrashLogBean buildCrashLog(String paramString1, String paramString2, String paramString3)
    {
        // Returns null, so nothing is saved, until both the last app version and the device
        // collector are available.
        if (AgentContext.getLastAppVersion() == null)
            return null;
        if (AgentContext.getDeviceCollector() == null)
            return null;
        DefinedCrashLogBean localDefinedCrashLogBean = new DefinedCrashLogBean();
        // Milliseconds times 1000 gives microseconds, e.g. 5 ms becomes 5000.
        localDefinedCrashLogBean.mCrashTime = (1000L * System.currentTimeMillis());
        localDefinedCrashLogBean.mCausedBy = paramString2;
        localDefinedCrashLogBean.mErrorName = paramString1;
        localDefinedCrashLogBean.mErrorDump = paramString3;
        // A random UUID gives every saved crash its own preference entry.
        localDefinedCrashLogBean.mCrashId = UUID.randomUUID().toString();
        localDefinedCrashLogBean.mDeviceStateInfo = AgentContext.getDeviceCollector().getDeviceStateInfo();
        if (AgentConfig.getInstance().isLogcatEnabled())
            localDefinedCrashLogBean.mLogcatInfo = AgentUtil.readLogcat(1000);
        localDefinedCrashLogBean.mLastAppVersion = AgentContext.getLastAppVersion();
        localDefinedCrashLogBean.mCrashTrail = com.welvilio.agent.android.harvest.crash.CrashTrail.collect(AgentConfig.currentTimeUs());
        localDefinedCrashLogBean.mUserTrack = com.welvilio.action.TraceRecorder.getInstance().dumpActions();

        this.logger.debug("DefinedCrashLogBean " + localDefinedCrashLogBean);

        return localDefinedCrashLogBean;
    }

    /**
     * Reads every stored entry and skips non-string values. An entry that does not split into a
     * payload and a numeric time is logged and skipped, but left in storage.
     */
    public List<CrashRecord> loadSavedCrashes()
    {
        ArrayList localArrayList = new ArrayList();
        Map localMap = this.preferences.getAll();
        Iterator localIterator = localMap.keySet().iterator();
        while (localIterator.hasNext())
        {
            String key = (String) localIterator.next();
            Object localObject = localMap.get(key);
            if ((localObject != null) && ((localObject instanceof String)))
            {
                String str = (String) localObject;
                try
                {
                    String[] arrayOfString = str.split(AgentUtil.RECORD_SEPARATOR);
                    // Index 1 holds the save time in milliseconds and index 0 the Base64 payload,
                    // matching the order in which persistCrash wrote them.
                    long l = Long.parseLong(arrayOfString[1]);
                    byte[] arrayOfByte = Base64.decode(arrayOfString[0], 0);
                    CrashRecord localCrashRecord = new CrashRecord(key, arrayOfByte, l);
                    localArrayList.add(localCrashRecord);
                }
                catch (Exception localException)
                {
                    this.logger.error("Exception encountered while deserializing crash", localException);
                }
            }
        }
        return localArrayList;
    }

    /**
     * Shares the lock with persistCrash because both use the same editor; removing a key that is
     * absent just commits no change.
     */
    public void removeCrash(String paramString)
    {
        synchronized (this)
        {
            this.editor.remove(paramString);
            this.editor.commit();
            this.logger.debug("remove user crash key : " + paramString);
        }
    }

    /**
     * One stored entry as read back: the preference key, the payload bytes still in codec form,
     * and the save time in milliseconds used for the keep-time check.
     */
    class CrashRecord
    {
        String crashId;

        byte[] payload;

        long savedAtMs;

        public CrashRecord(String paramString, byte[] paramArrayOfByte, long paramLong)
        {
            this.crashId = paramString;
            this.payload = paramArrayOfByte;
            this.savedAtMs = paramLong;
        }
    }
}

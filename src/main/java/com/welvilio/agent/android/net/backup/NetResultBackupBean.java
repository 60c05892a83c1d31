package com.welvilio.agent.android.net.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * The network records collected since the last save.
 */
class NetResultBackupBean {
    private List<NetRecordBean> mRecords = new ArrayList<NetRecordBean>();

    void append(NetRecordBean record) {
        mRecords.add(record);
    }

    void clear() {
        mRecords.clear();
    }
}

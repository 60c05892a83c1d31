// Stand-in for the Gridsum analytics SDK's com.gridsum.tracker.GridsumWebDissector. The analytics service can't be had:
// this plain stand-in takes the events the app tracks and sends them nowhere.
package com.gridsum.tracker;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;

public class GridsumWebDissector {
    private static final GridsumWebDissector INSTANCE = new GridsumWebDissector();

    public static GridsumWebDissector getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Activity activity, String category, String action, String label, int value,
                           ArrayList<Pair<String, String>> attributes) {
    }
}

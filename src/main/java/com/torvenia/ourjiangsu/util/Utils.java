/*
 * Reports one user-action event to the Gridsum analytics tracker, labelled with navigation, module
 * and action-type columns.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.util.Pair;

import com.gridsum.tracker.GridsumWebDissector;

import java.util.ArrayList;

public class Utils {

    /**
     * column1 to column4 become labelled pairs in a fixed order: bottom navigation, top
     * navigation, module name and action type. column5 is passed as its own event argument, next
     * to fixed "-" strings and 200.
     */
    public static void upload(Activity activity, String column1, String column2, String column3, String column4, String column5) {
        ArrayList<Pair<String, String>> pairList = new ArrayList<>();
        pairList.add(new Pair("底部导航", column1));
        pairList.add(new Pair("上部导航", column2));
        pairList.add(new Pair("模块名称", column3));
        pairList.add(new Pair("行为类型", column4));
        GridsumWebDissector.getInstance().trackEvent(activity, "-", column5, "-", 200, pairList);

    }
}

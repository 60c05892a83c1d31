/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package.
 */
package com.torvenia.ourjiangsu;

public final class Manifest {
    /**
     * Each value must match a permission name declared for the app, or checks against it will
     * fail.
     */
    public static final class permission {
        public static final java.lang.String PROCESS_PUSH_MSG="com.torvenia.ourjiangsu.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER="com.torvenia.ourjiangsu.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER="com.torvenia.ourjiangsu.permission.PUSH_WRITE_PROVIDER";
        public static final java.lang.String JPUSH_MESSAGE="com.torvenia.ourjiangsu.permission.JPUSH_MESSAGE";
        /**
         * 小米推送的权限
         */
        public static final java.lang.String MIPUSH_RECEIVE ="com.torvenia.ourjiangsu.permission.MIPUSH_RECEIVE";
    }
}

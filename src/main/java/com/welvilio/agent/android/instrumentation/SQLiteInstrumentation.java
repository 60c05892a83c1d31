/*
 * Wraps six SQLiteDatabase operations. Each notes the time and calls the real method with the same
 * arguments. In a finally block it then passes ActivityInfo.recordCall a detail built from the SQL
 * text, or from the table name and any where clause. Because the record sits in finally, a
 * statement that throws is still recorded, and its exception still reaches the caller. Selection
 * and where arguments and ContentValues never enter the detail.
 */
package com.welvilio.agent.android.instrumentation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.config.AgentConfig;

/**
 * SQLiteDatabase's statements, each recorded as a call with its SQL or table (never the values
 * bound to it), also when the statement fails.
 */
public class SQLiteInstrumentation {

    private static final String CLASS = "android.database.sqlite.SQLiteDatabase";

    public static void execSQL(SQLiteDatabase database, String sql) {
        // The time is taken before the call so that the recorded span covers the statement itself.
        long start = AgentConfig.currentTimeUs();
        try {
            database.execSQL(sql);
        } finally {
            ActivityInfo.recordCall(CLASS, "execSQL", sql, start);
        }
    }

    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        long start = AgentConfig.currentTimeUs();
        try {
            // The return value is computed before finally runs, so the span ends once rawQuery
            // hands back its Cursor.
            return database.rawQuery(sql, selectionArgs);
        } finally {
            ActivityInfo.recordCall(CLASS, "rawQuery", sql, start);
        }
    }

    public static Cursor query(SQLiteDatabase database, boolean distinct, String table, String[] columns,
                               String selection, String[] selectionArgs, String groupBy, String having,
                               String orderBy, String limit) {
        long start = AgentConfig.currentTimeUs();
        try {
            return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } finally {
            // For example, table users with selection id=? gives users where id=?, and a null
            // selection gives just users.
            ActivityInfo.recordCall(CLASS, "query", table + (selection == null ? "" : " where " + selection), start);
        }
    }

    public static long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        long start = AgentConfig.currentTimeUs();
        try {
            return database.insert(table, nullColumnHack, values);
        } finally {
            // Only the table name is recorded; nullColumnHack and values are left out.
            ActivityInfo.recordCall(CLASS, "insert", table, start);
        }
    }

    public static int update(SQLiteDatabase database, String table, ContentValues values, String whereClause,
                             String[] whereArgs) {
        long start = AgentConfig.currentTimeUs();
        try {
            return database.update(table, values, whereClause, whereArgs);
        } finally {
            ActivityInfo.recordCall(CLASS, "update", table + (whereClause == null ? "" : " where " + whereClause), start);
        }
    }

    public static int delete(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        long start = AgentConfig.currentTimeUs();
        try {
            return database.delete(table, whereClause, whereArgs);
        } finally {
            ActivityInfo.recordCall(CLASS, "delete", table + (whereClause == null ? "" : " where " + whereClause), start);
        }
    }
}

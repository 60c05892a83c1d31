/*
 * Stores the channel list in the channel table of the database that OpenHelper provides. Bulk
 * writes number the items by list position and mark them as selected or not, and reads turn each
 * row into a map from column name to string. addCache and clearFeedTable wrap their inserts in one
 * transaction, and clearFeedTable first empties the table and resets its sqlite_sequence entry, so
 * the table's rows are replaced by the two lists passed in. deleteCache, updateCache, viewCache
 * and listCache catch exceptions and report failure through a false return or an empty result.
 * Each method gets its database from the helper.
 */
package com.torvenia.ourjiangsu.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.torvenia.ourjiangsu.util.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class ChannelDao {
    /**
     * Created once per DAO; every method gets its database from this helper.
     */
    private OpenHelper helper = null;
    public ChannelDao(Context context) {
        helper = new OpenHelper(context);
    }



    /**
     * Inserts the list inside one transaction and rewrites each item in place: orderId becomes its
     * list index and selected becomes 1, so the caller's objects change too.
     */
    public boolean addCache(List<ChannelItem> channels) {
        SQLiteDatabase db = helper.getWritableDatabase();// 获取可写的数据库对象
        boolean flag = false;
        db.beginTransaction();// 开启事务
        try {
            for (int i=0;i<channels.size();i++) {

                ChannelItem channel = channels.get(i);
                channel.setOrderId(i);
                channel.setSelected(1);
                ContentValues values = new ContentValues();
                values.put("name", channel.getName());
                values.put("id", channel.getId());
                values.put("orderId",channel.getOrderId());
                values.put("selected",channel.getSelected());
                values.put("nodetype",channel.getNodeType());
                values.put("nodepic",channel.getNodePic());
                values.put("url",channel.getUrl());
                long rel=-1;

                if(!(db instanceof SQLiteDatabase)) {
                    rel = db.insert("channel", null, values);
                }
                else {
                    rel = SQLiteInstrumentation.insert(db, "channel", null, values);
                }
                // Overwritten on each pass, so the return value reflects the last insert only; an
                // empty list returns false.
                flag = rel != -1;
            }
            // Without this call, endTransaction in finally rolls back every insert, and that is
            // what happens when any insert throws.
            db.setTransactionSuccessful();// 设置事务成功完成
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(db != null)db.endTransaction();
        }
        return flag;
    }

    /**
     * Removes all rows without touching sqlite_sequence, unlike clearFeedTable.
     */
    public void clearAll() {
        String sqlString = "delete from channel";
        SQLiteDatabase db = helper.getWritableDatabase();
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlString);
        }
        else {
            SQLiteInstrumentation.execSQL(db, sqlString);
        }
    }
    public void updateNameById(int id, String name) {
        // 转义单引号，避免名称破坏SQL语句
        String safeName = name == null ? null : name.replace("'", "''");
        // The id is an int, so only the name is quoted; for example it's is written as it''s
        // inside the quotes.
        String sqlString = "update channel set name='" + safeName + "' where id="+id;
        SQLiteDatabase db = helper.getWritableDatabase();
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlString);
        }
        else {
            SQLiteInstrumentation.execSQL(db, sqlString);
        }
    }
    /**
     * Returns true only when at least one row was deleted; no match or any exception gives false.
     */
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        boolean flag = false;
        try {
            db = helper.getWritableDatabase();
            long rel=-1;
            if(!(db instanceof SQLiteDatabase)) {
                rel = db.delete("channel", whereClause, whereArgs);
            }
            else {
                rel = SQLiteInstrumentation.delete(db, "channel", whereClause, whereArgs);
            }
            flag = rel > 0;
        } catch (Exception e) {
        }
        finally{
            // This method closes the database it used, as do updateCache and viewCache; the other
            // methods leave it open.
            if(db != null )db.close();
        }
        return flag;
    }

    /**
     * Returns true only when at least one row changed; the values are written as given, with no
     * rewriting of orderId or selected.
     */
    public boolean updateCache(ContentValues values, String whereClause,
                               String[] whereArgs) {
        SQLiteDatabase db = null;
        boolean flag = false;
        try {
            db = helper.getWritableDatabase();
            long rel=-1;
            if(!(db instanceof SQLiteDatabase)) {
                rel = db.update("channel", values, whereClause,whereArgs);
            }
            else {
                rel = SQLiteInstrumentation.update(db, "channel", values, whereClause,whereArgs);
            }
            flag = rel > 0;
        } catch (Exception e) {
        }
        finally{
            if(db != null )db.close();
        }
        return flag;
    }

    /**
     * Runs a distinct query but keeps a single map: every row writes the same column keys, so with
     * several matching rows the last row's values win, and no match gives an empty map.
     */
    public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Map<String, String> map = new HashMap<String, String>();
        try {
            db = helper.getReadableDatabase();
            if(!(db instanceof SQLiteDatabase)){
                cursor = db.query(true, "channel", null, whereClause,
                        whereArgs, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db,
                        true, "channel", null, whereClause,
                        whereArgs, null, null, null, null);
            }
            int columns = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                for (int i = 0; i < columns; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_value = cursor.getString(cursor
                            .getColumnIndex(cols_name));
                    // SQL NULL is stored as an empty string, so callers cannot tell NULL from an
                    // empty column.
                    if (cols_value == null) {
                        cols_value = "";
                    }
                    map.put(cols_name, cols_value);
                }

            }
        } catch (Exception e) {
        }
        finally{

            if(db != null)
            {
                db.close();
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return map;
    }

    /**
     * Returns one map per matching row in cursor order, with the same empty-string handling as
     * viewCache; any exception yields the rows read so far.
     */
    public List<Map<String, String>> listCache(String whereClause,
                                               String[] whereArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            db = helper.getReadableDatabase();
            // The query runs inside a transaction that is marked successful once all rows are read
            // and is ended in finally.
            db.beginTransaction();
            if(!(db instanceof SQLiteDatabase)){
                cursor = db.query(false, "channel", null, whereClause,
                        whereArgs, null, null, null, null);
            }
            else {
                cursor = SQLiteInstrumentation.query(db,
                        false, "channel", null, whereClause,
                        whereArgs, null, null, null, null);
            }
            int columns = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columns; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_value = cursor.getString(cursor
                            .getColumnIndex(cols_name));
                    if (cols_value == null) {
                        cols_value = "";
                    }
                    map.put(cols_name, cols_value);
                }

                list.add(map);
            }
            db.setTransactionSuccessful();// 设置事务成功完成
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(db != null){
                db.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return list;
    }

    /**
     * Replaces the whole table: it deletes every row, resets the table's sqlite_sequence entry,
     * then inserts the selected list and then the other list, all in one transaction.
     */
    public void clearFeedTable(List<ChannelItem> selectedChannels,
                               List<ChannelItem> otherChannels) {
        int i;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The transaction starts before the delete, so if an insert throws, the rollback also
        // restores the rows that were deleted.
        db.beginTransaction();
        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL("DELETE FROM channel;");
        }
        else {
            SQLiteInstrumentation.execSQL(db, "DELETE FROM channel;");
        }
        // sqlite_sequence holds the last AUTOINCREMENT value per table; setting it to 0 for
        // channel restarts that count.
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(
                    "update sqlite_sequence set seq=0 where name='channel'");
        }
        else {
            SQLiteInstrumentation.execSQL(db,
                    "update sqlite_sequence set seq=0 where name='channel'");
        }
        try {
            // Selected items get selected 1 and an orderId equal to their index; for example, a
            // list of three gets orderIds 0, 1 and 2.
            for (i=0;i<selectedChannels.size();i++) {

                ChannelItem channel = selectedChannels.get(i);
                channel.setOrderId(i);
                channel.setSelected(1);
                ContentValues values = new ContentValues();
                values.put("name", channel.getName());
                values.put("id", channel.getId());
                values.put("orderId",channel.getOrderId());
                values.put("selected",channel.getSelected());
                values.put("url",channel.getUrl());
                values.put("nodepic",channel.getNodePic());
                values.put("nodetype",channel.getNodeType());
                long rel=-1;

                if(!(db instanceof SQLiteDatabase)) {
                    rel = db.insert("channel", null, values);
                }
                else {
                    rel = SQLiteInstrumentation.insert(db, "channel", null, values);
                }
                int flag=0;
                if (rel < (-1))
                    flag = -1;
                else if (rel == (-1))
                    flag = 0;
                else
                    flag = 1;

            }
            // The other list restarts orderId at 0 and gets selected 0, so two rows can share an
            // orderId and only the selected value tells them apart.
            for (i=0;i<otherChannels.size();i++) {

                ChannelItem channel = otherChannels.get(i);
                channel.setOrderId(i);
                channel.setSelected(0);
                ContentValues values = new ContentValues();
                values.put("name", channel.getName());
                values.put("id", channel.getId());
                values.put("orderId",channel.getOrderId());
                values.put("selected",channel.getSelected());
                values.put("url",channel.getUrl());
                values.put("nodepic",channel.getNodePic());
                values.put("nodetype",channel.getNodeType());
                long rel=-1;
                if(!(db instanceof SQLiteDatabase)) {
                    rel = db.insert("channel", null, values);
                }
                else {
                    rel = SQLiteInstrumentation.insert(db, "channel", null, values);
                }
                int flag=0;
                if (rel < (-1))
                    flag = -1;
                else if (rel == (-1))
                    flag = 0;
                else
                    flag = 1;

            }
            // Commits the delete, the sequence reset and both insert loops together.
            db.setTransactionSuccessful();// 设置事务成功完成
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(db != null){
                db.endTransaction();
            }
        }
    }

    private void revertSeq() {

    }

}

/*
 * Keeps a viewing history of articles in the SQLite table viewhistory, through one shared instance
 * and a static database handle opened on the first getInstance call. addWatchhistory replaces any
 * row with the same GlobalID, inserts the article with the current time, then deletes older rows
 * beyond the newest 30. selectWatchhistory reads a page newest first and rebuilds NewsListBean
 * objects, undoing the text encoding used on insert. Titles and summaries have single quotes
 * swapped for carets and are JSON-encoded before storage.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HistoryDatabase {
	
	/**
	 * Opened by getInstance and shared by every call; the instance methods assume getInstance has
	 * already run.
	 */
	static SQLiteDatabase db;

	/**
	 * The database is opened lazily here, while the instance comes from the holder class below and
	 * is created once, on first use.
	 */
	public static HistoryDatabase getInstance() {
		if (db == null) {
			db = MyApplication.helper.getWritableDatabase();
		}
		return HistoryDatabaseInstance.instance;
	}

	public void addWatchhistory(String GlobalID, String ArticleType,
			int Showtype, String title, String summary, String photo,
			String photo2, String photo3, String belongChannel, String docFrom) {
		// Deleting the same GlobalID first means a re-viewed article moves to the top with a new
		// time; this call sits outside the try, so its failures reach the caller.
		deleteWatchhistory(GlobalID);
		try {
			
			// No column list is given, so the values must follow the table's column order;
			// Showtype and the timestamp are written as quoted text.
			String sql = "insert into viewhistory values('" + escapeSql(GlobalID) + "'"
					+ ",'" + escapeSql(ArticleType) + "','" + Showtype + "'" + ",'"
					+ escapeSql(JsonUtils.encode(replaceStr(title))) + "','" 
					+ escapeSql(JsonUtils.encode(replaceStr(summary))) + "'" + ",'" + escapeSql(photo)
					+ "'" + ",'" + escapeSql(photo2) + "'" + ",'" + escapeSql(photo3) + "'" + ",'"
					+ escapeSql(JsonUtils.encode(belongChannel)) + "'" + ",'" + escapeSql(JsonUtils.encode(docFrom)) + "'"
					+ ",'" + System.currentTimeMillis() + "')";
			
			if(!(db instanceof SQLiteDatabase)){
				db.execSQL(sql);
			}else{
			SQLiteInstrumentation.execSQL(db, sql);
			}
			
			
			// SQLite reads LIMIT 30,32 as offset 30 and count 32, so rows ranked 31st to 62nd by
			// view time are deleted after every insert.
			Cursor c;
			
			if(!(db instanceof SQLiteDatabase)){
				c = db.rawQuery(
						"select * from viewhistory order by viewtime desc limit 30,32", null);
			}else{
			c = SQLiteInstrumentation.rawQuery(db,
					"select * from viewhistory order by viewtime desc limit 30,32", null);
			}
			if (c != null) {
				try {
				while (c.moveToNext()) {
					String globalid = c.getString(c
							.getColumnIndex("globalid"));
					deleteWatchhistory(globalid);

				}
				} finally {
					c.close();
				}

			}

		} catch (Exception e) {
		}
	}
	/**
	 * Turns each single quote into a caret; selectWatchhistory turns carets back into quotes after
	 * decoding.
	 */
	private String  replaceStr(String str){
		str = str.replace("'","^");
		return str;
	}

	// doubles single quotes so a value cannot end the SQL string literal; null stays "null"
	private static String escapeSql(String str) {
		return String.valueOf(str).replace("'", "''");
	}

	public void deleteWatchhistory(String globalID) {
		String sql = "delete from viewhistory where GlobalID='" + escapeSql(globalID)
				+ "'";
		
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		}else{
		SQLiteInstrumentation.execSQL(db, sql);
		}
	}

	/**
	 * end is used as the LIMIT count, not as an end index: start 0 and end 20 return up to the 20
	 * newest rows.
	 */
	public List<NewsListBean> selectWatchhistory(int start, int end) {
		List<NewsListBean> beans = new ArrayList<NewsListBean>();
		try {
			Cursor c;
			
			if(!(db instanceof SQLiteDatabase)){
				c = db.rawQuery("select * from viewhistory order by viewtime desc limit " + start + "," + end, null);
			}else{
			c = SQLiteInstrumentation.rawQuery(db, "select * from viewhistory order by viewtime desc limit " + start + "," + end, null);
			}
			if (c != null) {
				try {
				while (c.moveToNext()) {
					NewsListBean bean = new NewsListBean();
					String globalid = c.getString(c
							.getColumnIndex("globalid"));
					String articletype = c.getString(c
							.getColumnIndex("articleType"));
					int showtype = c.getInt(c
							.getColumnIndex("showType"));
					String title = c.getString(c
							.getColumnIndex("title"));
					String summary = c.getString(c
							.getColumnIndex("summary"));

					String photo1 = c.getString(c
							.getColumnIndex("photo"));
					String photo2 = c.getString(c
							.getColumnIndex("photo2"));
					String photo3 = c.getString(c
							.getColumnIndex("photo3"));
					String belongchannel = c.getString(c
							.getColumnIndex("belongchannel"));
					String docfrom = c.getString(c
							.getColumnIndex("docfrom"));

					bean.GlobalID = globalid;
					// A non-numeric articleType throws here; the catch below then returns the rows
					// gathered so far.
					bean.ArticleType = Integer.valueOf(articletype);
					bean.ShowType = showtype;
					
					title = JsonUtils.decode(title);
					if(JsonUtils.checkStringIsNull(title)){
						title = title.replace("^","'");
					}
					bean.Title = title;
					
					summary = JsonUtils.decode(summary);
					if(JsonUtils.checkStringIsNull(summary)){
						summary = summary.replace("^","'");
					}
					bean.Summary = summary;
					bean.Photo = photo1;
					bean.Photo2 = photo2;
					bean.Photo3 = photo3;
					bean.BelongChannel = JsonUtils.decode(belongchannel);
					bean.DocFrom = JsonUtils.decode(docfrom);


					//先判断 title不为空和 不为 null 字符串  globelID不能为null 或者null字符串
					if (bean.Title!=null&&bean.GlobalID!=null&&!"null".equals(bean.Title)&&!"null".equals(bean.GlobalID)){
						beans.add(bean);
					}

					// On the first page only, a type-116 marker goes to index 0 once the first
					// valid row is added, and a type-115 marker goes to index 11 once the list
					// reaches 12, which places it after the tenth article; each check fires once
					// because the insert grows the list past the size it tests for.
					if (beans.size()==1&&start==0) {
						bean=new NewsListBean();
						bean.ShowType=116;
						bean.ArticleType=116;
						beans.add(0,bean);

					}
					if (beans.size()==12&&start==0) {
						bean=new NewsListBean();
						bean.ShowType=115;
						bean.ArticleType=115;
						beans.add(11,bean);
					}

				}
				} finally {
					c.close();
				}

			}
		} catch (Exception e) {
		}
		return beans;
	}

	private static final class HistoryDatabaseInstance {
		private static final HistoryDatabase instance = new HistoryDatabase();
	}
}

/*
 * Stores search history, viewed-article history and a channel list in a local SQLite database at
 * schema version 2. onCreate creates the three tables with "create table if not exists". onUpgrade
 * drops all three tables and calls onCreate again, so any version change discards the stored rows.
 * Each statement goes through SQLiteInstrumentation.execSQL when db is an SQLiteDatabase instance,
 * and through db.execSQL otherwise.
 */
package com.torvenia.ourjiangsu.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * 为创建数据库提供的帮助类
 */
@Instrumented
public class OpenHelper extends SQLiteOpenHelper {

	/**
	 * 表名
	 */
	public static final String TABLE_LIVESEARCH = "search";// 查询记录
	public static final String TABLE_VIEWHISTORY = "viewhistory";// 浏览记录
	public static final String TABLE_CHANNEL = "channel";// 频道列表

	/**
	 * Column names of the channel table, for code that reads or writes channel rows.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String NODETYPE = "nodetype";
	public static final String NODEPIC = "nodepic";
	public static final String URL = "url";
	public static final String SELECTED = "selected";
	public Context context;
	/**
	 * Passing version 2 makes the framework call onCreate when the file does not exist yet and
	 * onUpgrade when an existing file has a lower version.
	 */
	public OpenHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, "ourjisngsu.db", null, 2);
		this.context = context;

	}

	public Context getContext() {
		return context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建查询记录的表
		String createSearchTable = "create table if not exists search(seachtext text,time text)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(createSearchTable);
		} else {
			SQLiteInstrumentation.execSQL(db, createSearchTable);
		}

		//浏览记录
		String createVideoInfoDAL = "create table if not exists viewhistory(" +
				"globalid TEXT," +
				"articleType TEXT," +
				"showType Integer," +
				"title TEXT," +
				"summary TEXT," +
				"photo TEXT," +
				"photo2 TEXT," +
				"photo3 TEXT," +
				"belongchannel TEXT," +
				"docfrom TEXT," +
				"viewtime TEXT" +
				")";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(createVideoInfoDAL);
		} else {
			SQLiteInstrumentation.execSQL(db, createVideoInfoDAL);
		}

		// 创建频道的表
		String createfolderTable = "create table if not exists channel("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " id INTEGER ,"
				+ " name TEXT ,"
				+ " orderId INTEGER ,"
				+ " nodetype INTEGER ,"
				+ " nodepic NODEPIC ,"
				+ " url INTEGER , "
				+ " TEXT ,"
				+ " selected SELECTED)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(createfolderTable);
		} else {
			SQLiteInstrumentation.execSQL(db, createfolderTable);
		}

	}

	/**
	 * The drops ignore oldVersion and newVersion, so every upgrade path rebuilds from empty
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS search");
		} else {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS search");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS channel");
		} else {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS channel");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS viewhistory");
		} else {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS viewhistory");
		}
		// The tables are dropped before onCreate runs because "if not exists" would otherwise keep
		// the old table definitions.
		onCreate(db);
	}
}

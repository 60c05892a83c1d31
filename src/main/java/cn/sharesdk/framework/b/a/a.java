package cn.sharesdk.framework.b.a;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.mob.MobSDK;

/**
 * Helper for "sharesdk.db" at schema version 1; the context comes from MobSDK.getContext() when
 * constructed.
 */
@Instrumented
public class a extends SQLiteOpenHelper {

	public a() {
		super(MobSDK.getContext(), "sharesdk.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(" create table  message("
					+ "_id integer primary key autoincrement,"
					+ "post_time timestamp not null, "
					+ "message_data text not null);");
		} else {
			// A non-null db always takes this branch, so the table is created through
			// SQLiteInstrumentation.
			SQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					" create table  message("
							+ "_id integer primary key autoincrement,"
							+ "post_time timestamp not null, "
							+ "message_data text not null);");
		}
	}

	/**
	 * The version is fixed at 1, so this is never called and the schema never changes.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public synchronized void close() {
		super.close();
	}

}

/*
 * Writes log messages to Android logcat, first checking the global switch in ConfigManager and
 * then an integer level from 1 to 5. debug needs level exactly 5, the info calls need at least 3,
 * warn at least 2 and error at least 1. infoDhx and infoBfc log under the fixed tags "DHX" and
 * "BFC" instead of TAG.
 */
package com.welvilio.log;

import android.util.Log;
import com.welvilio.config.ConfigManager;

/**
 *
  日志记录类
 *
 */

public class AndroidLogger implements AgentLog {

	/**
	 * Log.DEBUG is 3, so info, warn and error are printed by default, while debug stays silent
	 * until setLevel(5).
	 */
	private int level = Log.DEBUG;

	public AndroidLogger() {

	}

	private final static String TAG = "BRSDK-Agent";

	@Override
	public void debug(String message) {

		// The global switch is read on every call, so toggling it in ConfigManager takes effect
		// immediately without rebuilding the logger.
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		// This is an exact match rather than a threshold, so at level 4 debug output is still
		// suppressed.
		if (level == 5) {
			Log.d(TAG, message);
		}
	}

	@Override
	public void info(String message) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		if (level >= 3) {
			Log.i(TAG, message);
		}
	}
	
	@Override
	public void infoDhx(String message) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}
		
		if (level >= 3) {
			Log.i("DHX", message);
		}
	}

	@Override
	public void infoBfc(String message) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		if (level >= 3) {
			Log.i("BFC", message);
		}
	}

	@Override
	public void warn(String message) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		if (level >= 2) {
			Log.w(TAG, message);
		}
	}

	@Override
	public void error(String message) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		if (level >= 1) {
			Log.e(TAG, message);
		}
	}

	@Override
	public void error(String message, Throwable t) {
		if (!ConfigManager.getInstance().isLogEnabled()) {
			return;
		}

		if (level >= 1) {
			Log.e(TAG, message, t);
		}
	}

	@Override
	public void setLevel(int level) {
		// Values outside 1..5 are rejected and leave the current level unchanged, e.g. setLevel(0)
		// throws and the level stays at 3.
		if (level > 5 || level < 1) {
			throw new IllegalArgumentException(
					"Log level is not between ERROR and DEBUG");
		}

		this.level = level;
	}

}

/*
 * Writes timestamped log records to a file as lines of the form "yyyy-MM-dd HH:mm:ss [level]
 * message", flushing after each one. The constructor creates the file if it is missing and opens
 * it without append, so existing content is truncated. The level rules match the logcat logger,
 * and infoDhx and infoBfc are both written with the plain "info" label.
 */
package com.welvilio.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  将日志输出到文件中
 * 
 */

public class FileLogger implements AgentLog {

	/**
	 * The default of 3 suppresses debug records until setLevel(5) is called.
	 */
	private int level = 3;

	private final PrintWriter writer;
	private SimpleDateFormat dateFormat;
	/**
	 * A single Date is reused and reset to the current time for each record, instead of allocating
	 * a new one per call.
	 */
	private Date date;

	public FileLogger(String fileName) {

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date = new Date();

		final File testFile = new File(fileName);
		try {
			if (!testFile.exists()) {
				testFile.createNewFile();
			}
			// Because FileOutputStream is opened without the append flag, any previous log content
			// is lost on construction.
			writer = new PrintWriter(new FileOutputStream(fileName));
		} catch (Exception e) {
			// Any I/O failure is wrapped in an unchecked exception, so the constructor either
			// opens the writer or throws.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void debug(String message) {

		if (level == 5) {
			writeRecord("debug", message);
		}
	}

	private void writeRecord(String level, String value) {

		date.setTime(System.currentTimeMillis());
		try {
			// For example, writeRecord("warn", "x") writes "<timestamp> [warn] x" followed by a
			// newline.
			writer.write(dateFormat.format(date) + " [" + level + "] " + value + "\n");
			writer.flush();
		} catch (Throwable e) {
			// On failure the stack trace goes to stderr, and then the exception message is written
			// in place of the original value, under the same label.
			e.printStackTrace();

			if (writer != null) {
				writer.write(dateFormat.format(date) + " [" + level + "] " + e.getMessage() + "\n");
				writer.flush();
			}
		}

	}

	@Override
	public void info(String message) {

		if (level >= 3) {
			writeRecord("info", message);
		}
	}
	
	
	@Override
	public void infoDhx(String message) {

		if (level >= 3) {
			writeRecord("info", message);
		}
	}

	@Override
	public void infoBfc(String message) {

		if (level >= 3) {
			writeRecord("info", message);
		}
	}

	@Override
	public void warn(String message) {

		if (level >= 2) {
			writeRecord("warn", message);
		}
	}

	@Override
	public void error(String message) {

		if (level >= 1) {
			writeRecord("error", message);
		}
	}

	@Override
	public void error(String message, Throwable t) {

		if (level >= 1) {

			writeRecord("error", message);
			// The stack trace is printed into the same file directly after the record line and is
			// flushed explicitly.
			t.printStackTrace(writer);
			writer.flush();

		}
	}

	@Override
	public void setLevel(int level) {

		if (level > 5 || level < 1) {
			throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
		}

		this.level = level;
	}

}

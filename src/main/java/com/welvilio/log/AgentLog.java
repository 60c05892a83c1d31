package com.welvilio.log;

/**
 * 日志接口, levels run from 1 (errors only) to 5 (everything).
 */
public interface AgentLog {

	void setLevel(int level);

	void debug(String message);

	void info(String message);

	void infoDhx(String message);

	void infoBfc(String message);

	void warn(String message);

	void error(String message);

	void error(String message, Throwable t);

	/** The finest detail, written at debug level. */
	default void verbose(String message) {
		debug(message);
	}

	default void log(String message) {
		info(message);
	}
}

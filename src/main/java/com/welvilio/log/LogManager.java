package com.welvilio.log;

/**
 *  Android 端
 *  用来管理tags日志输出类
 *  
 */

public class LogManager {

	private static DelegatingLogger delegate = new DelegatingLogger();

	/**
	 * 返回日志管理类
	 * 
	 * @return
	 */
	public static AgentLog getLogger() {
		return delegate;
	}

	/**
	 * 提供给外部 自定义日志管理类
	 * 
	 * @param logger
	 */
	public static void setLogger(AgentLog logger) {
		// Swaps the target inside the one shared delegate, so loggers already handed out follow
		// it.
		delegate.setDelegate(logger);
	}

}

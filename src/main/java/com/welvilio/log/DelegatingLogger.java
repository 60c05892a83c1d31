/*
 * Forwards each logging call to a replaceable target, which starts as a NoOpLogger, so messages
 * are dropped until setDelegate supplies a real logger. The swap and every forwarded call lock on
 * this object, so a swap waits for any call already in progress.
 */
package com.welvilio.log;

/**
 *  代理日志打印类
 * 
 */

public class DelegatingLogger implements AgentLog {

	private AgentLog delegate = new NoOpLogger();

	public void setDelegate(AgentLog logger) {

		synchronized (this) {
			// Passing null here makes every later call throw NullPointerException, because nothing
			// checks the field before use.
			this.delegate = logger;
		}
	}

	@Override
	public void debug(String message) {

		synchronized (this) {
			delegate.debug(message);
		}
	}

	@Override
	public void info(String message) {
		synchronized (this) {
			delegate.info(message);
		}
	}
	
	@Override
	public void infoDhx(String message) {
		synchronized (this) {
			// infoDhx and infoBfc are forwarded to the target's own variants.
			delegate.infoDhx(message);
		}
	}

	@Override
	public void infoBfc(String message) {
		synchronized (this) {
			delegate.infoBfc(message);
		}
	}

	@Override
	public void warn(String message) {
		synchronized (this) {
			delegate.warn(message);
		}
	}

	@Override
	public void error(String message) {
		synchronized (this) {
			delegate.error(message);
		}
	}

	@Override
	public void error(String message, Throwable t) {
		synchronized (this) {
			delegate.error(message, t);
		}
	}

	@Override
	public void setLevel(int level) {
		synchronized (this) {
			// The level goes only to the current target, so a later setDelegate call does not
			// carry this level over to the new logger.
			delegate.setLevel(level);
		}
	}

}

/*
 * Implements every logging method as an empty body and ignores level changes, so all output is
 * discarded; DelegatingLogger uses it as its initial target.
 */
package com.welvilio.log;

/** 
 * 空实现，丢弃所有日志
 * 
 */
public class NoOpLogger implements AgentLog {

	@Override
	public void setLevel(int level) {
	}

	@Override
	public void debug(String message) {

	}

	@Override
	public void error(String message, Throwable t) {
		
	}

	@Override
	public void info(String message) {
		
	}
	
	@Override
	public void infoDhx(String message) {
		
	}

	@Override
	public void infoBfc(String message) {
		
	}

	@Override
	public void warn(String message) {
		
	}

	@Override
	public void error(String message) {
		
	}

}

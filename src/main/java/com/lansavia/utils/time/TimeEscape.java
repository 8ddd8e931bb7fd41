package com.lansavia.utils.time;

public class TimeEscape {

	private long t;
	
	public TimeEscape() {
		t = System.currentTimeMillis();
	}
	
	public TimeEscape(long time) {
		t = time;
	}
	
	public void setTime() {
		t = System.currentTimeMillis();
	}
	
	public void setTime(long time) {
		t = time;
	}
	
	public long startedTime() {
		return t;
	}
	
	public long escaped() {
		return System.currentTimeMillis() - t;
	}
	
	/**
	 * 
	 * @param timeout
	 * @return true if timed out or time escaped passed-in timeout, otherwise, false will return.
	 */
	public boolean isTimedOut(long timeout) {
		long escaped = escaped();
		// A negative elapsed time, seen when the clock has moved backwards since t, also counts as
		// timed out.
		return escaped >= timeout || escaped < 0;
	}
}

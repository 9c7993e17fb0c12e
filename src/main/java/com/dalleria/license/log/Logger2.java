/*
 * Minimal console logger: info and debug print to standard output only after setFLAG(true), while
 * error always prints to standard error.
 */
package com.dalleria.license.log;

public final class Logger2 {

	/**
	 * Static, so one switch governs every caller in the JVM; it starts off.
	 */
	private static boolean LOG_FLAG = false;

	public static void setFLAG(boolean flag) {
		Logger2.LOG_FLAG = flag;
	}
	
	public static boolean isFLAG() {
		return LOG_FLAG;
	}

	public static void info(String msg) {
		
		if(LOG_FLAG)
			System.out.println(msg);
	}
	
	public static void debug(String msg) {
		
		if(LOG_FLAG)
			System.out.println(msg);
	}
	
	public static void error(String msg) {
		System.err.println(msg);
	}

}

package com.galriria.entity;

/**
 * Call-log row grouped by number
 */
public class CallLogDataBean {
	/**
	 * The name as shown, and the number the entries are grouped by.
	 */
	public String displayNameCallLog;
	public String numberCallLog;
}

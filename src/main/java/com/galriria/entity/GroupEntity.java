package com.galriria.entity;

/**
 * Group (mass message) of numbers
 */
public class GroupEntity {
	/**
	 * Stored in its own column, apart from the members list.
	 */
	public int memberCount;
	// comma list
	public String members;
}

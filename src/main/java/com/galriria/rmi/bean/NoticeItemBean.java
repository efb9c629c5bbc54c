/*
 * Plain holder of one notice's title and content.
 */
package com.galriria.rmi.bean;

/**
 * Notice entry
 */
public class NoticeItemBean {
	public String title;
	public String content;
}

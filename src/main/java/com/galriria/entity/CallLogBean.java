package com.galriria.entity;

/**
 * Single call-log entry
 */
public class CallLogBean {
}

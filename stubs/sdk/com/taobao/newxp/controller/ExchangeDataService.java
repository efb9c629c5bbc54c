// Stand-in for the Alimama newxp ads data source: does nothing.
package com.taobao.newxp.controller;

public class ExchangeDataService {
	public ExchangeDataService(String slotId) {}
}

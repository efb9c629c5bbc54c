/*
 * Fetches the packages on sale and builds them as the reply is parsed. Each <combo> start tag
 * appends a new Combo and remembers it, so every <payChannel> after it lands in that combo. Tags
 * are compared in lowercase because the base class lowercases them.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.Combo;
import com.galriria.rmi.bean.GetComboListResp;
import com.galriria.rmi.bean.PayChannel;

/**
 * Packages on sale: <result code=/><combo item= amount= title= desc=><payChannel name= payCode=/>*</combo>*
 */
public class GetComboList extends XmlRequest {
	// read by SetCallDisplay's caller even when the request failed
	protected GetComboListResp resp = new GetComboListResp();
	private Combo combo;

	public GetComboList(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		// A fresh response on each call keeps combos from an earlier submit out of this one.
		resp = new GetComboListResp();
		return post("GetComboList", null);
	}

	public GetComboListResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			resp.iCode = code;
		} else if (tag.equals("combo")) {
			combo = new Combo();
			combo.iItem = attr("item");
			combo.iAmount = intAttr("amount");
			combo.iTitle = attr("title");
			combo.iDesc = attr("desc");
			resp.combos.add(combo);
		} else if (tag.equals("paychannel")) {
			PayChannel channel = new PayChannel();
			channel.name = attr("name");
			channel.payCode = attr("payCode");
			combo.payChannels.add(channel);
		}
	}
}

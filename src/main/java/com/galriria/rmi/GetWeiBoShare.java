/*
 * Fetches the share text for Weibo, taking the result code and the three <share> attributes into a
 * new response object on each submit.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.GetWeiBoShareResp;

/**
 * Text to share on Weibo: <result code=/><share url= content= imgUrl=/>
 */
public class GetWeiBoShare extends XmlRequest {
	private GetWeiBoShareResp resp;

	public GetWeiBoShare(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		resp = new GetWeiBoShareResp();
		return post("GetWeiBoShare", null);
	}

	public GetWeiBoShareResp getResp() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			// Copies the code the base class parsed from this same tag just before it called
			// start().
			resp.iCode = code;
		} else if (tag.equals("share")) {
			resp.iURL = attr("url");
			resp.iContent = attr("content");
			resp.iImgURL = attr("imgUrl");
		}
	}
}

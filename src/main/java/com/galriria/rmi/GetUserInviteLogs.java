/*
 * Fetches one page of the user's invite log. The constructor builds the URL once. doSubmit
 * replaces the invite list, posts the base JSON request with the page number and pull-parses the
 * reply: the result element sets code, and each UserInvite element adds one entry. getCode and
 * getUserInvites read the outcome after doSubmit.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.UserInvite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetUserInviteLogs {

	private Context context;
	private String Interface = "/MobileInterface/GetUserInviteLogs";
	private StringBuffer url = new StringBuffer();
	/**
	 * Stays 0 until a result element with a code is parsed, and keeps the earlier value if a later
	 * reply lacks one.
	 */
	private int code;
	/**
	 * A new list for each doSubmit: the invites of the page asked for.
	 */
	private List<UserInvite> userInvites = new ArrayList<UserInvite>();
	
	public int getCode() {
		return code;
	}

	public List<UserInvite> getUserInvites() {
		return userInvites;
	}

	public GetUserInviteLogs(Context context){
		this.context = context;
		url.append(GlobalVariable.getServerUrl(context));
		url.append(Interface);
	}
	
	/**
	 * Asks for one page (from 1) of the invites.
	 */
	public boolean doSubmit(int page){
		boolean ret = false;
		userInvites = new ArrayList<UserInvite>();
		try {
			JSONObject jsonObject= HttpUtils.getBaseJsonObject();
			// Sent under the "Page" key.
			jsonObject.put("Page", page);
			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context,jsonObject, this.url.toString());
			InputStream is = HttpUtils.getPlaintextInputStreamFromHttpEntity(entity);
			// XML and IO errors in parserXml reach the catch below, so a broken body gives false.
			parserXml(is);
			
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void parserXml(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Element and attribute names here are matched case-insensitively.
					if ("result".equalsIgnoreCase(parser.getName())) {
						int count = parser.getAttributeCount();

						for (int i = 0; i < count; i++) {
							String field_name = parser.getAttributeName(i);
							if (field_name.equalsIgnoreCase("code")) {
								String s = parser.getAttributeValue(i);
								// A non-numeric code throws NumberFormatException, which reaches
								// doSubmit's catch and gives false.
								code = Integer.valueOf(s);
							}
						}
						break;
					} else if ("UserInvite".equalsIgnoreCase(parser.getName())) {
						UserInvite userInvite = new UserInvite();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String field_name = parser.getAttributeName(i);
							if ("userPhone".equalsIgnoreCase(field_name)) {
								String s = parser.getAttributeValue(i);
								userInvite.userPhone = s;
							}else if("createTime".equalsIgnoreCase(field_name)){
								String s = parser.getAttributeValue(i);
								userInvite.createTime = s ;
							}else if("earnIntegral".equalsIgnoreCase(field_name)){
								String s = parser.getAttributeValue(i);
								userInvite.earnIntegral = s ;
							}
						}
						
						// Attributes that are absent leave their fields at the defaults. Entries
						// stay in document order.
						userInvites.add(userInvite);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Rethrown so that doSubmit returns false. Invites added before the error stay in the
			// list.
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
}

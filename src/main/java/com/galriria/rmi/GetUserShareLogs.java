/*
 * Requests the user's share records from the GetUserShareLogs endpoint, optionally filtered by
 * share type, and parses the XML reply with a pull parser. The "result" code attribute is stored
 * in a field, and each UserShare element becomes a UserShare added to the shared
 * GlobalVariable.userShares list. That list is global state that is cleared at the start of every
 * parse, so callers read it after dosubmit returns; getCode reports the last parsed code.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.UserShare;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 取共享记录列表
 */
public class GetUserShareLogs {

	private Context context;
	
	private StringBuffer url = new StringBuffer();
	
	private String Interface ="/MobileInterface/GetUserShareLogs";
	
	/**
	 * Stays -1 until a result element with a code attribute is parsed, and is not reset between
	 * calls, so a later reply without a code keeps the earlier value.
	 */
	private int code = -1;

	public GetUserShareLogs(Context context) {
		this.context = context;
		// The URL is built once here, so the server address is read at construction time.
		url.append(GlobalVariable.getServerUrl(context));
		url.append(Interface);
	}
	
	public int getCode(){
		return code;
	}
	
	/**
	 * Returns true when the request completes, even if the XML is malformed, because parserXml
	 * catches its own XML and IO errors; a non-numeric code throws from parserXml and gives false.
	 */
	public boolean dosubmit(String shareType) {
		boolean result = false;
		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			// A null shareType leaves the key out, so the request carries only the base fields.
			if (shareType != null) {
				jsonObject.put("ShareType", shareType);
			}
			
			HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(context, jsonObject, url.toString());
			InputStream inputStream = HttpUtils.getPlaintextInputStreamFromHttpEntity(httpEntity);
			parserXml(inputStream);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void parserXml(InputStream inputStream) {
		// Cleared before parsing so entries from an earlier call never mix with this reply.
		GlobalVariable.userShares.clear();
		
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("result".equalsIgnoreCase(xmlPullParser.getName())) {
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							if (xmlPullParser.getAttributeName(i).equalsIgnoreCase("code")) {
								// Integer.valueOf throws NumberFormatException on a non-numeric
								// code; it is not caught here and reaches dosubmit.
								code = Integer.valueOf(xmlPullParser.getAttributeValue(i));
								// A code of 0 clears the list again, so any UserShare elements
								// read before the result element are dropped.
								if (code == 0) {
									GlobalVariable.userShares.clear();
								}
							}
						}
						
					} else if ("UserShare".equalsIgnoreCase(xmlPullParser.getName())) {
						// Attribute names are matched case-insensitively; attributes that are
						// absent keep the UserShare defaults.
						UserShare userShare = new UserShare();
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = xmlPullParser.getAttributeName(i);
							if ("userID".equalsIgnoreCase(attrName)) {
								String userID = xmlPullParser.getAttributeValue(i);
								userShare.userID = userID;
							} else if ("createTime".equalsIgnoreCase(attrName)) {
								String createTime = xmlPullParser.getAttributeValue(i);
								userShare.createTime = createTime;
							} else if ("shareFee".equalsIgnoreCase(attrName)) {
								String shareFee = xmlPullParser.getAttributeValue(i);
								userShare.shareFee = shareFee;
							} else if ("shareType".equalsIgnoreCase(attrName)) {
								String shareType = xmlPullParser.getAttributeValue(i);
								userShare.shareType = shareType;
							}
						}
						// Added in document order.
						GlobalVariable.userShares.add(userShare);
					}
					break;

				default:
					break;
				}
				
				event = xmlPullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

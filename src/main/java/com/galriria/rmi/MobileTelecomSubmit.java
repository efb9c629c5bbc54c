/*
 * Submits a payment order (amount, pay type, payer ID and quantity) to the MobileTelecomSubmit
 * endpoint and parses the XML reply with a pull parser into a MobileTelecomSubmitResp. The code
 * comes from the result element's attribute, and appSecret, appID and orderNo come from element
 * text. Callers read getResp after doSubmit; it stays null until a reply with a result code has
 * been parsed.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.MobileTelecomSubmitResp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 提交支付订单，获取appID、appSecret和订单号
 */
public class MobileTelecomSubmit {

	private static String InterfaceUrl = "/MobileInterface/MobileTelecomSubmit";

	/**
	 * Not reset at the start of doSubmit, so an earlier response remains if a new reply has no
	 * result code.
	 */
	private MobileTelecomSubmitResp resp;

	public StringBuffer url = new StringBuffer();

	private Context context;

	public MobileTelecomSubmit(Context context) {
		this.context = context;
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);
	}

	public MobileTelecomSubmitResp getResp() {
		return resp;
	}


	/**
	 * Returns true when the request completes; XML and IO errors are caught inside parserXML,
	 * while runtime exceptions from parsing reach the catch here and give false.
	 */
	public boolean doSubmit(String amount, int payType, String payUserId,
			int quantity, String subject) {

		boolean result = false;

		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			jsonObject.put("Amount", amount);
			jsonObject.put("PayType", payType + "");
			// String concatenation turns a null payUserId into the text "null".
			jsonObject.put("PayUserID", payUserId + "");
			jsonObject.put("Quantity", quantity + "");
			HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(context,
					jsonObject, url.toString());
			InputStream inputStream = HttpUtils
					.getPlaintextInputStreamFromHttpEntity(httpEntity);
			parserXML(inputStream);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void parserXML(InputStream inputStream) {
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (xmlPullParser.getName().equalsIgnoreCase("result")) {
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String s = xmlPullParser.getAttributeName(i);
							if (s.equalsIgnoreCase("code")) {
								// A new object is made at each code attribute, so fields read
								// before it are discarded; the result element has to come before
								// appSecret, appID and orderNo.
								resp = new MobileTelecomSubmitResp();
								String strCode = xmlPullParser
										.getAttributeValue(i);
								// Integer.valueOf throws NumberFormatException on a non-numeric
								// code, which propagates to doSubmit.
								int code = Integer.valueOf(strCode);
								resp.code = code;
							}
						}
					} else if (xmlPullParser.getName().equalsIgnoreCase(
							"appSecret")) {
						// nextText reads the element text and leaves the parser on the end tag, so
						// next() then moves past it.
						String appSecret = xmlPullParser.nextText();
						resp.appSecret = appSecret;
					} else if (xmlPullParser.getName().equalsIgnoreCase("appID")) {
						String appID = xmlPullParser.nextText();
						resp.appID = appID;
					} else if (xmlPullParser.getName().equalsIgnoreCase(
							"orderNo")) {
						String orderNo = xmlPullParser.nextText();
						resp.orderNo = orderNo;
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				default:
					break;
				}
				eventCode = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

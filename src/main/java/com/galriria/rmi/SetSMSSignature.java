/*
 * Sends an SMS signature to the SetSMSSignature endpoint, using the application context, and
 * returns the code attribute of the reply's result element. The instance is its own SAX handler:
 * startElement writes iRet during parse, and doSubmit returns it, or -1 on failure.
 */
package com.galriria.rmi;

import android.app.ProgressDialog;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.SaveCallApplication;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 设置短信签名
 */
public class SetSMSSignature extends DefaultHandler {
	private static String InterfaceUrl = "/MobileInterface/SetSMSSignature";
	/**
	 * Shared by all instances; a parser is created from it at each call.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	ProgressDialog dialog;
	/**
	 * Reset to -1 at each call, so a response without a code gives -1.
	 */
	int iRet = -1;

	/**
	 * Returns the code from the last result element parsed; if several result elements appear, the
	 * last one wins.
	 */
	public int doSubmit(String sign) {
		iRet = -1;
		StringBuffer url = new StringBuffer();
		// Uses the application-wide context, so callers do not pass a Context.
		url.append(GlobalVariable.getServerUrl(SaveCallApplication.appContext));
		url.append(InterfaceUrl);

		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			jsonObject.put("Signature", sign);
			HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(
					SaveCallApplication.appContext, jsonObject,
					url.toString());
			InputSource inputSource = HttpUtils
					.getPlaintextInputSourceFromHttpEntity(httpEntity);
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputSource, this);

		} catch (Exception e) {
			// Any exception, including one after a code was already read, makes the method return
			// -1.
			iRet = -1;
		}
		return iRet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only the code attribute of result elements is used; every other element is ignored.
		if (localName.equalsIgnoreCase("result")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if (attributes.getLocalName(i).equalsIgnoreCase("code")) {
					iRet = Tools.stringToInt(attributes.getValue(i));
				}
			}
		}
	}
}

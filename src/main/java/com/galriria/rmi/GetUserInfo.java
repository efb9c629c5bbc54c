/*
 * Looks up user information on the server, either by a list of contact phone numbers or by one
 * internal number. Both public entry points go through doSubmit, which returns false at once when
 * GlobalVariable.isAccessToUploadContact is off. Otherwise it posts the base JSON request with one
 * key added and SAX-parses the reply into a fresh UserInfoResp through this handler. startElement
 * stores the result code and count and adds one UserInfo per user element, which getResult hands
 * out.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Tools;
import com.galriria.entity.UserInfo;
import com.galriria.entity.ZLTContact;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.UserInfoResp;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetUserInfo extends DefaultHandler {
	private static String InterfaceUrl = "/MobileInterface/GetUserInfo";
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	private UserInfoResp resp = null;
	private Context context;
	/**
	 * Set to true by doSubmitByUsernumber; nothing in this class resets it.
	 */
	boolean isUserNumber = false;

	public GetUserInfo(Context context) {
		this.context = context;
	}

	/**
	 * Numbers 111 and 222 are sent as "111,222"; an empty contact list sends no number.
	 */
	public boolean doSubmitByContacts(List<ZLTContact> contacts) {
		StringBuilder phoneNumbers = new StringBuilder();
		for (ZLTContact contact : contacts) {
			phoneNumbers.append(contact.phoneNumber).append(',');
		}
		if (phoneNumbers.length() > 0)
			phoneNumbers.deleteCharAt(phoneNumbers.length() - 1);

		return doSubmit("MobileNumbers", phoneNumbers.toString());
	}

	public boolean doSubmitByUsernumber(String usernumber) {
		isUserNumber = true;
		// The number is sent unchanged under the InternalNumbers key.
		return doSubmit("InternalNumbers", usernumber);
	}

	private boolean doSubmit(String key, String value) {
		boolean iRet = false;
		// Returns before resp is replaced, so getResult then gives the previous call's result, or
		// null if there was none.
		if(!GlobalVariable.isAccessToUploadContact)
			return false;
		resp = new UserInfoResp();
		StringBuffer url = new StringBuffer();
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);

		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			// The key picks the lookup mode: MobileNumbers for contact lists or InternalNumbers
			// for a single user number.
			jsonObject.put(key, value);

			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context,jsonObject,
					url.toString());
			SAXParser parser = factory.newSAXParser();
			InputSource is = HttpUtils
					.getPlaintextInputSourceFromHttpEntity(entity);
			parser.parse(is, this);
			iRet = true;
		}

		catch (Exception e) {
			iRet = false;
			LogUtil.e("getUserInfo异常"+e.toString());
		}

		return iRet;
	}

	public UserInfoResp getResult() {
		return this.resp;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("result")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				if (attName.equalsIgnoreCase("code")) {
					resp.iResult.iCode = Tools.stringToInt(attributes
							.getValue(i));
				} else if (attName.equalsIgnoreCase("count")) {
					resp.iResult.iCount = Tools.stringToInt(attributes
							.getValue(i));
				}
			}
			// Handling of a result element ends here; other elements go on to the user check.
			return;
		}
		if (localName.equalsIgnoreCase("user")) {
			UserInfo userInfo = new UserInfo();
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				if (attName.equalsIgnoreCase("number")) {
					userInfo.phoneNumber = Tools.nullToString(attributes
							.getValue(i));
				} else if (attName.equalsIgnoreCase("internalNumber")) {
					userInfo.userNumber = Tools.nullToString(attributes
							.getValue(i));
				} else if (attName.equalsIgnoreCase("fullnumber")) {
					userInfo.fullNumber = Tools.nullToString(attributes
							.getValue(i));
				} else if (attName.equalsIgnoreCase("imSupport")) {
					// imSupport and directcall become ints through Tools.stringToInt, while the
					// number fields go through Tools.nullToString.
					userInfo.chat = Tools.stringToInt(attributes.getValue(i));
				} else if (attName.equalsIgnoreCase("directcall")) {
					userInfo.directCall = Tools.stringToInt(attributes
							.getValue(i));
				}
			}

			// One entry per user element, kept in document order.
			resp.info.add(userInfo);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}

}

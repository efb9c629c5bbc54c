/*
 * Sends a registration request carrying GlobalVariable's credentials and device fields, then fills
 * an AuthenticationResp as XmlRequest reports each element. start reads the attributes of the
 * user, config, roaming, mobile, phone, chat and codec elements, and end reads the result text.
 * Two config flags are also copied straight into GlobalVariable during parsing, but only when the
 * reply includes them.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.Tools;
import com.galriria.entity.SipCodec;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.AuthenticationResp;

import org.json.JSONObject;

/**
 * Registration with GlobalVariable.Mobile/Password; the reply has the UserLogin shape plus
 * <user mobile=>
 */
public class Authentication extends XmlRequest {
	protected AuthenticationResp resp;

	public Authentication(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		// A fresh response is made on each submit, so getResult reflects only the latest reply;
		// before the first doSubmit it returns null.
		resp = new AuthenticationResp();
		return post("Authentication", new JSONObject(), "Mobile", GlobalVariable.Mobile, "Password",
				GlobalVariable.Password, "UA", GlobalVariable.UA, "SMSC", GlobalVariable.SMSC, "Version",
				GlobalVariable.Version, "Locale", GlobalVariable.Locale, "IMEI", GlobalVariable.IMEI, "IMSI",
				GlobalVariable.IMSI, "CellID", String.valueOf(GlobalVariable.CellID), "LAC",
				String.valueOf(GlobalVariable.LAC), "NetworkName", GlobalVariable.NetworkName, "CarrierName",
				GlobalVariable.CarrierName, "ReferrerID", String.valueOf(GlobalVariable.ReferrerID), "AgentID",
				String.valueOf(GlobalVariable.AgentID), "SalesID", String.valueOf(GlobalVariable.SalesID),
				"ClientType", GlobalVariable.ClientType, "SupportSip", String.valueOf(GlobalVariable.SupportSip),
				"SupportIM", String.valueOf(GlobalVariable.SupportIM), "InstallFlag",
				GlobalVariable.registerInstallFlag ? "1" : "0");
	}

	public AuthenticationResp getResult() {
		return resp;
	}

	// null when the attribute is missing
	private Boolean boolAttr(String name) {
		String v = attr(name);
		// Three states: a Boolean from the attribute text, or null when the attribute is absent,
		// so callers can tell a missing flag from false.
		return v == null ? null : Tools.nullToBoolean(v);
	}

	@Override
	protected void start(String tag) {
		AuthenticationResp.Config c = resp.iConfig;
		AuthenticationResp.Phone p = resp.iPhone;
		if (tag.equals("user")) {
			resp.iUserID = intAttr("id");
			resp.iSessionKey = attr("sessionkey");
			resp.iMobile = attr("mobile");
		} else if (tag.equals("config")) {
			c.iServicePhone = attr("ServicePhone");
			c.iSetCallerDisplay = boolAttr("SetCallerDisplay");
			c.iPreferentialInfo = attr("PreferentialInfo");
			c.iUserRecommend = attr("UserRecommend");
			c.iEnableSignIn = boolAttr("EnableSignIn");
			c.iVerifiedCallerFlag = boolAttr("VerifiedCallerFlag");
			c.iSmsSignature = attr("SmsSignature");
			c.iDisplayCallerFlag = boolAttr("DisplayCallerFlag");
			c.iServiceTime = attr("ServiceTime");
			c.iEnableIntegralWall = boolAttr("enableIntegralWall");
			c.iEnableReviewing = boolAttr("enableReviewing");
			// The null checks keep the stored global flags when the server omits the attribute.
			if (c.iEnableIntegralWall != null)
				GlobalVariable.iEnableIntegralWall = c.iEnableIntegralWall;
			if (c.iEnableReviewing != null)
				GlobalVariable.iEnableReviewing = c.iEnableReviewing;
		} else if (tag.equals("roaming")) {
			c.iDefaultNumber = attr("DefaultNumber");
		} else if (tag.equals("mobile")) {
			// Each mobile element adds one entry keyed by Number, and a repeated number overwrites
			// the earlier Verified value. Both attributes pass through Tools.nullToString.
			c.iMobile.put(Tools.nullToString(attr("Number")), Tools.nullToString(attr("Verified")));
		} else if (tag.equals("phone")) {
			p.iSipServer = attr("SipServer");
			// Attribute names match case-sensitively, so sipAccount and sipPassword are read in
			// lower camel case while SipServer and SipPort are capitalized.
			p.iSipAccount = attr("sipAccount");
			p.iSipPassword = attr("sipPassword");
			p.iStunServer = attr("StunServer");
			p.iSipPort = intAttr("SipPort");
			p.iEnableICE = intAttr("EnableICE");
		} else if (tag.equals("chat")) {
			// Chat attributes are parsed into resp.iChat by the inherited chat helper.
			chat(resp.iChat);
		} else if (tag.equals("codec")) {
			SipCodec codec = new SipCodec();
			codec.name = attr("Name");
			codec.type = attr("Type");
			codec.priority = attr("Priority");
			// Codecs are appended in document order. Priority is kept as a string, and the list is
			// not sorted here.
			p.sipCodecList.add(codec);
		}
	}

	@Override
	protected void end(String tag, String text) {
		if (tag.equals("result"))
			resp.iResult = Tools.stringToInt(text);
	}
}

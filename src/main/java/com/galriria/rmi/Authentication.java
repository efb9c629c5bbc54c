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
	private Boolean b(String name) {
		String v = a(name);
		return v == null ? null : Tools.nullToBoolean(v);
	}

	@Override
	protected void start(String tag) {
		AuthenticationResp.Config c = resp.iConfig;
		AuthenticationResp.Phone p = resp.iPhone;
		if (tag.equals("user")) {
			resp.iUserID = n("id");
			resp.iSessionKey = a("sessionkey");
			resp.iMobile = a("mobile");
		} else if (tag.equals("config")) {
			c.iServicePhone = a("ServicePhone");
			c.iSetCallerDisplay = b("SetCallerDisplay");
			c.iPreferentialInfo = a("PreferentialInfo");
			c.iUserRecommend = a("UserRecommend");
			c.iEnableSignIn = b("EnableSignIn");
			c.iVerifiedCallerFlag = b("VerifiedCallerFlag");
			c.iSmsSignature = a("SmsSignature");
			c.iDisplayCallerFlag = b("DisplayCallerFlag");
			c.iServiceTime = a("ServiceTime");
			c.iEnableIntegralWall = b("enableIntegralWall");
			c.iEnableReviewing = b("enableReviewing");
			if (c.iEnableIntegralWall != null)
				GlobalVariable.iEnableIntegralWall = c.iEnableIntegralWall;
			if (c.iEnableReviewing != null)
				GlobalVariable.iEnableReviewing = c.iEnableReviewing;
		} else if (tag.equals("roaming")) {
			c.iDefaultNumber = a("DefaultNumber");
		} else if (tag.equals("mobile")) {
			c.iMobile.put(Tools.nullToString(a("Number")), Tools.nullToString(a("Verified")));
		} else if (tag.equals("phone")) {
			p.iSipServer = a("SipServer");
			p.iSipAccount = a("sipAccount");
			p.iSipPassword = a("sipPassword");
			p.iStunServer = a("StunServer");
			p.iSipPort = n("SipPort");
			p.iEnableICE = n("EnableICE");
		} else if (tag.equals("chat")) {
			chat(resp.iChat);
		} else if (tag.equals("codec")) {
			SipCodec codec = new SipCodec();
			codec.name = a("Name");
			codec.type = a("Type");
			codec.priority = a("Priority");
			p.sipCodecList.add(codec);
		}
	}

	@Override
	protected void end(String tag, String text) {
		if (tag.equals("result"))
			resp.iResult = Tools.stringToInt(text);
	}
}

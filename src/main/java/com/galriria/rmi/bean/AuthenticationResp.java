/*
 * Groups a login reply into account fields plus nested Config, Phone and Chat parts. Each part is
 * created up front so a parser can fill it without null checks.
 */
package com.galriria.rmi.bean;

import com.galriria.entity.SipCodec;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Login reply (UserLogin, Authentication, UserFastLogin)
 */
public class AuthenticationResp {
	public int iResult = -1;
	public int iUserID;
	public String iSessionKey;
	public String iMobile;
	public Config iConfig = new Config();
	public Phone iPhone = new Phone();
	public Chat iChat = new Chat();

	/**
	 * The flags are Boolean objects, so they stay null when a reply leaves them out.
	 */
	public static class Config {
		public String iServicePhone, iPreferentialInfo, iUserRecommend, iSmsSignature, iServiceTime, iDefaultNumber;
		public Boolean iSetCallerDisplay, iEnableSignIn, iVerifiedCallerFlag, iDisplayCallerFlag, iEnableIntegralWall,
				iEnableReviewing;
		// roaming number -> verified
		public HashMap<String, String> iMobile = new HashMap<String, String>();

		public static class Mobile {
			public String iNumber;
			public String iVerified;
		}
	}

	public static class Phone {
		public String iSipServer, iSipAccount, iSipPassword, iStunServer;
		public int iSipPort, iEnableICE;
		public ArrayList<SipCodec> sipCodecList = new ArrayList<SipCodec>();
	}

	/**
	 * Also the base of GetUserChatResp and filled by XmlRequest.chat(), so changing a field here
	 * affects both replies.
	 */
	public static class Chat {
		public String iIMServer, iIMAccount, iIMDomain, iIMPassword;
		public int iIMPort, iIMEnableSSL, iIMEnableZip;
	}
}

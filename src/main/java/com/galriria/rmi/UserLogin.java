/*
 * Logs a user in over HTTP and turns the server's XML reply into an AuthenticationResp. doSubmit
 * posts a JSON body holding the credentials plus device and client fields read from
 * GlobalVariable. It then runs a SAX parse of the reply with this object as the handler, so
 * startElement, characters and endElement fill the response inside that call. A stack of open
 * element names lets characters know when it is inside a result element. Two config flags are also
 * copied into GlobalVariable during parsing, so a parse has effects beyond the returned object.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NumberUtil;
import com.galriria.common.utils.Tools;
import com.galriria.entity.SipCodec;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.AuthenticationResp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
* 类说明名：登陆http请求类
 */
public class UserLogin extends DefaultHandler {

	/**
	 * Response being filled by the current parse. It is replaced at the start of every doSubmit,
	 * so it is null until the first call and only ever describes the latest request.
	 */
	private AuthenticationResp resp = null;
	/**
	 * Stack of the local names of the currently open elements: startElement pushes, endElement
	 * pops and characters reads the top. It is created fresh before each parse.
	 */
	private List<String> elements = null;
	private static String InterfaceUrl = "/MobileInterface/UserLogin";
	/**
	 * One factory shared by all instances; each doSubmit asks it for a new parser.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();

    private Context context;

    public UserLogin(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the request, the body read and the whole XML parse finish without an
     * exception; any exception is logged and gives false. On false, getResult may still hold a
     * response filled up to the point of failure. resp and elements live on the instance, so one
     * instance can only carry one request at a time.
     */
    public boolean doSubmit(String mobile, String password) {
		
		resp = new AuthenticationResp();
		
		// The endpoint is the configured server base with the fixed interface path appended, e.g.
		// a base of X gives X/MobileInterface/UserLogin.
		StringBuffer Url = new StringBuffer(); 
		Url.append(GlobalVariable.getServerUrl(context)); 
		Url.append(InterfaceUrl);
        HttpEntity entity = null;
		InputSource inputSource = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", mobile);
            jsonObject.put("Password", password);
            jsonObject.put("UA", GlobalVariable.UA);
            jsonObject.put("SMSC", GlobalVariable.SMSC);
            jsonObject.put("Version", GlobalVariable.Version);
            jsonObject.put("Locale", GlobalVariable.Locale);
            jsonObject.put("IMEI", GlobalVariable.IMEI);
            jsonObject.put("IMSI", NumberUtil.getRandomSerialNumber());
            jsonObject.put("CellID", String.valueOf(GlobalVariable.CellID));
            jsonObject.put("LAC", String.valueOf(GlobalVariable.LAC));
            jsonObject.put("NetworkName", GlobalVariable.NetworkName);
            jsonObject.put("CarrierName", GlobalVariable.CarrierName);
            jsonObject.put("ReferrerID", String.valueOf(GlobalVariable.ReferrerID));
            jsonObject.put("AgentID", String.valueOf(GlobalVariable.AgentID));
            jsonObject.put("SalesID", String.valueOf(GlobalVariable.SalesID));
            jsonObject.put("ClientType", GlobalVariable.ClientType);
            jsonObject.put("SupportSip", String.valueOf(GlobalVariable.SupportSip));
            jsonObject.put("SupportIM", String.valueOf(GlobalVariable.SupportIM));
            // Numeric fields go through String.valueOf and this flag becomes "1" or "0", so every
            // value put in the body is a string.
            jsonObject.put("InstallFlag", GlobalVariable.registerInstallFlag ? "1" : "0");

            entity = HttpUtils.getHttpEntityFormJson(context, jsonObject, Url.toString());
			// The reply is read back as a plain-text input source so the SAX parser can consume
			// it.
			inputSource = HttpUtils.getPlaintextInputSourceFromHttpEntity(entity);

			// Must be reset before parsing, because the callbacks push onto and pop from it.
			elements = new ArrayList<String>();
			SAXParser parser = factory.newSAXParser();
			// Parsing is synchronous: every callback below runs inside this call, and resp is
			// complete only once it returns without throwing.
			parser.parse(inputSource, this);
			return true;
		} catch (Exception e) {
			LogUtil.i("登陆异常"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the object filled by the last doSubmit, or null if none has run yet.
	 */
	public AuthenticationResp getResult(){
		return resp;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		// Every element is pushed, including unrecognised ones, so the pop in endElement stays
		// balanced. Element and attribute names below are matched with equalsIgnoreCase, so case
		// differences in the reply don't matter, and unlisted attributes are ignored.
		elements.add(localName);
		
		if (localName.equalsIgnoreCase("user")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("id")) {
					resp.iUserID = Tools.stringToInt(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("sessionkey")){
					resp.iSessionKey = attributes.getValue(i);
				}
			}
		}else if(localName.equalsIgnoreCase("config")){
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("ServicePhone")) {
					resp.iConfig.iServicePhone = attributes.getValue(i);
				}else if(attName.equalsIgnoreCase("SetCallerDisplay")){
					resp.iConfig.iSetCallerDisplay = Tools.nullToBoolean(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("PreferentialInfo")){
					resp.iConfig.iPreferentialInfo = attributes.getValue(i);
				}else if(attName.equalsIgnoreCase("UserRecommend")){
					resp.iConfig.iUserRecommend = attributes.getValue(i);
				}else if(attName.equalsIgnoreCase("EnableSignIn")){
					resp.iConfig.iEnableSignIn = Tools.nullToBoolean(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("VerifiedCallerFlag")){
					resp.iConfig.iVerifiedCallerFlag = Tools.nullToBoolean(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("SmsSignature")){
					resp.iConfig.iSmsSignature = attributes.getValue(i);
				}else if(attName.equalsIgnoreCase("DisplayCallerFlag")){
					resp.iConfig.iDisplayCallerFlag = Tools.nullToBoolean(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("ServiceTime")){
					resp.iConfig.iServiceTime = Tools.nullToString(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("enableIntegralWall")){
					resp.iConfig.iEnableIntegralWall = Tools.nullToBoolean(attributes.getValue(i));
					// Besides the response, this flag and enableReviewing below are written to
					// GlobalVariable, so other code sees them without reading resp.
					GlobalVariable.iEnableIntegralWall = resp.iConfig.iEnableIntegralWall;
				}else if(attName.equalsIgnoreCase("enableReviewing")){
					resp.iConfig.iEnableReviewing = Tools.nullToBoolean(attributes.getValue(i));
					GlobalVariable.iEnableReviewing = resp.iConfig.iEnableReviewing;
				}

			}
		}else if(localName.equalsIgnoreCase("Roaming")){
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("DefaultNumber")) {
					// Roaming's DefaultNumber is stored in iConfig, not in a separate roaming
					// object.
					resp.iConfig.iDefaultNumber = Tools.nullToString(attributes.getValue(i));
				}
			}
		}else if(localName.equalsIgnoreCase("Mobile")){
			// Each Mobile element builds its own entry. The Number and Verified checks are
			// separate ifs, but since the names differ, at most one of them matches a given
			// attribute.
			AuthenticationResp.Config.Mobile iMobile = new AuthenticationResp.Config.Mobile();
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("Number")) {
					iMobile.iNumber = Tools.nullToString(attributes.getValue(i));
				}
				
				if (attName.equalsIgnoreCase("Verified")) {
					iMobile.iVerified = Tools.nullToString(attributes.getValue(i));
				}
			}
			// Keyed by number, so a repeated number replaces the verified value stored for it
			// earlier.
			resp.iConfig.iMobile.put(iMobile.iNumber, iMobile.iVerified);
		}else if(localName.equalsIgnoreCase("phone")){
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("SipServer")) {
					resp.iPhone.iSipServer = Tools.nullToString(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("sipAccount")){
					resp.iPhone.iSipAccount = Tools.nullToString(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("sipPassword")){
					resp.iPhone.iSipPassword = Tools.nullToString(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("StunServer")){
					resp.iPhone.iStunServer = Tools.nullToString(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("SipPort")){
					resp.iPhone.iSipPort = Tools.stringToInt(attributes.getValue(i));
				}else if(attName.equalsIgnoreCase("EnableICE")){
					resp.iPhone.iEnableICE = Tools.stringToInt(attributes.getValue(i));
				} 
			}
		}else if(localName.equalsIgnoreCase("Chat")){
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("Server")) {
					resp.iChat.iIMServer = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Account")){
					resp.iChat.iIMAccount = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Domain")){
					resp.iChat.iIMDomain = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Port")){
					resp.iChat.iIMPort = Tools.stringToInt(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Password")){
					resp.iChat.iIMPassword = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("EnableSSL")){
					resp.iChat.iIMEnableSSL = Tools.stringToInt(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("EnableGzip")){
					resp.iChat.iIMEnableZip = Tools.stringToInt(attributes.getValue(i));
					
				}
			}
		}else if(localName.equalsIgnoreCase("Codec")){
			// Each Codec element appends a new SipCodec, so sipCodecList keeps the order in which
			// codecs appear in the reply.
			SipCodec sipCodec =new SipCodec();
			
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				
				if (attName.equalsIgnoreCase("Name")) {
					sipCodec.name = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Type")){
					sipCodec.type = Tools.nullToString(attributes.getValue(i));
					
				}else if(attName.equalsIgnoreCase("Priority")){
					sipCodec.priority = Tools.nullToString(attributes.getValue(i));
				} 
			}
			resp.iPhone.sipCodecList.add(sipCodec);
		}
	}
	
	@Override  
    public void characters(char[] ch, int start, int length) throws SAXException {  
		if (ch!=null){
	        if (elements!=null){
	            if (elements.size()>=1){
	                String curElement = elements.get(elements.size()-1);
	    			// Only text directly under an element named result is used. For example,
	    			// <result>0</result> makes the top of the stack "result" and sets iResult to
	    			// Tools.stringToInt("0"). Text under any other element is ignored.
	    			if ("result".equalsIgnoreCase(curElement)) {
	    				resp.iResult = Tools.stringToInt(String.valueOf(ch, start, length));
	    			}
	            }
	        }
		}
    }  
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Drops the element that just closed, so the top of the stack stays the innermost open
		// element that characters checks.
		elements.remove(elements.size()-1);
	}

	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}

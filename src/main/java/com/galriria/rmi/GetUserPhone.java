/*
 * Sends a base JSON request to the server's GetUserPhone endpoint and parses the XML reply with
 * SAX into a GetUserPhoneResp. SIP settings come from the attributes of "phone", one SipCodec
 * comes from each "Codec" element, and the numeric text of "result" becomes the result code. The
 * class is its own SAX handler, so doSubmit must run first: it creates the fresh resp and element
 * stack that the callbacks fill, and getResult then returns that object. The elements list is a
 * stack of open element names, so characters() can tell which element a piece of text belongs to.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Tools;
import com.galriria.entity.SipCodec;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.GetUserPhoneResp;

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
 * 获取直拨账号信息
 */
public class GetUserPhone extends DefaultHandler{
	
	/**
	 * Path appended to the server URL from GlobalVariable to form the request address.
	 */
	private static String InterfaceUrl = "/MobileInterface/GetUserPhone";
	
	/**
	 * Shared by all instances; each doSubmit call creates its own parser from it.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	
	/**
	 * Filled by the SAX callbacks during parse and replaced at each doSubmit, so getResult returns
	 * null before the first call.
	 */
	private GetUserPhoneResp resp = null;
	
	/**
	 * Stack of the names of currently open elements, innermost last; startElement pushes and
	 * endElement pops.
	 */
	private List<String> elements = null;
	
	private Context context;
	
	public GetUserPhone(Context context){
		this.context = context;
	}
	/**
	 * Returns true only when the request and the whole parse finish without an exception; on
	 * false, resp may hold a partly filled reply.
	 */
	public boolean doSubmit(){
		LogUtil.i("获取直播账号信息====");
		boolean iRet = false;
		// A new response object each call keeps values from an earlier reply from carrying over.
		resp = new GetUserPhoneResp();
		StringBuffer url = new StringBuffer();
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);
		try{
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(context,jsonObject,url.toString());
			InputSource inputSource = HttpUtils.getPlaintextInputSourceFromHttpEntity(httpEntity);
			// Must exist before parse starts, because every callback reads or changes it.
			elements = new ArrayList<String>();
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputSource, this);
			iRet = true;
		}catch(Exception e){
			iRet = false;
			LogUtil.writeLog("Exception:"+e.getMessage());
		}
		return iRet;
	}
	
	public GetUserPhoneResp getResult(){
		return resp;
	}
	
	//文档开始
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	//分析元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every element is pushed before any matching, so each push in startElement is balanced by
		// the pop in endElement.
		elements.add(localName);
		if(localName.equalsIgnoreCase("phone")){
			for(int i=0;i<attributes.getLength();i++){
				String attName = attributes.getLocalName(i);
				if(attName.equalsIgnoreCase("SipServer")){
					resp.iSipServer = Tools.nullToString(attributes.getValue(i));
				}else if (attName.equalsIgnoreCase("sipAccount")) {
					resp.iSipAccount = Tools.nullToString(attributes.getValue(i));
				}else if (attName.equalsIgnoreCase("sipPassword")) {
					resp.iSipPassword = Tools.nullToString(attributes.getValue(i));
				}else if (attName.equalsIgnoreCase("StunServer")) {
					resp.iStunServer = Tools.nullToString(attributes.getValue(i));
				}else if (attName.equalsIgnoreCase("SipPort")) {
					// SipPort and EnableICE go through Tools.stringToInt, while the other
					// attributes are kept as strings.
					resp.iSipPort = Tools.stringToInt(attributes.getValue(i));
				}else if (attName.equalsIgnoreCase("EnableICE")) {
					resp.iEnableICE = Tools.stringToInt(attributes.getValue(i));
				}
			}
		}else if (localName.equalsIgnoreCase("Codec")) {
            // Each Codec element yields its own SipCodec; attributes not present leave that field
            // as the SipCodec default.
            SipCodec sipCodec = new SipCodec();
            for (int i = 0; i < attributes.getLength(); i++) {
                String attName = attributes.getLocalName(i);
                if (attName.equalsIgnoreCase("Name")) {
                    sipCodec.name = Tools.nullToString(attributes.getValue(i));
                } else if (attName.equalsIgnoreCase("Type")) {
                    sipCodec.type = Tools.nullToString(attributes.getValue(i));
                } else if (attName.equalsIgnoreCase("Priority")) {
                    sipCodec.priority = Tools.nullToString(attributes.getValue(i));
                }
            }
            // Codecs are appended in document order, so the list keeps the order the server sent
            // them in.
            resp.sipCodecList.add(sipCodec);// 添加到resp里面
		}
	}
	
	
	//读取元素文本
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if((ch!=null) && (elements!=null)){
			// The size check covers text seen before any element is open; only text whose
			// innermost open element is "result" is converted, and whitespace or text in any other
			// element is ignored.
			if( (elements.size()>=1) && ("result".equalsIgnoreCase(elements.get(elements.size()-1)))){
				resp.iResult = Tools.stringToInt(String.valueOf(ch, start, length));
			}
		}
	}
	
	
	//元素结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Removes the innermost name, the one pushed by the matching startElement.
		elements.remove(elements.size()-1);
	}
	
	
	// 文档结束
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}
}

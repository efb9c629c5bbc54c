/*
 * Fetches the integral wall directory from the server. doSubmit builds the URL, posts the base
 * JSON request and SAX-parses the reply with this object as the handler. startElement fills a
 * fresh GetIntegralWallDirectoryResp with the result code and one entry per merchant element, and
 * getResult hands it out after doSubmit.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.GetIntegralWallDirectoryResp;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetIntegralWallDirectory extends DefaultHandler{
	private static String InterfaceUrl = "/MobileInterface/GetIntegralWallDirectory";
	/**
	 * Shared by all instances; each doSubmit asks it for a new parser.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	private GetIntegralWallDirectoryResp resp = null;
	private Context context;
	
	public GetIntegralWallDirectory(Context context) {
		this.context = context;
	}
	
	public boolean doSubmit(){
		// A new response on each call keeps entries from an earlier call out. It is created before
		// the request, so after a failure getResult returns an empty or partly filled object
		// rather than null.
		resp = new GetIntegralWallDirectoryResp();
		
		StringBuffer url = new StringBuffer();
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);
		
		boolean iRet = false;
		
		try {
			JSONObject jsonObject=HttpUtils.getBaseJsonObject();

			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context,jsonObject, url.toString());
			InputSource is = HttpUtils.getPlaintextInputSourceFromHttpEntity(entity);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, this);
			iRet = true;
		}
		catch (Exception e) {
			// Any failure, whether network or parse, only becomes false; the exception is not
			// logged.
			iRet = false;
		}
		
		return iRet;
	}
	
	public GetIntegralWallDirectoryResp getResult(){
		return this.resp;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Element and attribute names are matched case-insensitively. The code is converted with
		// Tools.stringToInt.
		if( localName.equalsIgnoreCase("result")){
			for( int i = 0; i < attributes.getLength(); i++)
			{
				if( attributes.getLocalName(i).equalsIgnoreCase("code")){
					resp.iCode = Tools.stringToInt(attributes.getValue(i));
				}
			}
		}
		else if( localName.equalsIgnoreCase("merchant") ){
			GetIntegralWallDirectoryResp.IntegralWall integralWall = new GetIntegralWallDirectoryResp.IntegralWall();
			for( int i = 0; i < attributes.getLength(); i++){
				String attributeName = attributes.getLocalName(i);
				if(attributeName.equalsIgnoreCase("item")){
					integralWall.item = attributes.getValue(i);
				}
				else if(attributeName.equalsIgnoreCase("title")){
					integralWall.title = attributes.getValue(i);
				}
				else if(attributeName.equalsIgnoreCase("desc")){
					integralWall.desc = attributes.getValue(i);
				}
			}
			// Each merchant element adds one entry in document order. Attributes that are absent
			// leave their fields at the defaults.
			resp.integralWallList.add(integralWall);
		}
	}
	
	
}

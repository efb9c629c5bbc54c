/*
 * Sends a transfer request to the server's account-transfer endpoint with the user id, session
 * key, target account and converted amount, and reads the numeric code from the XML reply's result
 * element. The instance is also its own SAX handler. doSubmit creates a fresh resp, posts the form
 * and parses the reply into this object, so startElement writes into that resp. getResult hands it
 * back afterwards and returns null until doSubmit has passed the account check once.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpClient;
import com.galriria.common.utils.MoneyUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.AccountTransferResp;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccountTransfer  extends DefaultHandler {
	/**
	 * Path appended to the configured server URL to form the endpoint.
	 */
	private static String InterfaceUrl="/MobileInterface/AccountTransfer";
	/**
	 * One factory shared by all instances; each parse takes a new parser from it.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	/**
	 * Replaced on each doSubmit that passes the account check; startElement writes into it, so it
	 * must exist before parsing starts.
	 */
	private AccountTransferResp resp =null;
	private Context context;
	public AccountTransfer(Context context){
		this.context=context;
	}
	/**
	 * Returns true only for an HTTP 200 reply whose non-empty body parsed without error; the
	 * transfer outcome itself is read from getResult().iCode. An empty account returns false with
	 * no request and leaves the previous resp in place.
	 */
	public boolean doSubmit(String aAccount,double aAmount){
		if(StringUtil.isEmpty(aAccount)){
			return false;
		}
		resp =new AccountTransferResp();
		StringBuffer url =new StringBuffer();
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);
		List<NameValuePair>	params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID",String.valueOf(GlobalVariable.UserID )));
        params.add(new BasicNameValuePair("SessionKey",GlobalVariable.SessionKey));             
        params.add(new BasicNameValuePair("Account",aAccount ));
        // The amount is sent as the result of MoneyUtil.doubleToPenny, not as the raw double.
        params.add(new BasicNameValuePair("Amount",String.valueOf(MoneyUtil.doubleToPenny(aAmount) )));
		boolean bSuc = false;
		HttpClient	httpClient=new HttpClient(GlobalVariable.getContext(),HttpClient.getManager());
 		try {
			HttpPost	httpPost=new HttpPost(url.toString());
	        httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	        HttpResponse httpRsp=httpClient.execute( httpPost);
			if (httpRsp.getStatusLine().getStatusCode() == 200) {
				String	xmlStr=EntityUtils.toString(httpRsp.getEntity());
				if(!StringUtil.isEmpty(xmlStr)){
					SAXParser	saxParser = factory.newSAXParser();
					try {
						// Turns off external entity resolution for the reply; if the parser
						// rejects either feature, parsing still goes ahead.
						saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
						saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features; parse as before
					}
					// Callbacks go to this object, so startElement runs inside this call.
					saxParser.parse(new InputSource(new StringReader(xmlStr)),this);
					// Set only after parse returns; a non-200 status or an empty body leaves it
					// false.
					bSuc = true;
				}
			}
			// Not reached when execute or parsing throws; the catch disconnects then.
			httpClient.disconnection();
		} catch (Exception e1) {
			httpClient.disconnection();
  			return false;
		}
 		return bSuc;
	}
	public AccountTransferResp getResult(){
		return this.resp;
	}
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		// Element and attribute names match case-insensitively; only a non-empty code attribute is
		// applied, so if several result elements carry one, the last wins.
		if (localName.equalsIgnoreCase("result")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				String attValue = attributes.getValue(i);
				if (attName.equalsIgnoreCase("code") && !StringUtil.isEmpty(attValue)) {
					resp.iCode=Tools.stringToInt(attValue);
				}
			}
		}
	}
}

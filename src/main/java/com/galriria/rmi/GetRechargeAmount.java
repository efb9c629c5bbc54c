/*
 * Fetches the recharge amounts on offer, optionally for one pay channel. doSubmit posts the base
 * JSON request, with PayChannel added when one was given, and SAX-parses the reply into a fresh
 * GetRechargeAmountResp through this handler. startElement builds a RechargeAmount for each amount
 * element and attaches the payChannel elements nested in it. endElement then adds the finished
 * amount to resp.amounts, so the amount field carries state between these callbacks. The
 * enableRechargeCard flag is also copied to SaveCallApplication.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Tools;
import com.galriria.entity.RechargeAmount;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.GetRechargeAmountResp;
import com.galriria.rmi.bean.PayChannel;
import com.galriria.ui.SaveCallApplication;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//获取充值金额
public class GetRechargeAmount extends DefaultHandler{
	private static String InterfaceUrl = "/MobileInterface/GetRechargeAmount";
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	public GetRechargeAmountResp resp = null;
	private Context context;
	/**
	 * Null when the one-argument constructor is used, and then no PayChannel key is sent.
	 */
	private String payChanel;
	
	public GetRechargeAmount(Context context) {
		this.context = context;
	}

	//指定支付渠道
	public GetRechargeAmount(Context context,String payChanel){
		this.context = context;
		this.payChanel = payChanel;
	}
	
	public boolean doSubmit(){
		// Replaced on each call and created before the request, so after a failure getResult
		// returns an empty or partly filled response.
		resp = new GetRechargeAmountResp();
		
		StringBuffer url = new StringBuffer();
		url.append(GlobalVariable.getServerUrl(context));
		url.append(InterfaceUrl);
		
		boolean iRet = false;
		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			if (payChanel != null) {
				jsonObject.put("PayChannel", payChanel);
			}

			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context,jsonObject, url.toString());
			InputSource is = HttpUtils.getPlaintextInputSourceFromHttpEntity(entity);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, this);
			iRet = true;
		} catch (Exception e) {
			LogUtil.e(e.toString());
			iRet = false;
		}
		
		return iRet;
	}
	
	public GetRechargeAmountResp getResult(){
		return this.resp;
	}
	/**
	 * The amount element currently being built. It is set when an amount starts and is read by
	 * payChannel children and by endElement.
	 */
	private RechargeAmount amount;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("result")){
			for( int i = 0; i < attributes.getLength(); i++){
				String attName = attributes.getLocalName(i);
				if( attName.equalsIgnoreCase("code")){
					resp.iCode = Tools.stringToInt(attributes.getValue(i));
				}
				else if( attName.equalsIgnoreCase("enableRechargeCard")){
					resp.enableRechargeCard = Tools.stringToInt(attributes.getValue(i));
					// Copied to an application-wide field so other code can read it without this
					// response.
					SaveCallApplication.enableRechargeCard= resp.enableRechargeCard;
				}
			}
		}
		else if( localName.equalsIgnoreCase("amount")){
				amount = new RechargeAmount();
				for( int i = 0; i < attributes.getLength(); i++){
					String attName = attributes.getLocalName(i);
					if( attName.equalsIgnoreCase("priority")){
						amount.priority = Tools.stringToInt(attributes.getValue(i));
					}
					else if( attName.equalsIgnoreCase("value")){
						amount.value = Tools.stringToDouble(attributes.getValue(i));
					}
					else if( attName.equalsIgnoreCase("title")){
						amount.title = Tools.nullToString(attributes.getValue(i));
					}
					else if( attName.equalsIgnoreCase("description")){
						amount.description = Tools.nullToString(attributes.getValue(i));
					}
					else if( attName.equalsIgnoreCase("currency")){
						amount.currency = Tools.nullToString(attributes.getValue(i));
					}
					else if( attName.equalsIgnoreCase("icon")){
						amount.icon = Tools.nullToString(attributes.getValue(i));
					}
				}
			
		} else if (localName.equals("payChannel")) {
			PayChannel payChannel = new PayChannel();
			int count = attributes.getLength();
			for (int i=0;i<count;i++){
				String attName = attributes.getLocalName(i);
				if (attName.equalsIgnoreCase("name")){
					payChannel.name = attributes.getValue(i);
				}else if (attName.equalsIgnoreCase("payCode")){
					payChannel.payCode = attributes.getValue(i);
				}
			} 
			amount.payChannels.add(payChannel);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
        // The amount is added at its end tag so its payChannel children are already attached. For
        // example, <amount value="10"><payChannel name="x"/></amount> gives one amount with value
        // 10.0 and one channel.
        if("amount".equals(localName)){
        	resp.amounts.add(amount);
        }
	}
}

/*
 * Fetches the client configuration from the server and spreads it across shared static state. The
 * constructor builds the endpoint URL once, and doSubmit posts the base JSON request, takes the
 * plain-text reply as a stream and hands it to parserXML, which walks the XML with a pull parser.
 * Only the result element's code lands in the GetSoftConfigResp returned by getResp. Slides,
 * notices, notice settings and share entries are written into GlobalVariable and
 * SaveCallApplication fields that other code reads. getResp gives nothing useful until doSubmit
 * has run.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.GetSoftConfigResp;
import com.galriria.rmi.bean.NoticeItemBean;
import com.galriria.rmi.bean.ScrolldetailResp;
import com.galriria.rmi.bean.ShareInfoResp;
import com.galriria.ui.SaveCallApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取客户端配置
 * */
public class GetClientConfig {
	private String interfaceUrl = "/MobileInterface/GetClientConfig";
	private Context context ;
	/**
	 * Built once in the constructor from the server URL plus the path, so a server URL changed
	 * later is not seen by this instance.
	 */
	private StringBuffer url = new StringBuffer();
	/**
	 * Set only when a result element is parsed, so it stays null, or keeps the object from an
	 * earlier call, if the reply has none.
	 */
	private GetSoftConfigResp resp;
	
	public GetClientConfig(Context context){
		this.context = context;
		url.append(GlobalVariable.getServerUrl(context));
		url.append(interfaceUrl);
	}
	
	public GetSoftConfigResp getResp(){
		return resp;
	}
	
	/**
	 * XML and IO errors are caught inside parserXML and do not reach here. A NumberFormatException
	 * from a non-numeric result code does propagate out of parserXML and makes this return false.
	 */
	public boolean doSubmit(){
		boolean ret = false;
		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();
			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context,jsonObject, url.toString());
			InputStream is = HttpUtils.getPlaintextInputStreamFromHttpEntity(entity);
			parserXML(is);

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private void parserXML(InputStream in) {
		try {
			// The notice list is replaced at each parse so that notices from an earlier call don't
			// mix in. The scrolldetails list below is not reset here, so each call appends to it.
			GlobalVariable.noticeItemBean= new ArrayList<NoticeItemBean>();
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")) {
						
						resp = new GetSoftConfigResp();
						int count = parser.getAttributeCount();

						for (int i = 0; i < count; i++) {
							String field_name = parser.getAttributeName(i);
							if (field_name.equals("code")) {
								String str_code = parser.getAttributeValue(i);
								// For "0" this gives 0. A non-numeric value throws
								// NumberFormatException, which neither catch of parserXML handles.
								resp.code = Integer.valueOf(str_code);
							}
						}
						break;
					}else if(parser.getName().equals("scrolldetail")){
						ScrolldetailResp scrolldetail = new ScrolldetailResp();
						int count = parser.getAttributeCount();
						
						for(int i=0; i<count; i++){
							String field_name = parser.getAttributeName(i);
							if(field_name.equals("img")){
								String img = parser.getAttributeValue(i);
								scrolldetail.img=img;
							}
							else if(field_name.equals("imgMD5")){
								String imgMD5= parser.getAttributeValue(i);
								scrolldetail.imgMD5=imgMD5;
							}
							else if(field_name.equals("url")){
								String url = parser.getAttributeValue(i);
								scrolldetail.url=url;
							}
						}
						// Appended to an application-wide list that this class never clears.
						SaveCallApplication.scrolldetails.add(scrolldetail);
						break;
					}else if ("preferentialInfos".equalsIgnoreCase(parser.getName())){
						int count = parser.getAttributeCount();
						for ( int i = 0; i < count; i++ ){
							String attr_name = parser.getAttributeName(i);
							if (attr_name.equals("md5")){
								String md5 = parser.getAttributeValue(i);
								// Example: with "abc" stored, receiving "abc" sets
								// needToShowNotice to false and receiving "abd" sets it to true.
								// The new md5 is stored and saved in both cases, so the next call
								// compares against it.
								if(md5.equals(GlobalVariable.noticeMd5)){
									GlobalVariable.needToShowNotice = false;
									LogUtil.i("此时取到的MD5和上次相同:"+md5);
								}else{
									GlobalVariable.needToShowNotice = true;
									LogUtil.i("此时取到的MD5和上次不相同:"+md5);
								}
								
								GlobalVariable.noticeMd5 = md5;
								GlobalVariable.SaveConfig();
							}else if(attr_name.equals("url")){
								String url = parser.getAttributeValue(i);
								GlobalVariable.dialogClickUrl=url;
							}else if(attr_name.equals("activity")){
								String activity = parser.getAttributeValue(i);
								GlobalVariable.dialogClickActivity=activity;
							}
						}
						break;
					}else if("preferentialInfo".equalsIgnoreCase(parser.getName())){
						int count = parser.getAttributeCount();
						NoticeItemBean notice = new NoticeItemBean();
						for(int i=0; i<count; i++){
							String field_name = parser.getAttributeName(i);
							if(field_name.equals("title")){
								String  title = parser.getAttributeValue(i);
								notice.title=title;
							}
							else if(field_name.equals("content")){
								String  content = parser.getAttributeValue(i);
								notice.content=content;
							}
						}
						
						GlobalVariable.noticeItemBean.add(notice);
						break;
					}else if("shareInfos".equalsIgnoreCase(parser.getName())){
						// Cleared when the shareInfos element opens, so the shareInfo children
						// that follow replace the old entries. If a reply has shareInfo elements
						// without a shareInfos element, they are added to the old entries.
						GlobalVariable.shareInfos.clear();
						int count = parser.getAttributeCount();
						for ( int i = 0; i < count; i++ ){
							String attr_name = parser.getAttributeName(i);
							if (attr_name.equalsIgnoreCase("shareLimit")){
								GlobalVariable.shareLimit = parser.getAttributeValue(i);
							}
						}
						break;
					}else if("shareInfo".equalsIgnoreCase(parser.getName())){
						int count = parser.getAttributeCount();
						ShareInfoResp shareInfo = new ShareInfoResp();
						for (int i = 0;i < count; i++){
							String attrName = parser.getAttributeName(i);
							if (attrName.equalsIgnoreCase("shareTitle")){
								String shareTitle = parser.getAttributeValue(i);
								shareInfo.shareTitle = shareTitle;
							}else if (attrName.equalsIgnoreCase("shareContent")){
								String shareContent = parser.getAttributeValue(i);
								shareInfo.shareContent = shareContent;
							}else if (attrName.equalsIgnoreCase("shareIcon")){
								String shareIcon = parser.getAttributeValue(i);
								shareInfo.shareIcon = shareIcon;
							}else if (attrName.equalsIgnoreCase("shareType")){
								String shareType = parser.getAttributeValue(i);
								shareInfo.shareType = shareType;
							}else if (attrName.equalsIgnoreCase("shareReward")){
								String shareReward = parser.getAttributeValue(i);
								shareInfo.shareReward = shareReward;
							}else if (attrName.equalsIgnoreCase("shareUrl")){
								String shareUrl = parser.getAttributeValue(i);
								shareInfo.shareUrl = shareUrl;
							}else if (attrName.equalsIgnoreCase("model")){
								String model = parser.getAttributeValue(i);
								shareInfo.model = model;
							}
						}
						// After the add, control falls into the END_TAG case, which only breaks.
						GlobalVariable.shareInfos.add(shareInfo);
					}
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				// Moves one event forward; the loop stops at END_DOCUMENT.
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			LogUtil.e("GetClientConfig解析出错"+e.toString());
			// On an XML or IO error the shared share and notice lists are emptied so that no
			// partial entries remain. Slides, the notice md5 and the dialog fields already set are
			// kept.
			GlobalVariable.shareInfos.clear();
			GlobalVariable.noticeItemBean.clear();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e("GetClientConfig解析出错"+e.toString());
			GlobalVariable.shareInfos.clear();
			GlobalVariable.noticeItemBean.clear();
		}
	}
}

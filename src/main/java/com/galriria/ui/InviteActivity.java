/*
 * Offers invitation sharing through an SMS contact screen, web share links opened in a browser,
 * and WeChat text messages. The share URL, text and image URL are cached in the SystemConfig
 * preferences. initData loads them and starts GetWeiBoShareTask when no URL is cached or the
 * global refresh time has passed. On success with code 0, the task writes new values to both the
 * fields and the preferences. doClick reads those fields when building share links.
 */
package com.galriria.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetWeiBoShare;
import com.galriria.service.ShareService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class InviteActivity extends BaseActivity{
	private SharedPreferences sp;
	private String strUrl, strContent, strImgUrl;
	private GetWeiBoShare WBShare;
	private ClipboardManager cm;
	GetWeiBoShareTask getWeiBoShareTask;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_invite);
	}
	@Override
	public void initData() {
		sp = getSharedPreferences("SystemConfig", MODE_PRIVATE);
		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		strUrl = sp.getString("url", null);
		strContent = sp.getString("content", null);
		strImgUrl = sp.getString("img", null);
		LogUtil.writeLog("strUrl:" + strUrl + ",strContent:" + strContent + ",strImgUrl:" + strImgUrl);
		// Refreshes when nothing is cached or the shared deadline has passed.
		if(strUrl == null || System.currentTimeMillis() >= GlobalVariable.iNextUpdateShareTime) {
			if(NetworkUtil.isNetworkAvailable()) {
				getWeiBoShareTask = new GetWeiBoShareTask();
				getWeiBoShareTask.execute("");
			}
			// The deadline moves forward by 60*1000*60*2 = 7,200,000 ms (two hours) even when the
			// network was down, so no retry happens before it expires unless no URL is cached.
			GlobalVariable.iNextUpdateShareTime = System.currentTimeMillis() + 60 * 1000 * 60 * 2;
		}
	}
	
	@Override
	public void bindEvent() {
		
	}
	@SuppressLint("NewApi")
	public void doClick(View v) {
		Intent intent = null;
		String url = "";
		ShareService share = new ShareService();
		// url stays empty in every case that builds no share link; only a non-empty url opens the
		// browser at the end.
		switch (v.getId()) {
		case R.id.btn_invite_sms:
			intent = new Intent(InviteActivity.this, AddContactActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_invite_blog_sina:
			// Without a cached URL this shows a toast and breaks, leaving url empty so nothing
			// opens.
			if(StringUtil.isEmpty(strUrl)){ ToastUtil.show(this, "获取相关信息失败，请稍后再试"); break; }
			url = share.getShareURL(strUrl, strImgUrl,  "", strContent, "", 1);
			break;
		case R.id.btn_invite_blog_tencent:
			if(StringUtil.isEmpty(strUrl)){ ToastUtil.show(this, "获取相关信息失败，请稍后再试"); break; }
			url = share.getShareURL(strUrl, "",  "", strContent, "", 2);
			break;
		case R.id.btn_invite_qqzone:
			if(StringUtil.isEmpty(strUrl)){ ToastUtil.show(this, "获取相关信息失败，请稍后再试"); break; }
			// Share type 3 uses a fixed title instead of the content text; the content goes to the
			// clipboard so the user can paste it on the page.
			url = share.getShareURL(strUrl, strImgUrl,  "", "如意宝网络电话", "", 3);
			Toast.makeText(this, "分享的内容已经复制，请在网页内长按输入框进行粘贴", Toast.LENGTH_LONG).show();
			cm.setText(strContent);
			break;
		case R.id.btn_invite_wx: 
		case R.id.btn_invite_pyq:
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			// A value of 0 or less is treated as WeChat not installed; the return also skips the
			// browser step.
			int wxSdkVersion = api.getWXAppSupportAPI();
			if(wxSdkVersion <= 0){
				Toast.makeText(this, "未安装微信应用", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String text = GlobalVariable.iUserRecommend;
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj; 
			msg.description = text;
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Transaction id is "text" followed by the current milliseconds.
			req.transaction = buildTransaction("text");
			req.message = msg;
			// The first WeChat button sends to a chat session; the other needs wxSdkVersion at
			// least TIMELINE_SUPPORTED_VERSION for the timeline scene.
			if(R.id.btn_invite_wx == v.getId()){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				if(wxSdkVersion < TIMELINE_SUPPORTED_VERSION){
					Toast.makeText(this, "版本过低，不支持上传到朋友圈", Toast.LENGTH_SHORT).show();
				}else{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
			}
			api.sendReq(req);
			break;
		default:
			break;
		}
		if(StringUtil.isNotEmpty(url)) {
			LogUtil.writeLog("url:" + url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
 
	/**
	 * A null type gives just the milliseconds as the id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once cancelled, the task's onPostExecute does not run, so no fields or preferences
		// change after destruction.
		if(getWeiBoShareTask != null) getWeiBoShareTask.cancel(true);
		LogUtil.writeLog("onDestroy-invite");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.writeLog("onCreate-invite");
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.writeLog("onResume-invite");
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.writeLog("onPause-invite");
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.writeLog("onStop-invite");
	}
	/**
	 * Fetches share data off the UI thread; results are applied on the UI thread in onPostExecute.
	 */
	private class GetWeiBoShareTask extends AsyncTask<String, String, Boolean> {
	    @Override
		protected Boolean doInBackground(String... params) {
	    	WBShare = new GetWeiBoShare(InviteActivity.this);
	    	boolean bSuc = WBShare.doSubmit();
	    	return bSuc;
	    }   
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	super.onPostExecute(result);
	    	// Updates only when the request succeeded and the server code is 0; otherwise the
	    	// earlier cached values stay in use.
	    	if(result && WBShare.getResp().iCode == 0) {
	    		strUrl = WBShare.getResp().iURL;
	    		strContent = WBShare.getResp().iContent;
	    		strImgUrl = WBShare.getResp().iImgURL;
	    		SharedPreferences.Editor edit = sp.edit();
	    		edit.putString("url", strUrl);
	    		edit.putString("content", strContent);
	    		edit.putString("img", strImgUrl);
	    		// commit writes the preferences synchronously before returning.
	    		edit.commit();
	    	}
		}   
	}
}

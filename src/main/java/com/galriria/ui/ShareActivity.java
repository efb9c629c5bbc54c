/*
 * Lists share and invite entries built from the global share configuration and the user's share
 * records, and starts a QQ, Qzone, WeChat, Weibo or SMS flow when an entry is tapped. Loading runs
 * in a chain: onResume fetches share records if GlobalVariable.userShares is empty, then
 * updateView fetches the client config if GlobalVariable.shareInfos is empty, and reBuildView runs
 * only once both lists are loaded. reBuildView marks already-shared types and inflates one row per
 * visible entry. Each row holds a clickItemListener that dispatches on shareType, and QQ or Qzone
 * results return through QQListener.
 */
package com.galriria.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.StaticConfig;
import com.galriria.helper.UploadShareLogsHelper;
import com.galriria.rmi.GetClientConfig;
import com.galriria.rmi.GetUserShareLogs;
import com.galriria.rmi.bean.ShareInfoResp;
import com.galriria.rmi.bean.UserShare;
import com.galriria.ui.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/***
 * 分享列表
 */
public class ShareActivity extends BaseActivity {

	private GetDataTask getDataTask;
	private LinearLayout ll_invite_container;
	private LinearLayout ll_share_container;
	private TextView tv_shareLimit;
	private RelativeLayout rl_invitelogs;
	private Context context;
	private Tencent mTencent;
	/**
	 * Internal selectors compared only inside shareToQQorQzone and shareToWeChat; they are not
	 * values sent to either SDK.
	 */
	final int SHARETYPE_QQ = 1; // QQ好友
	final int SHARETYPE_QZONE = 2; // 空间
	final int SHARETYPE_WECHAT = 3; // 好友微信
	final int SHARETYPE_PYQ = 4; // 好友圈
	/**
	 * Null until initWeibo runs; clickItemListener calls initWeibo immediately before
	 * sendMessageToWeibo, and sendMessageToWeibo depends on that order.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI weChatApi;
	private GetUserShareTask gShareTask;
	private ProgressDialog progressDialog;

	public void doClick(View v) {
	}

	@Override
	public void initView() {
		context = this;
		setContentView(R.layout.activity_share);
		ll_invite_container = (LinearLayout) findViewById(R.id.ll_invite_container);
		ll_share_container = (LinearLayout) findViewById(R.id.ll_share_container);
		tv_shareLimit = (TextView) findViewById(R.id.tv_shareLimit);
		rl_invitelogs = (RelativeLayout) findViewById(R.id.rl_invitelogs);
	}

	@Override
	public void initData() {
		LogUtil.i("分享列表的大小：" + GlobalVariable.shareInfos.size());
		mTencent = Tencent.createInstance(StaticConfig.TENTCENT_APPID,
				getApplicationContext());
		weChatApi = WXAPIFactory.createWXAPI(ShareActivity.this,
				StaticConfig.WX_APPID, false);

		// With shareLimit 7 the label reads "*每7天一次".
		tv_shareLimit.setText("*每" + GlobalVariable.shareLimit + "天一次");
		LogUtil.i("GlobalVariable.userShares.isEmpty()"+GlobalVariable.userShares.isEmpty());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Share records are fetched before the config check; when records already exist in memory
		// the network call is skipped and the view is rebuilt from the cached lists.
		if (GlobalVariable.userShares.isEmpty()) {
			// 获取分享记录
			gShareTask = new GetUserShareTask(null);
			gShareTask.execute();
		} else {
			updateView();
		}
	}

	private void reBuildView() {
		LogUtil.i("大小"+GlobalVariable.shareInfos.size());
		// Needed because reBuildView runs on every resume; without clearing, rows would be
		// appended again each time.
		ll_invite_container.removeAllViews();
		ll_share_container.removeAllViews();
		// 标记已分享过的项
		for (UserShare userShare : GlobalVariable.userShares) {
			for (ShareInfoResp shareInfoResp : GlobalVariable.shareInfos) {
				if (shareInfoResp.shareType
						.equalsIgnoreCase(userShare.shareType)) {
					shareInfoResp.isShared = true;
				}
			}
		}
		// The first pass fills the invite container with entries whose model is not "share", and
		// the second pass fills the share container. getShareItemView is still called for every
		// entry in both passes, so rows of the other category are inflated and then dropped.
		for (ShareInfoResp shareInfoResp : GlobalVariable.shareInfos) {
			
			boolean isShare = "share".equalsIgnoreCase(shareInfoResp.model);
			View view = getShareItemView(shareInfoResp, isShare);

			if (view == null || isShare) {
				continue;
			}
			ll_invite_container.addView(view);
		}

		for (ShareInfoResp shareInfoResp : GlobalVariable.shareInfos) {

			boolean isShare = "share".equalsIgnoreCase(shareInfoResp.model);
			View view = getShareItemView(shareInfoResp, isShare);
			
			if (view == null || !isShare) {
				continue;
			}
			ll_share_container.addView(view);
		}
	}

	private void updateView() {
		// 获取分享配置
		if (GlobalVariable.shareInfos.isEmpty()) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		} else {
			reBuildView();
		}
	}

	@Override
	public void bindEvent() {

		rl_invitelogs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, InviteLogs.class));

			}
		});

	}

	/**
	 * Returns null to hide an entry. Weibo is hidden everywhere. In the share model, qq, wechat
	 * and sms are hidden, which leaves friCircle and qzone. In the invite model, friCircle and
	 * qzone are hidden, which leaves qq, wechat and sms. Any unknown type is also hidden. For
	 * example, "qzone" with model "share" yields a row, while "qzone" with model "invite" yields
	 * null.
	 */
	private View getShareItemView(ShareInfoResp shareInfoResp, boolean isShare) {
		// 容错处理
		String shareType = shareInfoResp.shareType;

		if (shareInfoResp.shareType.equalsIgnoreCase("weibo")) {
			return null;
		}

		View view = null;
		if (isShare) {
			if (shareType.equalsIgnoreCase("qq")
					|| shareType.equalsIgnoreCase("weibo")
					|| shareType.equalsIgnoreCase("wechat")
					|| shareType.equalsIgnoreCase("sms")) {
				return null;
			}
		} else {
			if (shareType.equalsIgnoreCase("friCircle")
					|| "qzone".equalsIgnoreCase(shareType)) {
				return null;
			}
		}

		view = LayoutInflater.from(this).inflate(R.layout.share_type_item,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_finish_share = (TextView) view
				.findViewById(R.id.tv_finish_share);
		// The listener keeps the same ShareInfoResp object, so a tap acts on the entry that built
		// this row.
		view.setOnClickListener(new clickItemListener(shareInfoResp));
		if (shareInfoResp.isShared) {
			tv_finish_share.setVisibility(View.VISIBLE);
		} else {
			tv_finish_share.setVisibility(View.GONE);
		}

		if ("wechat".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_wechat);
			tv_title.setText("微信");
		} else if ("qzone".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_qzone);
			tv_title.setText("空间");
		} else if ("sms".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_sms);
			tv_title.setText("短信");
		} else if ("friCircle".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_friend_circle);
			tv_title.setText("朋友圈");
		} else if ("qq".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_qq);
			tv_title.setText("QQ");
		} else if ("weibo".equalsIgnoreCase(shareInfoResp.shareType)) {
			iv_icon.setImageResource(R.drawable.icn_asking_sina);
			tv_title.setText("微博");
		}
		// 未知类型不显示
		else {
			return null;
		}
		// With shareReward 10 a share row reads "(分享立即赠送10积分)" with "立即赠送" coloured red
		// (0xFFFF0000), and an invite row reads "(邀请赠送10积分)".
		if (isShare) {
			tv_desc.setText(StringUtil.processColor("(分享立即赠送"
					+ shareInfoResp.shareReward + "积分)", "立即赠送", 0xFFFF0000));
		} else {
			tv_desc.setText("(邀请赠送" + shareInfoResp.shareReward + "积分)");
		}
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Builds the Tencent share bundle from the entry's URL, title, icon and content. QQ receives
	 * the icon as a single string, while Qzone receives a one-element list under the same
	 * "imageUrl" key.
	 */
	private void shareToQQorQzone(ShareInfoResp shareInfoResp, int shareType) {
		ArrayList<String> imageUrls = new ArrayList<String>();

		imageUrls.add(shareInfoResp.shareIcon);

		Bundle params = new Bundle();
		// 被分享的url
		params.putString("targetUrl",
				shareInfoResp.shareUrl);
		// 被分享内容的标题
		params.putString("title",
				shareInfoResp.shareTitle);
		// 被分享的图片url
		if (shareType == SHARETYPE_QQ) {
			params.putString(
					"imageUrl",
					shareInfoResp.shareIcon);
		} else {
			params.putStringArrayList(
					"imageUrl", imageUrls);
		}

		// 被分享内容的摘要
		params.putString("summary",
				shareInfoResp.shareContent);
		// 定义应用的app
		params.putString("appName",
				"如意宝电话");
		// 手Q客户端顶部“来自应用”信息条显示的来源
		params.putString("site",
				"如意宝网络电话YOUR_QQ_APP_ID");

		// The listener tag decides what happens on completion. Only "qzone" uploads a share log; the
		// " " tag goes straight to the invite success screen.
		if (shareType == SHARETYPE_QQ) {
			mTencent.shareToQQ(ShareActivity.this, params, new QQListener(" "));

		} else {
			mTencent.shareToQzone(ShareActivity.this, params, new QQListener(
					"qzone"));
		}

	}

	/**
	 * Holds the tag passed by shareToQQorQzone; onComplete compares it ignoring case.
	 */
	class QQListener implements IUiListener {
		String shareType;

		public QQListener(String shareType) {
			this.shareType = shareType;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			LogUtil.i(response.toString());
			if(shareType.equalsIgnoreCase("qzone")){
				new UploadShareLogsHelper(context, new UploadShareLogsHelper.UploadListener() {
					
					@Override
					public void successful() {
						// The dialog is created only in startUploadLogs, so both successful and
						// fail check for null before dismissing.
						if(progressDialog != null){
							progressDialog.dismiss();
							}
						LogUtil.i("分享记录上传成功"+shareType);
						// TYPE_SHARE selects the share wording in ShareSuccessfulAty, unlike the
						// TYPE_INVITE used for plain QQ completion below.
						startActivity(new Intent(context,ShareSuccessfulAty.class).putExtra(ShareSuccessfulAty.EXTRA_TYPE, ShareSuccessfulAty.TYPE_SHARE));
					}
					
					@Override
					public void startUploadLogs() {
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("确认分享结果……");
						progressDialog.show();
						LogUtil.i("开始上传分享记录"+shareType);
						
					}
					
					@Override
					public void fail() {
						if(progressDialog != null){
							progressDialog.dismiss();
							}
						if ("qzone".equalsIgnoreCase(shareType)) {
							ToastUtil.showBottom(context, "分享失败，通讯异常，您的分享可能无效");
						}
						
					}
				}, shareType);
			}else{
				startActivity(new Intent(context,ShareSuccessfulAty.class).putExtra(ShareSuccessfulAty.EXTRA_TYPE, ShareSuccessfulAty.TYPE_INVITE));
			}
		}

		@Override
		public void onError(UiError arg0) {
			ToastUtil.showBottom(context, "操作失败了！！");
		}
	}

	class clickItemListener implements View.OnClickListener {
		ShareInfoResp shareInfoResp;

		public clickItemListener(ShareInfoResp shareInfoResp) {
			this.shareInfoResp = shareInfoResp;

		}

		@Override
		public void onClick(View v) {
			ToastUtil.debugApp(ShareActivity.this,"==="+shareInfoResp.shareType);
			if (shareInfoResp.shareType.equalsIgnoreCase("wechat")) {
				shareToWeChat(shareInfoResp, SHARETYPE_WECHAT);
			} else if (shareInfoResp.shareType.equalsIgnoreCase("qzone")) {
				shareToQQorQzone(shareInfoResp, SHARETYPE_QZONE);
			} else if (shareInfoResp.shareType.equalsIgnoreCase("weibo")) {
				initWeibo();
				sendMessageToWeibo(shareInfoResp.shareContent);
			} else if (shareInfoResp.shareType.equalsIgnoreCase("sms")) {
				Intent intent = new Intent(ShareActivity.this, AddContactActivity.class);
				startActivity(intent);

			} else if (shareInfoResp.shareType.equalsIgnoreCase("friCircle")) {
				shareToWeChat(shareInfoResp, SHARETYPE_PYQ);
			} else if ("qq".equalsIgnoreCase(shareInfoResp.shareType)) {
				shareToQQorQzone(shareInfoResp, SHARETYPE_QQ);
			}
		}
	}

	/**
	 * Registers the app id before every send. Clients reporting an API level below the required
	 * constant only get a toast, and no request is sent.
	 */
	private void shareToWeChat(ShareInfoResp shareInfoResp, int shareType) {
		weChatApi.registerApp(StaticConfig.WX_APPID);

		if (weChatApi.getWXAppSupportAPI() < 0x21020001) {
			ToastUtil.showBottom(context, "你所用的微信版本过旧，不支持朋友圈的分享!");
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareInfoResp.shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareInfoResp.shareTitle;
			msg.description = shareInfoResp.shareContent;

			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id, so separate taps
			// produce distinct ids.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Records the chosen scene in the static WXEntryActivity.wxCallBackType: 1 for the
			// timeline (friCircle) and 2 for a chat (wechat).
			if (shareType == SHARETYPE_PYQ) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				WXEntryActivity.wxCallBackType = 1;
			} else {
				WXEntryActivity.wxCallBackType = 2;
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			weChatApi.sendReq(req);
		}
	}

	/**
	 * Decodes the launcher icon afresh on each call; it serves as the Weibo image.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	private TextObject getTextObj(String content) {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}

	/**
	 * Sends text and image together in one multi-message; mWeiboShareAPI must already be created
	 * by initWeibo.
	 */
	private void sendMessageToWeibo(String content) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		weiboMessage.mediaObject = getTextObj(content);
		weiboMessage.imageObject = getImageObj();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * Creates and registers a new API instance on every Weibo tap. When Weibo is not installed, a
	 * download listener is registered whose cancel shows an install prompt.
	 */
	private void initWeibo() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ShareActivity.this,
				"YOUR_WEIBO_APP_KEY");

		// 注册微博
		mWeiboShareAPI.registerApp();

		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							ToastUtil.showBottom(ShareActivity.this,
									"请安装微博以后再分享");
						}
					});
		}
	}

	/**
	 * Fetches the client config on a background thread. On success it rebuilds the rows; on
	 * failure it does nothing, so the containers stay as they were.
	 */
	class GetDataTask extends AsyncTask<Boolean, Boolean, Boolean> {

		GetClientConfig getClientConfig;

		public GetDataTask() {

			getClientConfig = new GetClientConfig(context);
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			return getClientConfig.doSubmit();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				reBuildView();
			}
		}
	}

	/**
	 * Fetches share records with the given type. A transport failure shows a network toast, a
	 * nonzero server code is shown in a toast, and only code 0 continues to updateView, which may
	 * start GetDataTask next.
	 */
	class GetUserShareTask extends AsyncTask<Boolean, Boolean, Boolean> {
		GetUserShareLogs getUserShareLogs;
		String shareType;

		public GetUserShareTask(String shareType) {
			this.shareType = shareType;
			getUserShareLogs = new GetUserShareLogs(ShareActivity.this);
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			return getUserShareLogs.dosubmit(shareType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				ToastUtil.show(context, "网络连接异常");
			} else if (getUserShareLogs.getCode() != 0) {
				ToastUtil.showBottom(context,"服务器返回出错"
								+ getUserShareLogs.getCode());
			} else {
				updateView();
			}
		}
	}
}

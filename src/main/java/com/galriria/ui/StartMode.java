package com.galriria.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galriria.common.ui.ChooseDialog;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.MMClientHelper;
import com.galriria.helper.StaticConfig;
import com.galriria.rmi.GetNationCode;
import com.galriria.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen offering account login, registration, and one-tap login through Weibo, QQ, WeChat
 * and the mobile market helper; each successful third-party path sets GlobalVariable.loginMode and
 * thirdPartyUid before opening AutoAuthorize.
 */
public class StartMode extends UnloginActivity implements IWXAPIEventHandler {

    private Activity context = this;
    private Button register, login;
    private Resources res;

    private IWXAPI weChatApi;//微信第三方登陆api

    private RelativeLayout rl_topconent;//上部分内容 用于动态设置大小
    private ImageButton btn_qq, btn_wechat, btn_mobile_market;//一键登录 QQ微博微信 手机应用市场 的按钮
    private LoginButton btn_sina;//微博SDK自带按钮


    /**
     * Static so the QQ SDK instance outlives this activity; it is replaced on every onCreate
     * through initData.
     */
    public static Tencent tencent;

    private static final String tencentAppID = StaticConfig.TENTCENT_APPID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView must find the views before initData resizes
        // rl_topconent and initListener attaches handlers to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_type);
        initView();
        initData();
        initListener();
        initWeChatApi();
    }


    private void initWeChatApi() {
        weChatApi = WXAPIFactory.createWXAPI(this, StaticConfig.WX_APPID, false);
    }

    public void getNationCode() {

        // Runs off the main thread because doSubmit is a network call; the saved NationCode is
        // whatever GlobalVariable.iNationCode holds once doSubmit returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                GetNationCode iGetNationCode = new GetNationCode(StartMode.this);
                iGetNationCode.doSubmit();
                // Set even when doSubmit fails, so this flag means the request was attempted, not
                // that a code was obtained.
                GlobalVariable.iGetNationCode = true;
                ConfigService.getConfigService().setString("NationCode",
                        GlobalVariable.iNationCode);
            }

        }).start();

    }

    public void initView() {
        //访问多语言字符串
        res = getResources();

        // Started before the views are found; the background thread touches no views, so the order
        // is only about starting the request early.
        getNationCode();//获取国家代码

        login = (Button) findViewById(R.id.btn_login);
        register = (Button) findViewById(R.id.btn_regist);

        rl_topconent = (RelativeLayout) findViewById(R.id.rl_topconent);
        btn_wechat = (ImageButton) findViewById(R.id.btn_wechat);
        btn_sina = (LoginButton) findViewById(R.id.btn_sina);
        btn_qq = (ImageButton) findViewById(R.id.btn_qq);
        btn_mobile_market = (ImageButton) findViewById(R.id.btn_mobile_market);
    }

    public void initData() {
        tencent = Tencent.createInstance(tencentAppID, getApplicationContext());//注册腾讯SDK

        // Example: with a screenHeight of 1400 the top area is 1400 * 3 / 7 = 600 pixels. Integer
        // math, so the result rounds down, and it is 0 if screenHeight has not been set yet.
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                GlobalVariable.screenHeight * 3 / 7);
        rl_topconent.setLayoutParams(rllp);//动态设置上部分的高度 适应不同分辨率机子 这里占据3/7屏幕高度的大小
    }

    public void initListener() {
        WeiboAuth.AuthInfo sinaAuthInfo = new WeiboAuth.AuthInfo(this, "WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The listener only acts when the parsed token is non-null and session-valid; an invalid
        // token ends silently apart from the debug toast.
        btn_sina.setWeiboAuthInfo(sinaAuthInfo, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.debugApp(context, "异常" + e.toString());
            }

            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);

                ToastUtil.debugApp(context, "一键登录授权完成");

                // 如果token有效的话，就保存Token值
                if (newToken != null && newToken.isSessionValid()) {

                    // The token is saved before AutoAuthorize starts so that screen can read it.
                    // This activity is not finished here, unlike the QQ and market paths.
                    AccessTokenKeeper.writeAccessToken(context, newToken);

                    GlobalVariable.thirdPartyUid = newToken.getUid();
                    // Mode 2 marks a Weibo login; QQ uses 1, the market helper 4, and
                    // SwitchingAccount 99.
                    GlobalVariable.loginMode = UserBinderActivity.WEIBO;
                    startActivity(new Intent(context, AutoAuthorize.class));
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.debugApp(context, "一键登录取消");
            }
        });

        btn_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("点击");
                if (null != tencent) {
                    // A click does nothing if a session is already valid, so a cached QQ session
                    // never reaches uiListener from here.
                    if (!tencent.isSessionValid()) {
                        LogUtil.i("开始登陆");
                        tencent.login(context, "all", uiListener);
                    }
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartMode.this, UserLoginActivity.class));
                finish();
            }
        });

        //手机应用市场的点击事件
        btn_mobile_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result arrives through getNumberCompleted; only a successful result changes
                // global state and leaves this screen.
                new MMClientHelper(new MMClientHelper.MMClientHelperListener() {

                    @Override
                    public void getNumberCompleted(boolean iResult, String Mobile, String Uid, String token) {
                        if (iResult) {
                            GlobalVariable.Mobile = Mobile;
                            GlobalVariable.ChinaMobileToken = token;
                            GlobalVariable.loginMode = UserBinderActivity.CHINA_MOBILE;
                            GlobalVariable.thirdPartyUid = Uid;
                            StartMode.this.startActivity(new Intent(StartMode.this, AutoAuthorize.class));
                            StartMode.this.finish();
                        } else {
                            ToastUtil.show(StartMode.this, "出错啦，授权登陆失败！请选择其它通道吧~~~~");
                        }

                    }
                }, StartMode.this, false, null);


            }
        });

        btn_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration is repeated on each tap before the auth request is sent. onReq and
                // onResp below are empty, so this activity does not handle the reply itself.
                weChatApi.registerApp(StaticConfig.WX_APPID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                weChatApi.sendReq(req);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // smsauth decides whether the newbie guide is offered at all; smstip decides
                // whether the user gets to choose between it and normal registration.
                if (GlobalVariable.smsauth) {   //是否使用新手指引
                    if (GlobalVariable.smstip) {//弹出选择
                        ChooseDialog dialog = new ChooseDialog(StartMode.this, res.getString(R.string.send_sms), res.getString(R.string.auto_register));
                        dialog.setGravity(Gravity.LEFT);
                        // Empty labels are passed, so ChooseDialog keeps whatever button text it
                        // shows by default.
                        dialog.setRightButton("", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(StartMode.this, NewbieGuide.class));
                            }
                        });
                        dialog.setLeftButton("", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(StartMode.this, UserRegistActivity.class));
                            }
                        });
                        dialog.show();
                    } else {
                        startActivity(new Intent(StartMode.this, NewbieGuide.class));
                    }
                } else {
                    startActivity(new Intent(StartMode.this, UserRegistActivity.class));
                }
            }
        });
    }


    /**
     * Handles the result of tencent.login. Errors and cancels are ignored, so the user simply
     * stays on this screen.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onComplete(Object response) {
            if (null != response) {
                // Casts the result without checking; a non-JSONObject result throws
                // ClassCastException.
                JSONObject jsonObj = (JSONObject) response;
                // May be null when the response has no "openid"; login still proceeds with a null
                // thirdPartyUid.
                String openId = getOpenID(jsonObj);

                GlobalVariable.loginMode = UserBinderActivity.QQ;
                GlobalVariable.thirdPartyUid = openId;
                startActivity(new Intent(context, AutoAuthorize.class));
                finish();
            }
        }

        @Override
        public void onCancel() {

        }

        private String getOpenID(JSONObject jsonObject) {
            String openID = null;
            try {
                openID = jsonObject.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return openID;
        }
    };

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }


    /**
     * Both SDKs finish their auth flows from this callback; each one is expected to ignore request
     * codes that are not its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencent.onActivityResult(requestCode, resultCode, data);
        btn_sina.onActivityResult(requestCode, resultCode, data);
    }
}

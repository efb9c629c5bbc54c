/*
 * Login screen offering mobile-number-plus-password login and four third-party routes: WeChat,
 * Weibo, QQ and the MMClientHelper route. The Weibo, QQ and MMClientHelper callbacks do not finish
 * the login here. They write a loginMode and third-party uid into GlobalVariable and start
 * AutoAuthorize; the WeChat button only sends an auth request. The password route rewrites the
 * typed number with a nation-code prefix and submits it through UserLogin on a worker thread.
 * Non-zero result codes are mapped to toasts; success goes to UserAuthorize and then MainActivity.
 * onActivityResult fans results out to the country picker, the QQ SDK and the Weibo login button.
 */
package com.galriria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.MMClientHelper;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.UserLogin;
import com.galriria.rmi.bean.AuthenticationResp;
import com.galriria.service.Heartbeat;
import com.galriria.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on UnloginActivity; the view references and SDK handles are filled in onCreate and
 * then read by the listeners and callbacks registered there.
 */
public class UserLoginActivity extends UnloginActivity {
    /**
     * Password read on submit and shared with the worker thread, which submits it and, on a
     * canback login, writes it back into GlobalVariable.Password after the user data is wiped.
     */
    private String strPassword;

    private TextView forgetPswd;

    private Resources res;

    private Button spCountry;

    private ProgressDialog waitDlg;

    private ImageButton btn_wechat;

    private LoginButton btn_sina;

    private ImageButton btn_qq;

    private ImageButton btn_mobile_market;

    private IWXAPI weChatApi;

    /**
     * One app id used both to create the WeChat API and to register it on every WeChat click.
     */
    private String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Holds the number as typed, then is rewritten in place to carry the nation-code prefix. The
     * worker thread submits this prefixed form, while GlobalVariable.Mobile gets a local form.
     */
    private String strMobileNumber = null;

    /**
     * Alias for this activity so that anonymous listeners can reach it where `this` would mean the
     * listener.
     */
    private Activity context = this;

    /**
     * Static and recreated on every onCreate; the QQ callback also hands it to StartMode.tencent.
     */
    public static Tencent tencent;

    /**
     * Wires every button; nothing is submitted until a click, except that the Tencent, WeChat and
     * Weibo objects are created up front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_login);
        super.onCreate(savedInstanceState);
        // Defaults to false. It is forwarded to the register screen and decides whether a
        // successful password login first resets the existing user state.
        boolean canback = getIntent().getBooleanExtra("canback", false);

        setCanBackable(canback);

        res = this.getResources();
        forgetPswd = (TextView) this.findViewById(R.id.forget_password);
        // The HTML <u> tag underlines the label text.
        forgetPswd.setText(Html.fromHtml("<u>忘记密码</u>"));
        spCountry = (Button) findViewById(R.id.input_country_code);
        btn_wechat = (ImageButton) findViewById(R.id.btn_wechat);
        btn_sina = (LoginButton) findViewById(R.id.btn_sina);
        btn_mobile_market = (ImageButton) findViewById(R.id.btn_mobile_market);
        btn_qq = (ImageButton) findViewById(R.id.btn_qq);


        //qq 登录
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        //微信登录注册
        this.initWeChatApi();
        //新浪登录注册
        WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(UserLoginActivity.this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        //注册点击事件
        this.btn_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The app is registered again on every click before the auth request is sent; this
                // class has no handler for the WeChat response.
                weChatApi.registerApp(wxAppId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state string is sent with the request so that it can be matched against the
                // response.
                req.state = "wechat_sdk_demo_test";
                weChatApi.sendReq(req);
            }
        });
/*
* 新浪按钮点击回调
* */
        btn_sina.setWeiboAuthInfo(authInfo, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.debugApp(context, "异常" + e.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // Only a non-null, session-valid token moves on. Any other completion just shows
                // the debug toast and stays on this screen.
                Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                ToastUtil.debugApp(context, "一键登录授权完成");
                if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
                    /*令牌写入内部；*/
                    AccessTokenKeeper.writeAccessToken(context, oauth2AccessToken);
                    // The Weibo uid becomes the third-party id. Unlike the QQ and MMClientHelper
                    // routes, this screen is not finished after AutoAuthorize starts.
                    GlobalVariable.thirdPartyUid = oauth2AccessToken.getUid();
                    GlobalVariable.loginMode = UserBinderActivity.WEIBO;
                    Intent intent = new Intent(context, AutoAuthorize.class);
                    startActivity(intent);

                }

            }

            @Override
            public void onCancel() {
                ToastUtil.debugApp(context, "一键登录取消");
            }
        });

// 腾讯QQ事件回调
        btn_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("点击");

                // The login starts only when no valid QQ session exists. With a valid session, a
                // click only logs.
                if (tencent != null && !tencent.isSessionValid()) {
                    LogUtil.i("开始登陆");
                    tencent.login(context, "all", uiListener);
                }
            }
        });

/**
 * 中国移动按钮
 * 设置监听
 *
 */
        btn_mobile_market.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The helper reports through getNumberCompleted; it is built with this activity,
                // false and null as its remaining arguments.
                new MMClientHelper(new MMClientHelper.MMClientHelperListener() {

                    @Override
                    public void getNumberCompleted(boolean isSuccess, String number, String uid, String accessToken) {
                        // On failure nothing is written to GlobalVariable; only a toast asks the
                        // user to pick another route.
                        if (isSuccess) {
                            // On success the number, token and uid are handed to
                            // AutoAuthorize through globals, and this screen is then closed.
                            GlobalVariable.Mobile = number;
                            GlobalVariable.ChinaMobileToken = accessToken;
                            GlobalVariable.loginMode = UserBinderActivity.CHINA_MOBILE;
                            GlobalVariable.thirdPartyUid = uid;

                            Intent intent = new Intent(UserLoginActivity.this, AutoAuthorize.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show(UserLoginActivity.this, "出错啦，授权登陆失败！请选择其它通道吧~~~~");
                        }
                    }
                }, UserLoginActivity.this, false, null);
            }
        });

        String chosenNationCode = GlobalVariable.iNationCode;
        // Shows the stored nation code, or "0086" when none is stored; the submit handler later
        // reads this text back as the prefix.
        spCountry.setText(StringUtil.isEmpty(chosenNationCode) ? "0086" : chosenNationCode);
        spCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, CountryCodeActivity.class);
                // Uses request code 1, but onActivityResult does not check it: any RESULT_OK
                // refreshes the button from GlobalVariable.iNationCode.
                startActivityForResult(intent, 1);
            }
        });

        final EditText tvInputNumber = (EditText) findViewById(R.id.input_mobile_number);
        Button btnSubmit = (Button) findViewById(R.id.login_immediately);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginMode is set before any validation, so it stays 99 even when the number or
                // password is rejected.
                GlobalVariable.loginMode = 99;

                strMobileNumber = Tools.nullToString(tvInputNumber.getText().toString());

                // Checks the number as typed, before any prefix is added.
                if (PhoneUtil.isValidNumber(strMobileNumber)) {

                    EditText tvInputPassword = (EditText) findViewById(R.id.input_password);
                    strPassword = tvInputPassword.getText().toString();
                    if (!StringUtil.isEmpty(strPassword)) {
                        String nationCode = spCountry.getText().toString().trim();
                        // Only for "0086" and numbers not already starting with "00". Example:
                        // "013812345678" drops its leading 0 and becomes "008613812345678";
                        // "13812345678" also becomes "008613812345678".
                        if (!strMobileNumber.startsWith("00") && nationCode.equals("0086")) {

                            if (strMobileNumber.startsWith("0")) { // 如果用户输入为字符0开头，则只取字符1以后的值
                                strMobileNumber = nationCode + strMobileNumber.substring(1);
                            } else {
                                strMobileNumber = nationCode + strMobileNumber;
                            }
                        }

                        // Handles other nation codes and does nothing after the "0086" block has
                        // already prefixed the number. Example: code "0044", typed "7700900123",
                        // becomes "00447700900123". Numbers already starting with "00" or with the
                        // code are left alone.
                        if (!strMobileNumber.startsWith("00") && !strMobileNumber.startsWith(nationCode)) {
                            strMobileNumber = nationCode + strMobileNumber;
                        }
                        //判断特殊号码
                        if (PhoneUtil.isPeculiarNumber(strMobileNumber)) {
                            String msg = tvInputNumber.getText() + res.getString(R.string.auth_number_disable);
                            ToastUtil.show(UserLoginActivity.this, msg);
                        } else {
                            //将用户输入的手机号赋值给全局变量
                            GlobalVariable.Mobile = strMobileNumber;
                            //将用户输入的密码赋值给全局变量
                            GlobalVariable.Password = strPassword;

                            //如果号码以0086开头，则去掉0086
                            if (GlobalVariable.Mobile.startsWith("0086")) {
                                //手机号去掉字符0086
                                GlobalVariable.Mobile = GlobalVariable.Mobile.substring(4);
                                //如果手机号截取后首字符不为1，则在前面加上字符0
                                if (!GlobalVariable.Mobile.startsWith("1")) {
                                    // Example: "008613812345678" becomes "13812345678", while
                                    // "0086211234567" becomes "211234567" and then "0211234567",
                                    // so numbers not starting with 1 get their leading zero back.
                                    GlobalVariable.Mobile = "0" + GlobalVariable.Mobile;
                                }
                            }

                            // 界面显示操作开始
                            final String tmpMobile = GlobalVariable.Mobile;
                            // An indeterminate dialog with no title stays up until the worker
                            // thread dismisses it on the failure or the success path.
                            waitDlg = ProgressDialog.show(UserLoginActivity.this, null,
                                    res.getString(R.string.service_state_authstarting), true);

                            waitDlg.show();

                            // The network submit runs off the UI thread; every later step,
                            // including the navigation, happens on this thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    UserLogin iUserLogin = new UserLogin(UserLoginActivity.this);
                                    // Submits the prefixed strMobileNumber, not the local form
                                    // stored in GlobalVariable.Mobile.
                                    boolean bSubmit = iUserLogin.doSubmit(strMobileNumber, strPassword);

                                    // When the submit fails, getResult is never read.
                                    if (!bSubmit) {
                                        // 界面显示操作结束
                                        waitDlg.dismiss();
                                        ToastUtil.show(UserLoginActivity.this,
                                                R.string.user_login_submit_failed);
                                        return;
                                    }
                                    // 界面显示操作结束
                                    waitDlg.dismiss();

                                    AuthenticationResp resp = iUserLogin.getResult();
                                    LogUtil.writeLog("AuthenticationResp:" + resp);
                                    if (resp == null) {
                                        ToastUtil.show(UserLoginActivity.this,
                                                R.string.user_login_submit_retnull);
                                        return;
                                    }

                                    // A non-zero result only shows a toast chosen per code, with
                                    // the default message for any unlisted code; the user stays on
                                    // this screen.
                                    if (resp.iResult != 0) {
                                        LogUtil.i("result是：" + resp.iResult);
                                        switch (resp.iResult) {
                                            case 4:
                                                ToastUtil.show(UserLoginActivity.this,
                                                        R.string.error_numerr);
                                                break;
                                            // Falls through, so 536870913 and 6 share the same
                                            // message.
                                            case 536870913:
                                            case 6:
                                                ToastUtil.show(UserLoginActivity.this,
                                                        R.string.user_regist_error);
                                                break;
                                            case 536870929:
                                                ToastUtil.show(UserLoginActivity.this, R.string.error_clientlaw);
                                                break;
                                            case 536870914:
                                                ToastUtil.show(UserLoginActivity.this, R.string.error_user_stopservice);
                                                break;
                                            case 7:
                                                ToastUtil.show(UserLoginActivity.this, R.string.error_pwderr);
                                                break;
                                            default:
                                                ToastUtil.show(UserLoginActivity.this,
                                                        R.string.error_auth_default);
                                                break;
                                        }
                                    } else {
                                        // With canback set, this login replaces an existing
                                        // session. User data is wiped, Heartbeat is stopped, the
                                        // config is cleared and both tracked activity lists are
                                        // finished before the new account is authorised.
                                        if (getCanBackable()) {
                                            GlobalVariable.cleanUserData();
                                            // cleanUserData would drop the credentials just set,
                                            // so the local-form number and the password are
                                            // restored right after it.
                                            GlobalVariable.Mobile = tmpMobile;
                                            GlobalVariable.Password = strPassword;
                                            stopService(new Intent(UserLoginActivity.this, Heartbeat.class));
                                            ConfigService config = ConfigService.getConfigService();
                                            config.clear();
                                            // After clear(), both flags are written back as false,
                                            // and the matching globals are reset as well.
                                            config.setBoolean("iFirstRun", false);
                                            config.setBoolean("activateInstallFlag", false);
                                            GlobalVariable.activateInstallFlag = false;
                                            GlobalVariable.iGetMobilefinished = false;
                                            for (Activity act : SaveCallApplication.unloginActivities) {
                                                act.finish();
                                            }
                                            for (Activity act : SaveCallApplication.activitys) {
                                                act.finish();
                                            }

                                        }

                                        // 授权成功后,保存用户相关信息
                                        UserAuthorize userAuthorize = new UserAuthorize();
                                        // Runs on the worker thread before MainActivity is
                                        // started, so the saved state exists when MainActivity
                                        // opens.
                                        userAuthorize.onAuthorizeSucced(resp,
                                                UserLoginActivity.this);

                                        // This path does not call finish() on this screen itself.
                                        Intent intent = new Intent(UserLoginActivity.this,
                                                MainActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            }).start();
                        }

                    } else {
                        ToastUtil.show(UserLoginActivity.this, R.string.user_login_password_isnull);
                    }

                } else {
                    ToastUtil.show(UserLoginActivity.this, R.string.auth_number_invalid);
                }
            }
        });

        // Looks up the same view as forgetPswd a second time to attach its click handler.
        TextView btnGetPwd = (TextView) findViewById(R.id.forget_password);
        btnGetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        Button btnRegist = (Button) findViewById(R.id.Auth_regist_Button);
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, UserRegistActivity.class);
                // Passes canback on so that the register screen gets the same back behaviour as
                // this one.
                intent.putExtra("canback", getCanBackable());
                startActivity(intent);
            }
        });
    }


    //初始化微信API
    private void initWeChatApi() {
        // The third argument is createWXAPI's checkSignature flag, passed as false.
        this.weChatApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, including one returned to the SDK screens, rewrites the country button
        // from the global. The result is then passed to both SDKs whatever its request code.
        if (resultCode == RESULT_OK) {
            spCountry.setText(GlobalVariable.iNationCode);
        }
        // Relies on the static tencent set in onCreate.
        tencent.onActivityResult(requestCode, resultCode, data);  //qq
        btn_sina.onActivityResult(requestCode, resultCode, data); //新浪
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for the QQ login; errors and cancels are ignored without any toast.
     */
    IUiListener uiListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onComplete(Object response) {
            if (null != response) {
                // The cast assumes the SDK delivers a JSONObject.
                JSONObject jsonResponse = (JSONObject) response;

                // When "openid" is missing, getOpenID returns null, and that null is stored as
                // thirdPartyUid.
                String openId = getOpenID(jsonResponse);
                GlobalVariable.loginMode = UserBinderActivity.QQ;
                GlobalVariable.thirdPartyUid = openId;
                // StartMode receives the same Tencent instance that holds the session just
                // created.
                StartMode.tencent = tencent;
                startActivity(new Intent(context, AutoAuthorize.class));
                context.finish();
            }
        }

        @Override
        public void onCancel() {
        }

        //用于获取QQ用户openid信息
        private String getOpenID(JSONObject jsonObject) {
            // Stays null when the "openid" lookup throws; the stack trace is printed and null is
            // returned.
            String id = null;
            try {
                id = jsonObject.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return id;
        }
    };

}

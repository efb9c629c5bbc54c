package com.galriria.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.UserLogin;
import com.galriria.rmi.bean.AuthenticationResp;

/**
 * Logs in with mobile number and password, replacing all stored user data and config when it
 * succeeds.
 */
public class SwitchingAccount extends CommonActivity {

    private String strMobileNumber;
    private String strPassword;
    private Button btnRegist, spCountry, btnSubmit;
    private ProgressDialog waitDlg;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.switching_account);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        res = getResources();
        spCountry = (Button) findViewById(R.id.input_country_code);
        btnSubmit = (Button) findViewById(R.id.login_immediately);
        btnRegist = (Button) findViewById(R.id.btn_regist);
    }

    public void initData() {
        // Defaults to "0086" when no nation code has been fetched yet.
        spCountry.setText(StringUtil.isEmpty(GlobalVariable.iNationCode) ? "0086" : GlobalVariable.iNationCode);
    }

    public void initListener() {
        spCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchingAccount.this, CountryCodeActivity.class);
                startActivityForResult(intent, 1);
            }

        });

        btnRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchingAccount.this, UserRegistActivity.class);
                intent.putExtra("canback", true);
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalVariable.loginMode = 99;
                EditText tvInputNumber = (EditText) findViewById(R.id.input_mobile_number);
                strMobileNumber = Tools.nullToString(tvInputNumber.getText().toString());

                if (!PhoneUtil.isValidNumber(strMobileNumber)) {
                    // 用户号码无效，请检查用户号码
                    ToastUtil.show(SwitchingAccount.this, R.string.auth_number_invalid);
                    return;
                }
                EditText tvInputPassword = (EditText) findViewById(R.id.input_password);
                strPassword = tvInputPassword.getText().toString();

                if (StringUtil.isEmpty(strPassword)) {
                    ToastUtil.show(SwitchingAccount.this, R.string.user_login_password_isnull);
                    return;
                }

                String nationCode = spCountry.getText().toString().trim();

                // For "0086" numbers not already starting with "00", the leading trunk 0 is
                // swapped for the code. Example: 013812345678 becomes 008613812345678.
                if (!strMobileNumber.startsWith("00") && nationCode.equals("0086")) {
                    if (strMobileNumber.startsWith("0"))
                        strMobileNumber = nationCode + strMobileNumber.substring(1);
                    else
                        strMobileNumber = nationCode + strMobileNumber;
                }

                // Any other code is simply prefixed. Example: with 0044, 7911123456 becomes
                // 00447911123456.
                if (!strMobileNumber.startsWith(nationCode))
                    strMobileNumber = nationCode + strMobileNumber;

                if (PhoneUtil.isPeculiarNumber(strMobileNumber)) {
                    String errorMessage = tvInputNumber.getText() + res.getString(R.string.auth_number_disable);
                    ToastUtil.show(SwitchingAccount.this, errorMessage);
                    return;
                } else if (strMobileNumber.startsWith("0086")) {
                    strMobileNumber = strMobileNumber.substring(4);

                    if (!strMobileNumber.startsWith("1"))
                        strMobileNumber = "0" + strMobileNumber;
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    userLoginTask = new UserLoginTask();
                    userLoginTask.execute("");
                } else {
                    ToastUtil.show(SwitchingAccount.this, R.string.net_not_available);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Reads the code CountryCodeActivity is expected to have put into GlobalVariable, not
            // the data intent; requestCode is not checked.
            spCountry.setText(GlobalVariable.iNationCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userLoginTask != null)
            userLoginTask.cancel(true);
        if (waitDlg != null)
            waitDlg.dismiss();
    }

    UserLoginTask userLoginTask;

    private class UserLoginTask extends AsyncTask<String, String, Boolean> {

        UserLogin iUserLogin = null;

        @Override
        protected Boolean doInBackground(String... loginInfo) {
            iUserLogin = new UserLogin(SwitchingAccount.this);
            // Uses the field values taken at click time; they must not change while the task runs.
            return iUserLogin.doSubmit(strMobileNumber, strPassword);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDlg = ProgressDialog.show(SwitchingAccount.this, null, res.getString(R.string.service_state_authstarting),
                    true);
            waitDlg.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            waitDlg.dismiss();
            if (!success) {
                // 提交登录请求失败，请稍候重试
                ToastUtil.show(SwitchingAccount.this, R.string.user_login_submit_failed);
                return;
            }
            AuthenticationResp iAuthenticationResp = iUserLogin.getResult();
            if (iAuthenticationResp == null) {
                // 提交登录请求成功，服务器返回空，请稍候重试
                ToastUtil.show(SwitchingAccount.this, R.string.user_login_submit_retnull);
                return;
            }

            if (iAuthenticationResp.iResult != 0) {
                int stringId;
                switch (iAuthenticationResp.iResult) {
                    case 6:
                    // 536870913 and similar values are server result codes, mapped to messages as
                    // they stand.
                    case 536870913:
                        stringId = R.string.user_regist_error;
                        break;
                    case 4:
                        stringId = R.string.error_numerr;
                        break;
                    case 7:
                        stringId = R.string.error_pwderr;
                        break;
                    case 536870914:// 用户已停机，服务器拒绝登录
                        stringId = R.string.error_user_stopservice;
                        break;
                    case 536870929:// 账号类型错误
                        stringId = R.string.error_clientlaw;
                        break;
                    default:
                        stringId = R.string.error_auth_default;
                        break;
                }
                ToastUtil.show(SwitchingAccount.this, stringId);
            } else {
                // The order matters: old user data is cleared before the new credentials are set,
                // and config is cleared before onAuthorizeSucced stores the new account's
                // settings.
                GlobalVariable.cleanUserData();
                GlobalVariable.Mobile = strMobileNumber;
                GlobalVariable.Password = strPassword;
                UserAuthorize userAuthorize = new UserAuthorize();

                ConfigService.getConfigService().clear();
                userAuthorize.onAuthorizeSucced(iAuthenticationResp, SwitchingAccount.this);

                // The heartbeat is restarted so it runs for the newly logged-in account.
                GlobalVariable.StopHeatbeat();
                GlobalVariable.StartHeatbeat();
                //广播消息，刷新最近消息列表
                SaveCallApplication.appContext.sendBroadcast(new Intent("com.galriria.ui.msgrecentchange"));
                finish();
            }
        }

    }

}

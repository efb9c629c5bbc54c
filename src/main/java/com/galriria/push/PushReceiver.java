package com.galriria.push;

import android.content.Context;

import com.galriria.common.utils.LogUtil;
import com.galriria.ui.InnerWebActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushReceiver extends XGPushBaseReceiver {
    public static String XgUrl;

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }


    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
    }


    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        String customContent = result.getCustomContent(); //通知的自定义内容
        LogUtil.i("getCustomContent内容是：" + customContent);
        JSONTokener jsonParser = new JSONTokener(customContent);
        try {
            JSONObject json = new JSONObject(jsonParser);
            String content = null;
            // getString throws JSONException when the push key is missing, which is caught below.
            content = json.getString("push");
            if (content.startsWith("content://")) {
                // 去掉 "content://" 前缀
                content = content.substring(10);
                PushActivity.content = content;

            } else if (content.startsWith("http://")) {
                //通知打开 url网页
                InnerWebActivity.notification_url = content;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a null value reaching startsWith, is logged as a badly
            // formatted message.
            LogUtil.e("推送过来的信息不符合格式");
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xGPushRegisterResult) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String content = message.getContent();
        // Text messages are only logged.
        LogUtil.i(content);

    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

}

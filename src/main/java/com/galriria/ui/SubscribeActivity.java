package com.galriria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.galriria.adapter.PubSubAdapter;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.db.MsgRecentDB;
import com.galriria.entity.MsgRecent;
import com.galriria.helper.ASmackHelper;
import com.galriria.helper.GetSubscribeHelper;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.SubscribeBean;

import java.util.ArrayList;

/**
 * Lists subscription accounts from the shared GlobalVariable.subscribeList and overlays unread
 * counts taken from recent messages.
 */
public class SubscribeActivity extends BaseActivity {

    private ListView listview;//订阅号消息列表
    private PubSubAdapter pubSubAdapter;//订阅号消息适配器

    private MySubscribeBroadcast mySubscribeBroadcast;//订阅号新消息广播接收器

    @Override
    public void initView() {
        setContentView(R.layout.activity_subscribe);
        listview = (ListView) findViewById(R.id.listview);//订阅号消息列表

        // The adapter wraps the global list itself, so any change to that list needs
        // notifyDataSetChanged to show.
        pubSubAdapter = new PubSubAdapter(this, GlobalVariable.subscribeList);
        listview.setAdapter(pubSubAdapter);
    }

    @Override
    public void initData() {

        // Fetches only when the shared list is empty; a list that is already filled is reused as
        // it is.
        if(GlobalVariable.subscribeList.isEmpty()){
            new GetSubscribeHelper(this, new GetSubscribeHelper.GetDataListener() {
                @Override
                public void getDataComplete() {
                    refreshPubSubList();
                }
            });
        }



        registerPubSubReceiver();


        if (!ASmackHelper.loginSuccess) {
            ToastUtil.showBottom(this, "与服务器断开连接,请稍后再试");
        }
    }


    /**
     * 注册订阅号消息接收器
     */
    private void registerPubSubReceiver() {
        // The null guard keeps the receiver from being registered twice, which would also need two
        // unregisters.
        if (null == mySubscribeBroadcast) {
            IntentFilter intentFilter = new IntentFilter("com.galriria.ui.messagechange");
            mySubscribeBroadcast = new MySubscribeBroadcast();
            registerReceiver(mySubscribeBroadcast, intentFilter);
        }
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPubSubList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only what registerPubSubReceiver set up, so destroying the screen before
        // initData does not throw.
        if (null != mySubscribeBroadcast) {
            unregisterReceiver(mySubscribeBroadcast);
        }
    }

    /**
     * 订阅号新消息广播接收器
     */
    class MySubscribeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent && null != intent.getAction()) {
                String action = intent.getAction();
                if ("com.galriria.ui.messagechange".equals(action)) {
                    LogUtil.i("收到消息广播");
                    refreshPubSubList();
                }
            }

        }
    }

    /**
     * 设置订阅号未读消息数
     */
    private boolean setUnReadCount(MsgRecent msgRecent) {
        try {
            for (SubscribeBean subscribeBean : GlobalVariable.subscribeList) {
                LogUtil.i("订阅号为：" + subscribeBean.getJid());
                // Compares the part of the JID before "@" with partner, ignoring case. A JID
                // without "@" makes indexOf return -1, substring throws, and the catch returns
                // false for the whole call.
                if (subscribeBean.getJid().substring(0, subscribeBean.getJid().indexOf("@")).equalsIgnoreCase(msgRecent.partner)) {
                    subscribeBean.setUnReadCount(msgRecent.unReadCount);
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 刷新公众号列表
     */
    private void refreshPubSubList() {
        ArrayList<MsgRecent> msgRecentList = MsgRecentDB.getMsgRecentList();
        if (msgRecentList != null) {
            LogUtil.i("最近消息列表大小:" + msgRecentList.size());
            for (MsgRecent mr : msgRecentList) {
                setUnReadCount(mr);
            }
            pubSubAdapter.notifyDataSetChanged();
        } else {
            LogUtil.e("没有获取到最近消息");
        }
    }

}

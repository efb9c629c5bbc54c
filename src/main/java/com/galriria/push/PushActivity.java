/*
 * Shows push text that PushReceiver has placed in the static content field. initView inflates the
 * layout and finds the text view, and initData fills it in. When the activity is destroyed and the
 * application's activity list is empty, it starts Launcher.
 */
package com.galriria.push;

import android.content.Intent;
import android.widget.TextView;

import com.galriria.common.utils.LogUtil;
import com.galriria.ui.BaseActivity;
import com.galriria.ui.Launcher;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;

public class PushActivity extends BaseActivity {
    TextView tv_info;
    /**
     * PushReceiver writes this field when a notification is shown; while it is null, the layout's
     * default text stays.
     */
    public static String content = null;

    @Override
    public void initView() {
        LogUtil.i("Activity被打开了");
        setContentView(R.layout.preferential_notice);
        tv_info = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void initData() {
        if (content != null) {
            tv_info.setText(content);
        }
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected void onDestroy() {
        LogUtil.i("大小：" + SaveCallApplication.activitys.size());
        super.onDestroy();
        // The list is checked after super.onDestroy; when it is empty, Launcher is started.
        if (SaveCallApplication.activitys.size() == 0) {
            startActivity(new Intent(PushActivity.this, Launcher.class));
        }
    }
}

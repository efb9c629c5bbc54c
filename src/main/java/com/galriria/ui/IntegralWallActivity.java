/*
 * Lists the offer walls that the server's directory returns, one IntegralWallView per entry, in a
 * vertical container. When the network is available, initData starts IntegralWallTask, which shows
 * a wait dialog and fetches the directory in the background. Back on the main thread, the task
 * turns each entry whose item matches one of three known names into a view whose click opens that
 * wall. onDestroy cancels the task and dismisses the dialog.
 */
package com.galriria.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

import com.ruyibao.Xqdveq;
import com.galriria.common.ui.IntegralWallView;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.IntegralWallHelper;
import com.galriria.rmi.GetIntegralWallDirectory;
import com.galriria.rmi.bean.GetIntegralWallDirectoryResp;

import java.util.List;

import net.youmi.android.offers.OffersManager;

public class IntegralWallActivity extends BaseActivity {
  /**
   * Kept so onDestroy can cancel a load still in progress.
   */
  IntegralWallTask integralWallTask;
  /*
   * @Fields linear_integerwall_container : 存放各积分墙布局的Linearlayout
   */
  private LinearLayout linear_integerwall_container;

  /**
   * Shown and dismissed by the task, and dismissed again in onDestroy if still showing.
   */
  private ProgressDialog waitDlg;

  @Override
  public void initView() {
    setContentView(R.layout.activity_integralwall);
    linear_integerwall_container = (LinearLayout) findViewById(R.id.linear_integerwall_container);

  }

  @Override
  public void initData() {
    if (NetworkUtil.isNetworkAvailable()) {
      integralWallTask = new IntegralWallTask();
      integralWallTask.execute("");

    } else {
      ToastUtil.show(this, R.string.net_not_available);
    }
  }

  @Override
  public void bindEvent() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (integralWallTask != null) {
      integralWallTask.cancel(true);
    }
    if (waitDlg != null && waitDlg.isShowing()) {
      waitDlg.dismiss();
    }
  }

  @Override
  protected void onUnbindDrawables() {
    unbindViewDrawables(findViewById(R.id.root_view));
  }

  private class IntegralWallTask extends AsyncTask<String, String, Boolean> {

    /**
     * Holds the request so onPostExecute can read its result after doInBackground returns.
     */
    GetIntegralWallDirectory task;

    @Override
    protected Boolean doInBackground(String... params) {
      task = new GetIntegralWallDirectory(IntegralWallActivity.this);
      return task.doSubmit();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      waitDlg = ProgressDialog.show(IntegralWallActivity.this, null, "正在加载...", true);
      waitDlg.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      waitDlg.dismiss();
      // Views are added only when the request succeeded and the result code is 0; otherwise the
      // container stays empty with no message.
      if (result && task.getResult().iCode == 0) {
        List<GetIntegralWallDirectoryResp.IntegralWall> list = task.getResult().integralWallList;
        for (GetIntegralWallDirectoryResp.IntegralWall integralWall : list) {
          IntegralWallView iwv = null;
          // Names are compared ignoring case, e.g. "YouMi" matches here; each branch calls its
          // IntegralWallHelper init method and sets the entry's logo before building the view.
          if ("youmi".equalsIgnoreCase(integralWall.item)) {
            IntegralWallHelper.initYoumiIntegralWall();
            integralWall.logoResID = R.drawable.icon_youmi;
            iwv = new IntegralWallView(IntegralWallActivity.this, integralWall, new IntegralWallView.ClickLisener() {

              @Override
              public void onClick() {
                OffersManager.getInstance(IntegralWallActivity.this).showOffersWall();
              }
            });

          } else if ("waps".equalsIgnoreCase(integralWall.item)) {
            IntegralWallHelper.initWapsIntegralWall();
            integralWall.logoResID = R.drawable.icon_waps;
            iwv = new IntegralWallView(IntegralWallActivity.this, integralWall, new IntegralWallView.ClickLisener() {

              @Override
              public void onClick() {
                AppConnect.getInstance(SaveCallApplication.appContext).showOffers(IntegralWallActivity.this,
                    String.valueOf(GlobalVariable.UserID));

              }
            });

          } else if ("dianjoy".equalsIgnoreCase(integralWall.item)) {
            IntegralWallHelper.initDianLeIntegralWall();
            integralWall.logoResID = R.drawable.icon_dianjoy;
            iwv = new IntegralWallView(IntegralWallActivity.this, integralWall, new IntegralWallView.ClickLisener() {

              @Override
              public void onClick() {
                Xqdveq.showActivityOffers(IntegralWallActivity.this);
              }
            });
          }
          // Entries with an unknown item leave iwv null and are skipped, so the views follow the
          // server's order of known entries.
          if (iwv != null) {
            linear_integerwall_container.addView(iwv);
          }

        }

      }
    }
  }

}

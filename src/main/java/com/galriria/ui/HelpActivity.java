/*
 * Shows a help list where each entry is one string split on "‖" into a title, shown as a numbered
 * group row, and a body, shown as that group's single child row. initData either reads the cached
 * list from the "SystemConfig" preferences or, when nothing is cached or
 * GlobalVariable.iNextUpdateHelpTime has passed, starts CheckHelpTask. The task fetches in the
 * background, then posts numbered messages to ServicesHandler on the main thread. Those messages
 * dismiss the wait dialog and then either fill infos, set the adapter and write the cache, or show
 * an error dialog. The adapter reads the shared infos field, so it is attached only after infos is
 * filled.
 */
package com.galriria.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galriria.common.ui.MessageDialog;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetGlobalNoteInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */

public class HelpActivity extends CommonActivity {
  /**
   * Kept so onDestroy can cancel a fetch that is still running.
   */
  CheckHelpTask checkHelpTask;
  private ExpandableListView expandListView;
  private TextView textView;
  /**
   * Raw help strings shared by the adapter, the cache and ServicesHandler; null until initData or
   * message 2 fills it.
   */
  private List<String> infos;
  private GetGlobalNoteInfos helpInfos;
  /**
   * Group position of the previous click, or -1 before any click; lets the click listener keep at
   * most one group open.
   */
  private int lastClick = -1;
  private Resources res;
  private SharedPreferences sp;
  /**
   * Created by CheckHelpTask.onPreExecute; dismissed by message 1 or in onDestroy.
   */
  private ProgressDialog waitDlg;
  public int count;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help_center);
    initView();
    initData();
    initListener();
  }

  public void initView() {
    res = getResources();
    expandListView = (ExpandableListView) findViewById(R.id.list);
    sp = getSharedPreferences("SystemConfig", Context.MODE_PRIVATE);
  }

  /**
   * The cache is used only when it exists and the refresh time is still ahead; e.g. if
   * iNextUpdateHelpTime were 0, the current time is past it, so a fetch starts even with a cache
   * present.
   */
  public void initData() {
    long startMili = System.currentTimeMillis();
    String strInfo = sp.getString("helpInfos", null);
    if (strInfo == null || startMili >= GlobalVariable.iNextUpdateHelpTime) {
      checkHelpInfos();
    } else {
      infos = Tools.getStringList(sp, "helpInfos");
      expandListView.setAdapter(adapter);
    }
  }

  public void initListener() {
    expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The first click on any group only expands it; the following branches then see lastClick
        // == -1 and do nothing.
        if (lastClick == -1) {
          expandListView.expandGroup(groupPosition);
        }
        // A different group closes the previous one first; the same group again toggles, e.g.
        // clicks on 2, 5, 5 open 2, then close 2 and open 5, then close 5.
        if (lastClick != -1 && lastClick != groupPosition) {
          expandListView.collapseGroup(lastClick);
          expandListView.expandGroup(groupPosition);
        } else if (lastClick == groupPosition) {
          if (expandListView.isGroupExpanded(groupPosition)) {
            expandListView.collapseGroup(groupPosition);
          } else if (!expandListView.isGroupExpanded(groupPosition)) {
            expandListView.expandGroup(groupPosition);
          }
        }
        lastClick = groupPosition;
        // Returning true consumes the click so the list's own expand or collapse does not run on
        // top of the manual change.
        return true;
      }
    });
  }

  /**
   * Each help string is one group with exactly one child; both row kinds are built from the
   * group's string, so getChild is not used for display.
   */
  ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return infos.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return 1;
    }

    // Builds a new row view on every call; convertView is ignored, so rows are not recycled.
    private TextView getTextView() {
      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      TextView textView = new TextView(HelpActivity.this);
      textView.setLayoutParams(lp);
      textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      textView.setPadding(10, 10, 10, 10);
      textView.setLineSpacing(0, 1.2f);
      return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      textView = getTextView();
      textView.setTextSize(16);
      textView.setTextColor(Color.parseColor("#5E5E5E"));
      String str = getGroup(groupPosition).toString();
      // Each stored string must contain "‖" with the body after it; otherwise index 1 does not
      // exist and this line throws.
      String[] strs = str.split("‖");
      textView.setText(strs[1]);
      return textView;
    }

    @Override
    public Object getGroup(int groupPosition) {
      return infos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return infos.size();

    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      // The position is made 1-based for the shown number and shifted back for the lookup; e.g.
      // group 0 holding "Login‖..." shows "1、Login".
      ++groupPosition;
      textView = getTextView();
      textView.setTextColor(Color.BLACK);
      textView.setBackgroundResource(R.drawable.list_item_selector);
      textView.setTextSize(18);
      String str = getGroup(groupPosition - 1).toString();
      String[] strs = str.split("‖");
      textView.setText(groupPosition + "、" + strs[0]);
      return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
  };

  public void checkHelpInfos() {
    // Without a network only a toast appears and no adapter is set, so even an expired cache is
    // not shown.
    if (NetworkUtil.isNetworkAvailable()) {
      checkHelpTask = new CheckHelpTask();
      checkHelpTask.execute("");
    } else {
      ToastUtil.show(HelpActivity.this, R.string.net_not_available);
    }

  }

  /**
   * Message 2 reads helpInfos, which CheckHelpTask's background step filled, so it must only be
   * sent after a successful fetch.
   */
  private Handler ServicesHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (waitDlg != null)
            waitDlg.dismiss();
          break;
        case 2:
          int size = helpInfos.getResult().iInfos.size();
          infos = new ArrayList<String>();
          for (int i = 0; i < size; i++) {
            // Each result item's toString form is stored, so it must follow the "title‖body"
            // layout the adapter splits on.
            String strInfo = helpInfos.getResult().iInfos.get(i).toString();
            infos.add(strInfo);
          }
          expandListView.setAdapter(adapter);
          SharedPreferences.Editor edit = sp.edit();
          // The cache is written only after a successful fetch, so a failed refresh leaves the
          // previous cached list in preferences.
          Tools.putStringList(edit, "helpInfos", infos).commit();
          break;
        case 3:
          MessageDialog messageDlg = new MessageDialog(HelpActivity.this, "帮助信息获取失败", "网络异常");
          messageDlg.show();
          break;
      }
      super.handleMessage(msg);
    }
  };

  private class CheckHelpTask extends AsyncTask<String, String, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
      helpInfos = new GetGlobalNoteInfos(HelpActivity.this);
      return helpInfos.doSubmit("2");
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Cancelable, so the user can close the dialog while the fetch continues.
      waitDlg = ProgressDialog.show(HelpActivity.this, null, res.getString(R.string.get_help_information), true);
      waitDlg.setCancelable(true);
      waitDlg.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      // Messages are handled in the order sent, so the dialog is dismissed before the list is
      // filled or the error dialog appears.
      ServicesHandler.sendEmptyMessage(1);
      if (result && helpInfos.getResult().iResult.iCode == 0) {
        // The next refresh is due two hours later: 2 * 60 * 60 * 1000 = 7,200,000 ms added to now.
        // A failed fetch leaves the time unchanged, so the next visit retries.
        GlobalVariable.iNextUpdateHelpTime = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        ServicesHandler.sendEmptyMessage(2);
      } else {
        ServicesHandler.sendEmptyMessage(3);
        return;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Cancels a running fetch and dismisses its dialog so neither outlives the activity.
    if (checkHelpTask != null) {
      checkHelpTask.cancel(true);
    }
    if (waitDlg != null) {
      waitDlg.dismiss();
    }
    super.onDestroy();
  }
}

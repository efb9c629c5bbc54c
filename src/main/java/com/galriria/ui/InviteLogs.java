package com.galriria.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.galriria.app.wall.refreshview.PullToRefreshBase;
import com.galriria.app.wall.refreshview.PullToRefreshListView;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.rmi.GetUserInviteLogs;

/**
 * 奖励记录
 */

public class InviteLogs extends BaseActivity {

	/**
	 * The first page's list from the shared GetUserInviteLogs becomes the adapter's; the rows of
	 * later pages are added to it on the main thread.
	 */
	PullToRefreshListView refreshListView;
	InviteLogsAdapter inviteLogsAdapter;
	GetUserInviteLogs getUserInviteLogs;
	boolean isRefreshing = false;

	/**
	 * Page counter; it is incremented before each request, so the first page asked for is 1.
	 */
	int pageIndex = 0;
	/**
	 * Size of the loaded list after the last page fetch; an equal size on the next fetch marks the
	 * end.
	 */
	int lastTimeSize = 0;
	boolean isLastPage = false;

	Context context;
	GetUserInviteLogTask getUserInviteLogTask;

	@Override
	public void initView() {
		this.context = InviteLogs.this;
		setContentView(R.layout.activity_invite_log);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void initData() {
		// Pre-increment makes the initial request page 1; each later scroll-to-end asks for the
		// next page.
		pageIndex++;
		getUserInviteLogTask = new GetUserInviteLogTask(pageIndex);
		getUserInviteLogTask.execute();
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Blocks a second request while one is in flight; the flag is set in the task
				// constructor and cleared in onPostExecute.
				if (isRefreshing) {
					LogUtil.i("正在刷新呢");
				} else {
					LogUtil.i("开始刷新");
					pageIndex++;
					getUserInviteLogTask = new GetUserInviteLogTask(pageIndex);
					getUserInviteLogTask.execute();
				}
			}
		});

	}

	@Override
	public void bindEvent() {

	}

	class GetUserInviteLogTask extends AsyncTask<Boolean, Boolean, Boolean> {

		int page;
		public GetUserInviteLogTask(int page) {
			isRefreshing = true;
			// One GetUserInviteLogs is reused across pages; each request gives a new list of its
			// page's rows.
			if (getUserInviteLogs == null) {
				getUserInviteLogs = new GetUserInviteLogs(InviteLogs.this);
			}
			this.page = page;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Once the end is reached, no more network calls are made.
			if (isLastPage) {
				return true;
			}
			return getUserInviteLogs.doSubmit(page);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isLastPage) {
				LogUtil.i("已经最后一页");
				// Returning here leaves isRefreshing true, so no further page task is started
				// after the last page.
				return;
			} else {
				if (!result) {
					ToastUtil.showBottom(context, "网络错误，请检查网络");
					pageIndex--; // the failed page is asked for again on the next scroll
				} else if (getUserInviteLogs.getCode() != 0) {
					ToastUtil.showBottom(context, "参数错误！" + getUserInviteLogs.getCode());
					pageIndex--;
				} else {
					// Only a toast, for an empty first page; an empty list still falls through to the
					// adapter setup below.
					if (inviteLogsAdapter == null && (getUserInviteLogs.getUserInvites() == null || getUserInviteLogs.getUserInvites().isEmpty())) {
						ToastUtil.showBottom(context, "你还木有邀请好盆友使用如意宝~~~~");
					}
					if (inviteLogsAdapter == null) {
						inviteLogsAdapter = new InviteLogsAdapter(context, getUserInviteLogs.getUserInvites());
						refreshListView.setAdapter(inviteLogsAdapter);
						lastTimeSize = inviteLogsAdapter.userInvites.size();
					} else {
						inviteLogsAdapter.userInvites.addAll(getUserInviteLogs.getUserInvites());
						// 如果刷新后的列表大小一样，证明是最后一页了。
						if (inviteLogsAdapter.userInvites.size() == lastTimeSize) {
							isLastPage = true;
						}
						lastTimeSize = inviteLogsAdapter.userInvites.size();
						LogUtil.i("刷新后的List大小" + inviteLogsAdapter.userInvites.size());
						inviteLogsAdapter.notifyDataSetChanged();
					}
				}
				isRefreshing = false;
			}
		}
	}
}

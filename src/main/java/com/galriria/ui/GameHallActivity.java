/*
 * Reuses the app-wall list for the game category and sends downloads to GameHallDownloadService.
 */
package com.galriria.ui;

import android.content.Intent;

import com.galriria.app.wall.ListActivity;
import com.galriria.gamehall.GameHallDownloadService;

/** 玩转游戏厅：应用服务器上CategoryID为game的应用，经GameHallDownloadService下载 */
public class GameHallActivity extends ListActivity {

	@Override
	public void initData() {
		// Set before delegating to ListActivity.initData.
		categoryId = "game";
		tv_title.setText(R.string.appwall_game_hall);
		super.initData();
	}

	@Override
	protected void startDownload(Intent intent) {
		// setClass redirects the intent to the game-hall service while keeping its extras.
		startService(intent.setClass(this, GameHallDownloadService.class));
	}
}

/*
 * Exercises the offer wall, the app wall and the game hall against the server's app lists. Before
 * each test, external storage reads as mounted, the download folder lies under it and
 * DownloadService.download is emptied. Robolectric does not run started services, so started takes
 * the next queued start of a given service and the tests run it by hand. download chains a row's
 * button click to that. The tests then check install intents, downloaded files, account points and
 * the local download record.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.app.wall.AppWallMainActivity;
import com.galriria.app.wall.AppWallService;
import com.galriria.app.wall.DatabaseTool;
import com.galriria.app.wall.DownloadService;
import com.galriria.app.wall.ListActivity;
import com.galriria.gamehall.GameHallDownloadService;
import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer;
import com.galriria.ui.GameHallActivity;
import com.galriria.ui.IntegralWallActivity;
import com.galriria.ui.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The offer wall, the app wall with its download, the game hall. */
public class WallTest extends AppTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GlobalVariable.APP_WALL_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/ZLTPlat/download";
		// Creating the parent folder lets the download write into its path under Robolectric's
		// external storage.
		new File(GlobalVariable.APP_WALL_DOWNLOAD_PATH).getParentFile().mkdirs();
		// Emptying the static collection keeps an earlier test's downloads from affecting this
		// one.
		DownloadService.download.clear();
	}

	static ListView apps(Activity a) {
		ListView list = a.findViewById(R.id.appwall_list);
		// The list fills asynchronously, so this waits until it has at least one row.
		waitFor("the apps", () -> list.getCount() > 0);
		return list;
	}

	static TextView rowView(ListView list, int i, int id) {
		// Passing no view to reuse makes the adapter inflate a fresh row, so the text reflects its
		// current data.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	// a click on the row's download button, the service it starts run as Android runs it
	static Intent download(Activity a, ListView list, int i) {
		rowView(list, i, R.id.appwall_btn_download).performClick();
		Intent s = started(DownloadService.class);
		Robolectric.buildService(DownloadService.class, s).create().startCommand(0, 1);
		return s;
	}

	// the next start of that service (sign-in and the wall start others too)
	static Intent started(Class<?> service) {
		// Starts are consumed until a match; skipped starts, including those without a component,
		// are gone for later calls.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (s.getComponent() != null && s.getComponent().getClassName().equals(service.getName()))
				return s;
		throw new AssertionError("not started: " + service);
	}

	@Test
	public void offerWallShowsTheServersMerchants() {
		signIn("13400000041", "pass47");
		LinearLayout c = start(IntegralWallActivity.class).findViewById(R.id.linear_integerwall_container);
		// Three merchants are expected; the first and the third titles are checked.
		waitFor("the walls", () -> c.getChildCount() == 3);
		assertEquals("有米积分墙", ((TextView) c.getChildAt(0).findViewById(R.id.tv_wall_title)).getText().toString());
		assertEquals("点乐积分墙", ((TextView) c.getChildAt(2).findViewById(R.id.tv_wall_title)).getText().toString());
	}

	@Test
	public void appWallDownloadIsRecordedReportedAndInstalled() {
		StandInServer.Account acc = signIn("13400000042", "pass48");
		AppWallMainActivity main = start(AppWallMainActivity.class);
		LinearLayout types = main.findViewById(R.id.appwall_types);
		waitFor("the categories", () -> types.getChildCount() == 3);
		// The first category row opens ListActivity carrying get_category_id tool.
		types.getChildAt(0).performClick();
		Intent cat = next(main);
		assertEquals("tool", cat.getStringExtra("get_category_id"));
		ListActivity list = start(ListActivity.class, cat);
		ListView lv = apps(list);
		assertEquals("计算器", rowView(lv, 0, R.id.appwall_name).getText().toString());
		download(list, lv, 0);
		// When the download finishes an install intent for the APK is started, pointing to a
		// non-empty file.
		Intent install = next(null);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// The reported download credits 10 points to the account.
		waitFor("the points", () -> acc.points == 10);
		// The package is recorded in the local database, and a freshly inflated row shows 已下载 on
		// its button.
		assertTrue(DatabaseTool.queryAllData(app(), "com.example.calc"));
		assertEquals("已下载", rowView(lv, 0, R.id.appwall_btn_download).getText().toString());
	}

	@Test
	public void aFailedReportIsSentAgainWhenTheWallOpens() {
		StandInServer.Account acc = signIn("13400000045", "pass52");
		// A download is put straight into the local database with no report made to the server.
		DatabaseTool.insertDownloadData(app(), 5, "com.example.weather");
		start(AppWallMainActivity.class);
		// Opening the wall starts AppWallService; running it sends the stored report again,
		// crediting 10 points.
		Robolectric.buildService(AppWallService.class, started(AppWallService.class)).create().startCommand(0, 1);
		waitFor("the points", () -> acc.points == 10);
	}

	@Test
	public void gameHallListsGamesAndDownloadsThroughTheAppWall() {
		signIn("13400000043", "pass49");
		GameHallActivity hall = start(GameHallActivity.class);
		ListView lv = apps(hall);
		// The game hall lists exactly two games.
		assertEquals(2, lv.getCount());
		assertEquals("连连看", rowView(lv, 0, R.id.appwall_name).getText().toString());
		rowView(lv, 1, R.id.appwall_btn_download).performClick();
		// The game hall's download service runs first and then starts DownloadService with the
		// second game's APK URL.
		Robolectric.buildService(GameHallDownloadService.class, started(GameHallDownloadService.class)).create().startCommand(0, 1);
		Intent d = started(DownloadService.class);
		assertEquals(server.url() + "/apk/com.example.blocks.apk", d.getStringExtra(DownloadService.EXTRA_DOWN_URL));
	}

	@Test
	public void failuresShowAToast() {
		signIn("13400000044", "pass50");
		// An unknown category id makes the list load fail with the 加载失败 toast.
		start(ListActivity.class, new Intent(app(), ListActivity.class).putExtra("get_category_id", "none"));
		waitFor("list failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		ListActivity list = start(ListActivity.class, new Intent(app(), ListActivity.class).putExtra("get_category_id", "life"));
		ListView lv = apps(list);
		// Storage is removed only after the list has loaded, so the failure comes at download time
		// as 未检测到SD卡.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		download(list, lv, 0);
		assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
	}
}

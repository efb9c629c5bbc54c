package com.galriria;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.UserLogin;
import com.galriria.server.StandInServer;
import com.galriria.ui.SaveCallApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the app's tests: the real app, its server setting pointed at the in-process stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class)
public abstract class AppTest {
	/**
	 * Started once when the class loads and shared by every test.
	 */
	public static final StandInServer server = startServer();

	/** The app itself; only the server setting is written before it starts. */
	public static class App extends SaveCallApplication {
		@Override
		public void onCreate() {
			// Written before super.onCreate, so the server addresses are already in place when the
			// app starts.
			getSharedPreferences("config", MODE_PRIVATE).edit().putString("ServerUrl", server.url())
					.putString("AppServerUrl", server.url()).commit();
			super.onCreate();
		}
	}

	static StandInServer startServer() {
		try {
			return StandInServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Static app state outlives a test inside one sandbox. */
	@Before
	public void resetAppState() {
		SaveCallApplication.activitys.clear();
		SaveCallApplication.unloginActivities.clear();
		SaveCallApplication.scrolldetails.clear();
		SaveCallApplication.mRechargeAmountList = SaveCallApplication.moblieRechargeAmounts = null;
		SaveCallApplication.saveCallUser = null;
		SaveCallApplication.contactListData = new ArrayList<>();
		SaveCallApplication.groupContactListData = null;
		SaveCallApplication.imageLoader = null; // an exit in an earlier test destroyed it
		GlobalVariable.shareInfos.clear();
		GlobalVariable.noticeItemBean.clear();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper and its clock run until the condition holds (background threads run for real). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds, polling in 20 ms steps. The real sleep lets background
		// threads run while idleFor moves the main looper.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next activity the screen (or the app) starts, once it is started. */
	protected static Intent next(Activity from) {
		// A one-element array, because the lambda can only write through an effectively final
		// variable.
		Intent[] next = new Intent[1];
		// With no activity given, waits for one started from the application.
		waitFor("a started activity", () -> (next[0] = from != null ? shadowOf(from).getNextStartedActivity()
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void assertStarts(Activity from, Class<? extends Activity> screen) {
		Intent next = next(from);
		// Compares class names, since the started intent carries only the component name.
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(screen.getName()));
	}

	/** An account on the server, signed in the way the login screens do it (UserLogin, then UserAuthorize). */
	protected static StandInServer.Account signIn(String mobile, String password) {
		// The account is registered on the server, and the globals are set before the login
		// request.
		StandInServer.Account account = server.register(mobile, password);
		GlobalVariable.Mobile = mobile;
		GlobalVariable.Password = password;
		UserLogin login = new UserLogin(app());
		assertTrue(login.doSubmit(mobile, password));
		new UserAuthorize().onAuthorizeSucced(login.getResult(), app());
		// Returns only once the session is authorised and lastTimeForAuth has been set.
		waitFor("the session", () -> GlobalVariable.isAuthed() && GlobalVariable.lastTimeForAuth > 0);
		return account;
	}
}

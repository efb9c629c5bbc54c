/*
 * Wraps the private "config" SharedPreferences file with typed getters and setters, and each
 * setter writes synchronously through commit. edit exposes a raw editor so
 * GlobalVariable.SaveConfig can batch many keys into one commit.
 */
package com.galriria.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galriria.ui.SaveCallApplication;

/**
 * 配置参数，保存在 SharedPreferences "config" 里
 */
public class ConfigService {
	private static final ConfigService instance = new ConfigService();

	public static ConfigService getConfigService() {
		return instance;
	}

	private SharedPreferences sp() {
		// Prefers the application context and falls back to the one saved by
		// GlobalVariable.Initialize.
		Context c = SaveCallApplication.appContext != null ? SaveCallApplication.appContext : GlobalVariable.getContext();
		return c.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	SharedPreferences.Editor edit() {
		return sp().edit();
	}

	public String getString(String key) {
		// A missing key returns null rather than an empty string.
		return sp().getString(key, null);
	}

	public void setString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public void setBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public void setInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	public void setLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	/** 清除用户配置，服务器地址保留 */
	public void clear() {
		// Both server addresses are read before clear and written back in the same commit, so they
		// survive the clear; an absent one stays absent.
		String server = getString("ServerUrl"), appServer = getString("AppServerUrl");
		sp().edit().clear().putString("ServerUrl", server).putString("AppServerUrl", appServer).commit();
	}
}

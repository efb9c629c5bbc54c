// Stand-in for the Sina Weibo SDK user model.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String screen_name, profile_image_url;

	/**
	 * Fills two fields; the SDK fills many.
	 */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User u = new User();
			u.screen_name = o.optString("screen_name");
			u.profile_image_url = o.optString("profile_image_url");
			return u;
		} catch (JSONException e) {
			return null;
		}
	}
}

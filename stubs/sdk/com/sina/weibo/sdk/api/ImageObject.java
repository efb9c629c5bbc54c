// Stand-in for the Sina Weibo SDK image object.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	Bitmap image;

	public void setImageObject(Bitmap b) { image = b; }
}

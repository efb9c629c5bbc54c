package com.galriria.rmi.bean;

import android.graphics.Bitmap;

/**
 * Banner of the main screen
 */
public class ScrolldetailResp {
	public String img;
	public String imgMD5;
	public String url;
	/**
	 * Bitmap is an in-memory image; this class is not Serializable.
	 */
	public Bitmap bitmap;
}

/*
 * Shared string constants: two broadcast action names and two app ids for social SDKs.
 */
package com.galriria.helper;

public class StaticConfig {
	public static final String ACTION_UPLOAD_CONTACTS_FINISH = "com.galriria.ui.upload_contacts_finish";
	public static final String ACTION_DOWNLOAD_NODOWNLOAD = "com.galriria.ui.download_file.nodownload";
	public static final String TENTCENT_APPID = "YOUR_QQ_APP_ID";
	public static final String WX_APPID = "YOUR_WECHAT_APP_ID";
}

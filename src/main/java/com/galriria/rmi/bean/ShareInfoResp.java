/*
 * Plain holder of share details: type, model, title, icon, URL, content, reward and a shared flag.
 */
package com.galriria.rmi.bean;

/**
 * 类说明名：分享信息响应类
 */
public class ShareInfoResp {
	
	public String shareType;
	public String model;
	public String shareTitle;
	public String shareIcon;
	public String shareUrl;
	public String shareContent;
	public String shareReward;
	public boolean isShared;

}

/*
 * Holds the Weibo share URL, text and image URL, with iCode at -1 until it is set.
 */
package com.galriria.rmi.bean;

/**
 * GetWeiBoShare reply
 */
public class GetWeiBoShareResp {
	public int iCode = -1;
	public String iURL;
	public String iContent;
	public String iImgURL;
}

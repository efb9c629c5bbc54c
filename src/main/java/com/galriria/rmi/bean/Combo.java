/*
 * One package for sale with its pay channels. It and its channels are Serializable, so it can be
 * put into an Intent or a Bundle.
 */
package com.galriria.rmi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Package for sale, amount in yuan
 */
public class Combo implements Serializable {
	public String iItem;
	public int iAmount;
	public String iTitle;
	public String iDesc;
	public List<PayChannel> payChannels = new ArrayList<PayChannel>();

	@Override
	public String toString() {
		return "Combo [" + iItem + ", " + iAmount + ", " + iTitle + "]";
	}
}

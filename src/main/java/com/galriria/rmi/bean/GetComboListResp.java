package com.galriria.rmi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages on sale (GetComboList, SetCallDisplay)
 */
public class GetComboListResp {
	/**
	 * Stays -1 until <result> comes; SetCallDisplay checks it for 0 or 33.
	 */
	public int iCode = -1;
	public List<Combo> combos = new ArrayList<Combo>();
}

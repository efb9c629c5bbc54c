/*
 * Holds a code that stays -1 until set, and a list of directory entries that starts empty.
 */
package com.galriria.rmi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明名：获取积分墙应用目录响应类
 */
public class GetIntegralWallDirectoryResp {
	public int iCode = -1;
    
	public List<IntegralWall> integralWallList = new ArrayList<GetIntegralWallDirectoryResp.IntegralWall>();
	
	public static class IntegralWall{
		public String item;
		public String title;
		public String desc;
        public int logoResID;

		@Override
		public String toString() {
			// logoResID is left out of this text, unlike the other fields.
			return "IntegralWall [item=" + item + ", title=" + title + ", desc=" + desc + "]";
		}
	}

	@Override
	public String toString() {
		return "GetIntegralWallDirectoryResp [iCode=" + iCode + ", integralWallList=" + integralWallList + "]";
	}
}

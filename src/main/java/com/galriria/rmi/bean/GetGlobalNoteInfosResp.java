/*
 * Holds the note reply: a result with a code and count, and the notes themselves in iInfos.
 */
package com.galriria.rmi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * GetGlobalNoteInfos reply (promotions, help)
 */
public class GetGlobalNoteInfosResp {
	public Result iResult = new Result();
	public List<Info> iInfos = new ArrayList<Info>();

	public static class Result {
		public int iCode = -1;
		/**
		 * The count the server reports, kept separately from iInfos.size().
		 */
		public int iCount;
	}

	public static class Info {
		public String title;
		public String content;

		// stored and split again on "‖"
		@Override
		public String toString() {
			return title + "‖" + content;
		}
	}
}

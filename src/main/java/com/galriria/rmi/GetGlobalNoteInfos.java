/*
 * Fetches notes of one type and collects them in reply order: the <result> start tag gives the
 * code and count, and each <info> adds one entry to iInfos.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.GetGlobalNoteInfosResp;

/**
 * Notes by type ("1" promotions, "2" help): <result code= count=/><info title= content=/>*
 */
public class GetGlobalNoteInfos extends XmlRequest {
	private GetGlobalNoteInfosResp resp;

	public GetGlobalNoteInfos(Context context) {
		super(context);
	}

	public boolean doSubmit(String noteType) {
		resp = new GetGlobalNoteInfosResp();
		// The same type goes out under both the Type and the NoteType keys; a null type drops
		// both, since post skips null values.
		return post("GetGlobalNoteInfos", null, "Type", noteType, "NoteType", noteType);
	}

	public GetGlobalNoteInfosResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			resp.iResult.iCode = code;
			resp.iResult.iCount = intAttr("count");
		} else if (tag.equals("info")) {
			GetGlobalNoteInfosResp.Info info = new GetGlobalNoteInfosResp.Info();
			info.title = attr("title");
			info.content = attr("content");
			resp.iInfos.add(info);
		}
	}
}

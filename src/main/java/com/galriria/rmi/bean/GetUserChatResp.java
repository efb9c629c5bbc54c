package com.galriria.rmi.bean;

/**
 * GetUserChat reply: IM account as in the login reply
 */
public class GetUserChatResp extends AuthenticationResp.Chat {
	/**
	 * Stays -1 until the <result> text is parsed.
	 */
	public int iResult = -1;
}

// Stand-in for the China Telecom pay SDK answer.
package com.ffcs.inapppaylib.bean.response;

public class PayResponse {
	private String code, message, orderNo;

	public PayResponse(String code, String message, String orderNo) { this.code = code; this.message = message; this.orderNo = orderNo; }
	public String getRes_code() { return code; }
	public String getRes_message() { return message; }
	public String getOrder_no() { return orderNo; }
}

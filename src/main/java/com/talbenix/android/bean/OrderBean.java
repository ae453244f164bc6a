/*
 * Plain holder for one order, read only through getters. All fields are Strings, so money and
 * times reach callers as text and must be parsed there. Any key absent from the reply leaves its
 * getter returning null.
 */
package com.talbenix.android.bean;

/**
 * One order as the backend sends it (field name = JSON key); money in cents, times in milliseconds.
 */
public class OrderBean {
	private String createtime;
	private String orderNum;
	private String orderType;
	private String orderStatus;
	/**
	 * Cents as text: "1250" stands for 12.50 in the main unit.
	 */
	private String money;
	private String recipientName;
	private String recipientTel;
	private String startName;
	private String endName;
	private String note;
	private String weight;
	private String useCarTime;
	private String receiveName;
	private String receiveTel;

	public String getCreatetime() {
		return createtime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getMoney() {
		return money;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getRecipientTel() {
		return recipientTel;
	}

	public String getStartName() {
		return startName;
	}

	public String getEndName() {
		return endName;
	}

	public String getNote() {
		return note;
	}

	public String getWeight() {
		return weight;
	}

	public String getUseCarTime() {
		return useCarTime;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getReceiveTel() {
		return receiveTel;
	}
}

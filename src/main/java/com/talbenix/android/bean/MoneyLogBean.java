package com.talbenix.android.bean;

/**
 * One balance record as the backend sends it (field name = JSON key); num in cents, createtime in milliseconds.
 */
public class MoneyLogBean {
	private String type;
	private String num;
	private String createtime;

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}

	public String getCreatetime() {
		return createtime;
	}
}

package com.talbenix.android.utils.db;

/**
 * One row of the infos table: a pushed message, its time in milliseconds and its user.
 */
public class Info {
	private String _id;
	private String info;
	private String date;
	private String userId;

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

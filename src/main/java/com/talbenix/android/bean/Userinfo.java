/*
 * Holds one user's account fields, all as strings, and can be written with Java serialization
 * because the class implements Serializable. Every accessor reads or writes its field directly,
 * with no checks or conversions.
 */
package com.talbenix.android.bean;

import java.io.Serializable;

public class Userinfo implements Serializable{
	private String userId;
	private String email;
	private String invitationcode;
	private String nickname;
	private String presentercode;
	/**
	 * Both amounts are kept as text and start at "0" rather than null.
	 */
	private String qmcoin = "0";
	private String qmccmoney = "0";
	private String sex;
	private String username;
	/**
	 * avatar, password and paypasswd get no starting value here or in the constructor, so they
	 * stay null until their setters are called.
	 */
	private String avatar;
	private String password;
	private String paypasswd;
	/**
	 * These two start as empty strings, while paypwdstatus starts at "0".
	 */
	private String shakeNum = "";
	private String paypwdstatus = "0";
	private String qmccinvitationcode = "";
	/**
	 * Sets the remaining text fields to empty strings, so their getters return "" instead of null
	 * on a new object.
	 */
	public Userinfo(){
		sex="";
		nickname="";
		username="";
		invitationcode="";
		userId="";
		email="";
		presentercode="";
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getInvitationcode() {
		return invitationcode;
	}
	public void setInvitationcode(String invitationcode) {
		this.invitationcode = invitationcode;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPresentercode() {
		return presentercode;
	}
	public void setPresentercode(String presentercode) {
		this.presentercode = presentercode;
	}
	public String getQmcoin() {
		return qmcoin;
	}
	public void setQmcoin(String qmcoin) {
		this.qmcoin = qmcoin;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPaypasswd() {
		return paypasswd;
	}
	public void setPaypasswd(String paypasswd) {
		this.paypasswd = paypasswd;
	}
	public String getPaypwdstatus() {
		return paypwdstatus;
	}
	public void setPaypwdstatus(String paypwdstatus) {
		this.paypwdstatus = paypwdstatus;
	}
	public String getShakeNum() {
		return shakeNum;
	}
	public void setShakeNum(String shakeNum) {
		this.shakeNum = shakeNum;
	}
	public String getQmccmoney() {
		return qmccmoney;
	}
	public void setQmccmoney(String qmccmoney) {
		this.qmccmoney = qmccmoney;
	}
	public String getQmccinvitationcode() {
		return qmccinvitationcode;
	}
	public void setQmccinvitationcode(String qmccinvitationcode) {
		this.qmccinvitationcode = qmccinvitationcode;
	}
	
}

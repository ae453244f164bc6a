package com.talbenix.android.bean;

/**
 * One coupon as the backend sends it (field name = JSON key); amounts in cents, times in
 * milliseconds. isOpen is only the list row's open state.
 */
public class CouponBean {
	private String cPrice;
	private String cLimit;
	private String startTime;
	private String endTime;
	private String useStatus;
	private boolean isOpen;

	public String getcPrice() {
		return cPrice;
	}

	public String getcLimit() {
		return cLimit;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}

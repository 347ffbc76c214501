/*
 * Holds the certificate check result for the device: its two codes, its oil-collection count and
 * whether counting is enforced, lock state, edition model, remaining validity, stop date and a
 * garage registration flag. The four-argument constructor fills only the first four fields. It
 * leaves locked false, model and expired at 0, and stop_date and reg_flag null. The nine-argument
 * constructor fills all of them.
 */
package com.ads.oil.mode;

/**
 * 校验证书返回的数据
 */
public class CheckAcceptData {
	private String longCode;//设备唯一标识 token
	private String shortCode;//设备唯一码
	private int count;//设备的收油次数
	private boolean enable_count;//是否开启收油次数验证
	private boolean locked;//锁屏密码，是否锁屏
	private int model;//标准版0，定制版1
	private int expired;//证书剩余有效期
	private String stop_date;//设备停用日期
	/**
	 * A boxed Boolean, so it stays null unless the long constructor or setReg_flag sets it;
	 * unboxing a null value throws NullPointerException.
	 */
	private Boolean reg_flag;//注册车场管理 flag
	@Override
	public String toString() {
		// Lists every field and quotes the string ones, e.g. CheckAcceptData{longCode='a',
		// shortCode='b', count=3, enable_count=true, ...}.
		return "CheckAcceptData{" +
				"longCode='" + longCode + '\'' +
				", shortCode='" + shortCode + '\'' +
				", count=" + count +
				", enable_count=" + enable_count +
				", locked=" + locked +
				", model=" + model +
				", expired=" + expired +
				", stop_date='" + stop_date + '\'' +
				", reg_flag=" + reg_flag +
				'}';
	}

	public CheckAcceptData(String longCode, String shortCode, int count, boolean enable_count) {
		this.longCode = longCode;
		this.shortCode = shortCode;
		this.count = count;
		this.enable_count = enable_count;
	}

	/**
	 * isEnable_count and getEnable_count both return this same field.
	 */
	public boolean isEnable_count() {
		return enable_count;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getExpired() {
		return expired;
	}

	public void setExpired(int expired) {
		this.expired = expired;
	}

	public String getStop_date() {
		return stop_date;
	}

	public void setStop_date(String stop_date) {
		this.stop_date = stop_date;
	}

	public Boolean getReg_flag() {
		return reg_flag;
	}

	public void setReg_flag(Boolean reg_flag) {
		this.reg_flag = reg_flag;
	}

	public CheckAcceptData(String longCode, String shortCode, int count, boolean enable_count, boolean locked, int model, int expired, String stop_date, Boolean reg_flag) {
		this.longCode = longCode;
		this.shortCode = shortCode;
		this.count = count;
		this.enable_count = enable_count;
		this.locked = locked;
		this.model = model;
		this.expired = expired;
		this.stop_date = stop_date;
		this.reg_flag = reg_flag;
	}

	public String getLongCode() {
		return longCode;
	}

	public void setLongCode(String longCode) {
		this.longCode = longCode;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean getEnable_count() {
		return enable_count;
	}

	public void setEnable_count(boolean enable_count) {
		this.enable_count = enable_count;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}

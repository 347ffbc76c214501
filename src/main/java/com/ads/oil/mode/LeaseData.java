/*
 * Plain holder for lease request fields: device code, machine type, two coordinate strings, brand,
 * car type, year, oil, ip and an order number. Every field is a String. The nine-argument
 * constructor sets everything except orderno, and the one-argument constructor sets only orderno.
 */
package com.ads.oil.mode;

/**
 * 租赁消息对象
 */
public class LeaseData {
	private String longcode;
	private String machinetype;
	/**
	 * lon and lan are kept as text, not as parsed numbers.
	 */
	private String lon;
	private String lan;
	private String brand;
	private String cartype;
	private String year;
	private String oil;
	private String ip;
	/**
	 * orderno has no getter or setter and is left out of toString, so within this class it is only
	 * assigned by the one-argument constructor.
	 */
	private String orderno;

	public String getLongcode() {
		return longcode;
	}

	public void setLongcode(String longcode) {
		this.longcode = longcode;
	}

	public String getMachinetype() {
		return machinetype;
	}

	public void setMachinetype(String machinetype) {
		this.machinetype = machinetype;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLan() {
		return lan;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public LeaseData() {
		super();
	}

	public LeaseData(String longcode, String machinetype, String lon, String lan, String brand, String cartype, String year, String oil, String ip) {
		this.longcode = longcode;
		this.machinetype = machinetype;
		this.lon = lon;
		this.lan = lan;
		this.brand = brand;
		this.cartype = cartype;
		this.year = year;
		this.oil = oil;
		this.ip = ip;
	}
	public LeaseData(String orderno) {
		this.orderno = orderno;
	}

	/**
	 * Prints the nine fields other than orderno and quotes each value, so unset ones appear as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "LeaseData{" +
				"longcode='" + longcode + '\'' +
				", machinetype='" + machinetype + '\'' +
				", lon='" + lon + '\'' +
				", lan='" + lan + '\'' +
				", brand='" + brand + '\'' +
				", cartype='" + cartype + '\'' +
				", year='" + year + '\'' +
				", oil='" + oil + '\'' +
				", ip='" + ip + '\'' +
				'}';
	}
}

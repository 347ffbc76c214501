package com.ads.oil.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 电子称调整数据的数据表
 */
@Table(name = "ElectronicSaysMode")
public class ElectronicSaysMode {
	@Column(name = "OldK")
	private double OldK;
	@Column(name = "OldV")
	private double OldV;
	@Column(name = "NewK")
	private double NewK;
	@Column(name = "NewV")
	private double NewV;
	/**
	 * Unlike the other columns, this key field is public.
	 */
	@Column(name = "Ocean",isId=true,autoGen=false)
	public String Ocean;
	@Column(name = "DateTime")
	private String DateTime;
	/**
	 * Lets a row be created empty and then filled through setters, as ThreadInitData does.
	 */
	public ElectronicSaysMode() {
		super();
	}
	public ElectronicSaysMode(double oldK, double oldV, double newK, double newV, String ocean, String dateTime) {
		super();
		OldK = oldK;
		OldV = oldV;
		NewK = newK;
		NewV = newV;
		Ocean = ocean;
		DateTime = dateTime;
	}
	public double getOldK() {
		return OldK;
	}
	public void setOldK(double oldK) {
		OldK = oldK;
	}
	public double getOldV() {
		return OldV;
	}
	public void setOldV(double oldV) {
		OldV = oldV;
	}
	public double getNewK() {
		return NewK;
	}
	public void setNewK(double newK) {
		NewK = newK;
	}
	public double getNewV() {
		return NewV;
	}
	public void setNewV(double newV) {
		NewV = newV;
	}
	public String getOcean() {
		return Ocean;
	}

	public void setOcean(String ocean) {
		Ocean = ocean;
	}

	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	  
}

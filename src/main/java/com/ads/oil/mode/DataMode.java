/*
 * Describes one list entry with a text, image and name resource ids, an EnumKey, a colour resource
 * id and a resource name. Each constructor fills a different subset, and any field it skips stays
 * 0 or null. Readers must therefore know which constructor built the entry.
 */
package com.ads.oil.mode;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.ads.oil.constant.EnumKey;

/**
 * 主页面的列表数据加载的数据类
 */
public class DataMode {
    private String mTxt;
    private int mImageRes;
    private int mNameRes;
	private EnumKey mEnumKey;
	private int mColorRes;
	private String mResName;

	
	public String getResName() {
		return mResName;
	}
	/**
	 * Leaves every field at its default, to be filled through setters.
	 */
	public DataMode() {
	}
	public DataMode(int mNameRes, int mImageRes) {
	    this.mNameRes = mNameRes;
	    this.mImageRes = mImageRes;
    }

	public DataMode(int mNameRes, String mTxt, int mColorRes) {
		this.mNameRes = mNameRes;
		this.mTxt = mTxt;
		this.mColorRes = mColorRes;
	}

	public DataMode(String mTxt, String mResName) {
		this.mTxt = mTxt;
		this.mResName = mResName;
	}
	/**
	 * Arguments come in the order key, name, image, while the two-int constructor takes name
	 * before image.
	 */
	public DataMode(EnumKey mEnumKey, @StringRes int mNameRes, @DrawableRes int mImageRes) {
		this.mEnumKey = mEnumKey;
		this.mImageRes = mImageRes;
		this.mNameRes = mNameRes;
	}
	public EnumKey getEnumKey() {
		return mEnumKey;
	}
	public void setEnumKey(EnumKey mEnumKey) {
		this.mEnumKey = mEnumKey;
	}
	public int getImageRes() {
		return mImageRes;
	}
	public void setImageRes(int mImageRes) {
		this.mImageRes = mImageRes;
	}
	public int getNameRes() {
		return mNameRes;
	}
	public void setNameRes(int mNameRes) {
		this.mNameRes = mNameRes;
	}

	public String getTxt() {
		return mTxt;
	}

	public void setTxt(String mTxt) {
		this.mTxt = mTxt;
	}

	public int getColorRes() {
		return mColorRes;
	}

	public void setColorRes(int mColorRes) {
		this.mColorRes = mColorRes;
	}

	public void setResName(String mResName) {
		this.mResName = mResName;
	}
}

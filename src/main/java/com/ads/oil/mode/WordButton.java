/*
 * One key of an on-screen keyboard, pairing its text and index with the Button that shows it; the
 * Button is null until setViewButton is called.
 */
package com.ads.oil.mode;

import android.widget.Button;

/**
 * 键盘上的一个按键: 文字、位置和显示它的按钮
 */
public class WordButton {
	private int mIndex;
	/**
	 * 按键是否可见(可用)
	 */
	private boolean mIsVisible;
	private String mWordString;
	private Button mViewButton;

	/**
	 * The empty key has an empty string and stays hidden because mIsVisible defaults to false; the
	 * one-argument form starts visible.
	 */
	public WordButton() {
		mWordString = "";
	}

	public WordButton(String word) {
		mWordString = word;
		mIsVisible = true;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	public String getWordString() {
		return mWordString;
	}

	public Button getViewButton() {
		return mViewButton;
	}

	public void setViewButton(Button viewButton) {
		mViewButton = viewButton;
	}
}

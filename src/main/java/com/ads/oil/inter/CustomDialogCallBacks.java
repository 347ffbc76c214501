/*
 * Listener with three no-argument callbacks, one for each dialog button.
 */
package com.ads.oil.inter;

public interface CustomDialogCallBacks {
	/**
	 * 取消按钮
	 */
	void onNegative();

	/**
	 * 确定按钮
	 */
	void onPositive();

	/**
	 * 关闭按钮
	 */
	void onClose();
}

package com.ads.oil.inter;

/**
 * 二维码登录对话框的接口方法
 */
public interface QrCodeDialogCallBacks {
	/**
	 * 点击了取消的按钮
	 */
	 void onNegative();

	/**
	 * 点击了确认的按钮
	 */
	 void onPositive();
  }

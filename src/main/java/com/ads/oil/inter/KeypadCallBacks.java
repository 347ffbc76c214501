package com.ads.oil.inter;

/**
 * 自定义数字键盘以及放大镜功能的双回调
 * 数字键盘回调 onKeypadPositive
 */
public interface KeypadCallBacks  {
	/**
	 * 数字键盘回调方法
	 * @param s 输入的数字字符串
	 * @param d 输入的数字字符串转换为double类型
	 */
	void onKeypadPositive(String s,double d);
}

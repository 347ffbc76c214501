package com.ads.oil.inter;

/**
 * 车场注册对话框回调
 * 此接口方法为选择注册车场对话框方法
 */
public interface RegisterGarageCallBack {
	 /**
		 * 选择注册车场对话框方法
		 */
		void onDialogItemClick(Boolean isSelect);

}

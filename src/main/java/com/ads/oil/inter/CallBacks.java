package com.ads.oil.inter;

import com.ads.oil.entity.CarMode;

/**
 * * 展示fragment收油准备界面
 * * startOil()
 */
public interface CallBacks {
	/**
	 * 开始收油，跳转到收油界面
	 * @param leaseData
	 * @param typePosition
	 */
	void startOil(CarMode leaseData, int typePosition);
  }

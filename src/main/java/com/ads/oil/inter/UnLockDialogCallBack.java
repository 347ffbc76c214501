/*
 * Three callbacks; only onUnlock carries data, a String passed as oldText.
 */
package com.ads.oil.inter;

public interface UnLockDialogCallBack {
/**
 * 解锁
 */
void onUnlock(String oldText);
/**
 * 关闭对话框
 */
void onDialogClose();
/**
 * 切换模式
 */
void onChangMode();
  }

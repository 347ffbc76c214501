/*
 * One-method callback interface; implementers supply the onDialogBack handling.
 */
package com.ads.oil.inter;

public interface BackCallBack {
    //此方法为dialog返回按钮的点击事件
    void onDialogBack();
  }

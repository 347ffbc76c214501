/*
 * Lists the dialog kinds as constants that carry no fields or methods.
 */
package com.ads.oil.constant;

/**
 * 对话框类型
 */

public enum DialogType {
    DIALOG_DEFAULT,
    DIALOG_CHECK_VERSION,
    DIALOG_CHECK,
    HTTP_DATA,
    DIALOG_PAYMENT_CODE,
}

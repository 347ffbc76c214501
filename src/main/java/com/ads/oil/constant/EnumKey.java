/*
 * Plain key constants for buttons with no fields or methods; each ordinal follows declaration
 * order.
 */
package com.ads.oil.constant;

/**
 *按键的key值
 */

public enum EnumKey {
    KEY_MAIN_SMART_OIL,
    KEY_MAIN_MAIN_ZERO,
    KEY_MAIN_CALIBRATION,


    KEY_MAIN_HOT_LINE,
    KEY_MAIN_INSTRUCTIONS,
    KEY_MAIN_HELP_VIDEO,
    KEY_MAIN_UP_DATA,
    KEY_MAIN_UP_SOFTWARE,
    KEY_MAIN_COLLEGE,
    KEY_MAIN_SET,
    KEY_MAIN_REPAIR,
    KEY_MAIN_LOGIN,
}

/*
 * Checked exception carrying an int error code alongside its message. The code is fixed in the
 * constructor and only read back through getErrorCode, for example when onLinkPcb logs a failed
 * serial open.
 */
package com.ads.oil.util;

/**
 * 程序内部的异常,带错误码
 * The code tells the dialogs what went wrong, e.g. 109 database error, 204 no reply to a board
 * command, 211 not linked, 301 to 307 calibration or zeroing errors.
 */
public class AeiException extends Exception {
    /**
     * 错误码
     */
    private int errorCode;

    /**
     * @param message   提示信息
     * @param errorCode 错误码
     */
    public AeiException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

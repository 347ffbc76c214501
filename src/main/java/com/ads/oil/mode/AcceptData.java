/*
 * Generic server reply: a status code, a message and a payload of type T, read through getters
 * only; toString prints all three, with the message in single quotes.
 */
package com.ads.oil.mode;

/**
 * 服务器返回数据的统一封装，status 为 80200 表示成功
 */
public class AcceptData<T> {
    private int status;//状态码
    private String message;//提示信息
    private T data;//数据

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AcceptData{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}

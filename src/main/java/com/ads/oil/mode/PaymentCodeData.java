/*
 * Server reply for one payment order; the price stays a string and must be parsed before any
 * arithmetic.
 */
package com.ads.oil.mode;

/**
 * 租赁支付订单：订单号、收款二维码地址和单次价格
 */
public class PaymentCodeData {
    private String orderNo;//订单号
    private String codeUrl;//收款二维码内容
    private String price;//每次价格（元）

    public String getOrderNo() {
        return orderNo;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getPrice() {
        return price;
    }
}

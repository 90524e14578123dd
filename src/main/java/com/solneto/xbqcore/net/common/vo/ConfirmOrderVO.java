/*
 * Order reply holding orderNo, which OrderStatusDto can carry later, and paymentData. It has no
 * setters, and CommonProductViewModel posts it wrapped in a DataResponse.
 */
package com.solneto.xbqcore.net.common.vo;

/**
 * 下单结果
 */
public class ConfirmOrderVO {
    private String orderNo;
    private String paymentData; //支付参数

    public ConfirmOrderVO() {
    }

    public ConfirmOrderVO(String orderNo, String paymentData) {
        this.orderNo = orderNo;
        this.paymentData = paymentData;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentData() {
        return paymentData;
    }
}

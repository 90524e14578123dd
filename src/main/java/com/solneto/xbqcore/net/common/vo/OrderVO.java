/*
 * An order number with its payment status; only payStatus can change after construction.
 */
package com.solneto.xbqcore.net.common.vo;

import com.solneto.xbqcore.constants.PayStatusEnum;

/**
 * 订单
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;

    public OrderVO() {
    }

    public OrderVO(String orderNo, PayStatusEnum payStatus) {
        this.orderNo = orderNo;
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(PayStatusEnum payStatus) {
        this.payStatus = payStatus;
    }
}

/*
 * Four order payment states; OrderVO stores one in payStatus.
 */
package com.solneto.xbqcore.constants;

/**
 * 订单支付状态
 */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}

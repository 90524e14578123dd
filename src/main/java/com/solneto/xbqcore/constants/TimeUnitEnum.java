/*
 * Time units for feature expiry, held in ProductFeatureVO.expireUnit; each has display text from
 * getDesc.
 */
package com.solneto.xbqcore.constants;

/**
 * 时间单位
 */
public enum TimeUnitEnum {
    MINUTE("分钟"),
    HOUR("小时"),
    DAY("天"),
    WEEK("周"),
    MONTH("个月"),
    YEAR("年");

    private final String desc;

    TimeUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

/*
 * Features, each carrying display text returned by getDesc; the only constant is BTSEARCH.
 */
package com.solneto.xbqcore.constants;

/**
 * 功能
 */
public enum FeatureEnum {
    BTSEARCH("BT搜索会员");

    private final String desc;

    FeatureEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

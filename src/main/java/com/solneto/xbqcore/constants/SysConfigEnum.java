/*
 * Config items; getKeyName gives the map key under which LoginVO.getConfig finds each value.
 */
package com.solneto.xbqcore.constants;

/**
 * 后台系统配置项
 */
public enum SysConfigEnum {
    KEFU_QQ("kefuQQ"),
    IS_CHARGE("isCharge");

    private final String keyName;

    SysConfigEnum(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}

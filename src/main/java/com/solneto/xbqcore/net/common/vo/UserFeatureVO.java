/*
 * A feature the user holds, with its end time in epoch milliseconds.
 */
package com.solneto.xbqcore.net.common.vo;

import com.solneto.xbqcore.constants.FeatureEnum;

/**
 * 用户拥有的功能
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private long expireTime; //到期时间，毫秒

    public UserFeatureVO() {
    }

    public UserFeatureVO(FeatureEnum feature, long expireTime) {
        this.feature = feature;
        this.expireTime = expireTime;
    }

    public FeatureEnum getFeature() {
        return feature;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 未过期
     */
    public boolean isValid() {
        // The comparison is strict: a feature whose expireTime equals the current millisecond is
        // already invalid, and an expireTime of 0 is always invalid.
        return expireTime > System.currentTimeMillis();
    }
}

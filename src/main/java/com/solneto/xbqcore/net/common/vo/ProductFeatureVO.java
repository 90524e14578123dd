/*
 * One feature a product grants, with two optional limits. Each boolean sits beside the values it
 * pairs with: limitAmount with amount and amountDesc, and limitExpireTime with expireLength and
 * expireUnit. For example, expireLength 3 with expireUnit MONTH gives a length of 3 months. Fields
 * are set only through the constructor, and there are no setters.
 */
package com.solneto.xbqcore.net.common.vo;

import com.solneto.xbqcore.constants.FeatureEnum;
import com.solneto.xbqcore.constants.TimeUnitEnum;

/**
 * 产品包含的功能
 */
public class ProductFeatureVO {
    private FeatureEnum feature;
    private boolean limitAmount;
    private int amount;
    private String amountDesc;
    private boolean limitExpireTime;
    private int expireLength;
    private TimeUnitEnum expireUnit;

    public ProductFeatureVO() {
    }

    public ProductFeatureVO(FeatureEnum feature, boolean limitAmount, int amount, String amountDesc,
                            boolean limitExpireTime, int expireLength, TimeUnitEnum expireUnit) {
        this.feature = feature;
        this.limitAmount = limitAmount;
        this.amount = amount;
        this.amountDesc = amountDesc;
        this.limitExpireTime = limitExpireTime;
        this.expireLength = expireLength;
        this.expireUnit = expireUnit;
    }

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public TimeUnitEnum getExpireUnit() {
        return expireUnit;
    }
}

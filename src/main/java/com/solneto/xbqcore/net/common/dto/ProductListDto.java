/*
 * Request body naming one FeatureEnum; CommonProductViewModel.loadProducts builds it to fetch the
 * products for that feature.
 */
package com.solneto.xbqcore.net.common.dto;

import com.solneto.xbqcore.constants.FeatureEnum;
import com.solneto.xbqcore.net.BaseDto;

/**
 * 按功能查询产品
 */
public class ProductListDto extends BaseDto {
    public FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}

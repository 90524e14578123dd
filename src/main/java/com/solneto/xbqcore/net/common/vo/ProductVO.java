/*
 * A product offered for sale: sku, name, description, current and old price, and the features it
 * includes. BigDecimal keeps prices as exact decimals, without binary floating-point rounding.
 * CommonProductViewModel.loadProducts posts a list of these inside a DataResponse.
 */
package com.solneto.xbqcore.net.common.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 产品
 */
public class ProductVO {
    private String sku;
    private String name;
    private String description;
    private BigDecimal price;
    private BigDecimal oldPrice;
    private List<ProductFeatureVO> productFeatures;

    public ProductVO() {
    }

    public ProductVO(String sku, String name, String description, BigDecimal price, BigDecimal oldPrice, List<ProductFeatureVO> productFeatures) {
        this.sku = sku;
        this.name = name;
        this.description = description;
        this.price = price;
        this.oldPrice = oldPrice;
        this.productFeatures = productFeatures;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }
}

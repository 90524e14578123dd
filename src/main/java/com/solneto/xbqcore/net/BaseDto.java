/*
 * Holds the shared fields of request bodies. Each instance reads the channel metadata, package,
 * app name and version, and the device model, brand and manufacturer when it is built. Endpoints
 * that take it as a body send those values along with fixed platform markers.
 */
package com.solneto.xbqcore.net;

import android.os.Build;

import com.solneto.xbqcore.utils.PublicUtils;

/**
 * request类公共字段
 */
public class BaseDto {
    /** 代理渠道 */
    public String agencyChannel = PublicUtils.metadata("AGENCY_CHANNEL");
    /** app市场 */
    public String appMarket = PublicUtils.metadata("UMENG_CHANNEL");
    /** 包名 */
    public String appPackage = PublicUtils.getAppPackage();
    /** 软件名称 */
    public String appName = PublicUtils.getAppName();
    /** 软件版本号 */
    public String appVersion = PublicUtils.getAppInfo().versionName;
    /** 软件版本Code */
    public int appVersionCode = PublicUtils.getAppVersionCode();
    /** 设备名 */
    public String deviceName = android.os.Build.MODEL;
    /** 设备品牌 */
    public String deviceBrand = android.os.Build.BRAND;
    /** 设备厂商 */
    public String deviceManufacturer = android.os.Build.MANUFACTURER;
    /** 设备平台 */
    public String devicePlatform = "ANDROID";

    /**
     * These are fixed constants, unlike the fields above, which are read from the app or device at
     * construction.
     */
    public String application = "BTSEARCH";
    public String innerVersion = "1";

    public BaseDto(){}
}

/*
 * Answers app and device questions through one Context that init stores. Every method except init
 * and getContext dereferences that Context, so init must run first. getContext lends the same
 * Context to PathUtils in this package.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 公共工具类：应用信息
 */
public class PublicUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    static Context getContext() {
        return mContext;
    }

    /**
     * 读取application的meta-data，没有时返回""
     */
    public static String metadata(String key) {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Returns "" both when the app has no meta-data and when the key is absent.
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            // 纯数字的值(如 360)在 meta-data 里是整数，这里统一转成字符串
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is printed and the same "" is returned, so callers can't tell a
            // failure from an absent key.
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppPackage() {
        return mContext.getPackageName();
    }

    public static String getAppName() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    public static PackageInfo getAppInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike metadata, a failed lookup here is rethrown unchecked, and getAppVersionCode
            // passes it on.
            throw new RuntimeException(e);
        }
    }

    public static int getAppVersionCode() {
        return getAppInfo().versionCode;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean checkApkExist(String packageName) {
        try {
            // Finding the package by name is enough to count as installed; flags 0 asks for no
            // extra data.
            mContext.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设备唯一id：ANDROID_ID，取不到时用生成的UUID并保存
     */
    public static String getUniqueId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID wins whenever the system returns a non-empty one; the stored UUID is only a
        // fallback.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = mContext.getSharedPreferences("xbqcore_unique_id", Context.MODE_PRIVATE);
        id = sp.getString("uniqueId", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes is 32 hex characters. commit writes synchronously, so
            // the id is stored before this returns.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uniqueId", id).commit();
        }
        return id;
    }
}

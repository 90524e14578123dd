/*
 * Writes debug logs under a fixed tag or a given one.
 */
package com.solneto.xbqcore.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "lhp";

    public static void d(String message) {
        // String.valueOf prints a null message as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

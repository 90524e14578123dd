/*
 * Shows short toasts using a context saved by init, so init must run before any call to show.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */

public class ToastUtils {
    private static Context mContext;

    /**
     * 初始化工具类
     */
    public static void init(Context context) {
        mContext = context;
    }


    /**
     * 显示吐司
     */
    public static void show(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}

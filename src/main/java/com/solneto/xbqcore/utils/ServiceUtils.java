/*
 * Starts a service by class through the Context stored by init, copying an optional Bundle into
 * the Intent extras.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 服务工具类
 */
public class ServiceUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 启动后台服务，bundle作为intent的extras
     */
    public static void startBackgroundService(Class<?> serviceClass, Bundle bundle) {
        Intent intent = new Intent(mContext, serviceClass);
        // A null bundle sends the Intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startService(intent);
    }
}

/*
 * Keeps the Context passed to init in a static field.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;

public class AndroidUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }
}

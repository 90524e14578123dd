/*
 * Reads display measurements in pixels from the system. These are the default display's width and
 * height, the status bar height from the platform dimen resource, whether a navigation bar is
 * shown, and the height taken by virtual buttons. Each measurement method works from the context
 * passed to it.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {
    private static Context mContext;

    public static void init(Context c){
        mContext = c;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window service is unavailable, the metrics keep their default of zero, so the
        // method returns 0.
        if(wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }

        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if(wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }

        return outMetrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the android package; a missing resource gives id 0 and
        // the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            return context.getResources().getDimensionPixelOffset(resourceId);
        }

        return 0;
    }

    /**
     * Example: a 2340-pixel screen height with a 90-pixel status bar gives 2250.
     */
    public static int getRealHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    public static boolean checkDeviceHasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the platform config flag and then lets the system property override it: "1"
        // forces false, "0" forces true, and any other value keeps the flag. Any reflection
        // failure is caught and the flag is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // 系统属性 qemu.hw.mainkeys 可覆盖导航栏配置
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
        }
    public static int getVirtualBarHeigh(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        int vh = 0;
        try {
            // getRealMetrics gives the full physical height, and getHeight gives the height
            // available to the app, so the difference is the bar height. Example: 2340 real and
            // 2214 available gives 126. On any failure the result stays 0.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }




}

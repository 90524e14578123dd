/*
 * Passes one context to the init method of each utility class, in a fixed order. It must run
 * before those utilities are used; for example, ToastUtils.show uses the context stored here.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;

import com.solneto.xbqcore.utils.permissions.NotificationPermissionUtils;
import com.solneto.xbqcore.utils.permissions.PermissionPageUtils;
import com.solneto.xbqcore.utils.permissions.PermissionUtils;

/**
 * 实例化工具类(需要context的)
 */

public class UtilInitial {
    /**
     * 实例化工具类
     */
    public static void init(Context context) {
        PublicUtils.init(context);//初始化公共工具类
        ToastUtils.init(context);
        CacheUtils.init(context);//初始化本地文件缓存
        PermissionPageUtils.init(context);//权限跳转工具初始化
        DisplayUtils.init(context);//屏幕尺寸工具
        UIUtils.init(context);//getString等UI类工具
        ServiceUtils.init(context);//获取服务
        PermissionUtils.init(context);//权限检测工具
        AndroidUtils.init(context);//安卓数据获取工具
        NotificationPermissionUtils.init(context);//通知权限工具初始化
    }
}

/*
 * Opens this app's details page in system settings, where its permissions are managed, using the
 * Context stored by init.
 */
package com.solneto.xbqcore.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到应用的权限设置页
 */
public class PermissionPageUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // This flag is needed because the stored Context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

/*
 * Returns a named subdirectory of the app's own storage, creating it when missing.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * 应用文件目录下的子目录(外部存储的应用专属目录，没有时用内部files目录)，不存在则创建
     */
    public static File getPackageDir(String sub) {
        Context context = PublicUtils.getContext();
        // This is null when shared storage is unavailable, hence the fallback to internal files.
        // PublicUtils.init must have run first.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

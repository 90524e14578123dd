/*
 * Deletes a file, or a whole directory tree depth first.
 */
package com.solneto.xbqcore.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件或目录(含子文件)
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // This is null for a plain file. Children are removed first because a non-empty directory
        // won't delete, and their results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}

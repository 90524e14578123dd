/*
 * Turns byte counts into text with two decimals and binary units.
 */
package com.solneto.xbqcore.utils;

import java.util.Locale;

public class FormatUtils {

    /**
     * 字节数转成 B/KB/MB/GB
     */
    public static String formatFileSize(long size) {
        // For example, 1023 gives "1023B" and 1536 gives "1.50KB". Locale.US keeps the decimal
        // point a dot.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    /**
     * 每秒字节数转成下载速度
     */
    public static String formatDownloadSpeed(long bytesPerSecond) {
        // For example, 2621440 bytes per second gives "2.50MB/s".
        return formatFileSize(bytesPerSecond) + "/s";
    }
}

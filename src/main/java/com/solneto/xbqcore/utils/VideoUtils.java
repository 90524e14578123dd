package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class VideoUtils {

    /**
     * 用系统(第三方)播放器打开视频，authority 为 FileProvider 的 authority
     */
    public static void openVideoWithSystemPlayer(Context context, File file, String authority) {
        // Throws IllegalArgumentException if the file lies outside the paths configured for that
        // authority.
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Lets the receiving player read the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

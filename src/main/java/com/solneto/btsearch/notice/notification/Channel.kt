/*
 * Settings for one notification channel per constant: id, title, importance and description.
 * DOWNLOAD_SERVICE uses IMPORTANCE_LOW, which shows without sound.
 */
package com.solneto.btsearch.notice.notification

import android.app.NotificationManager

enum class Channel(
    val id: String,
    val title: String,
    val importance: Int,
    val description: String
) {
    DOWNLOAD_SERVICE(
        "download_service",
        "下载服务",
        NotificationManager.IMPORTANCE_LOW,
        "后台下载影片时显示"
    )
}

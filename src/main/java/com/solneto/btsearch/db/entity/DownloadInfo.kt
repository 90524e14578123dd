/*
 * Room row for one download; DownloadInfoDao.findByUrl finds it again by its url.
 */
package com.solneto.btsearch.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 下载记录
 */
@Entity(tableName = "download_info")
class DownloadInfo {
    /**
     * Zero lets Room assign the id on insert, and addDownloadInfo returns the assigned value.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""               // 影片名（下载开始后为文件名）
    var url: String = ""                // 磁力链接，也是下载引擎里的id
    var imageUrl: String = ""           // 封面
    var path: String = ""               // 文件路径
    var type: Int = 0                   // 状态，见 DownloadViewModel.updataDownlaodInfo
    var checkPercentage: Int = 0        // 检查进度
    var percentage: Float = 0f          // 下载进度
    var speed: String? = null           // 下载速度
    var downloadSize: String? = null    // 已下载大小
    var totalSize: String? = null       // 文件大小
}

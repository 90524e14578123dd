/*
 * Room access to the download_info table: insert, delete and update by entity, list every row, or
 * find one row by url.
 */
package com.solneto.btsearch.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.solneto.btsearch.db.entity.DownloadInfo

@Dao
interface DownloadInfoDao {
    /**
     * Returns the new row id. With no conflict strategy given, an insert that breaks a constraint
     * throws.
     */
    @Insert
    fun addDownloadInfo(downloadInfo: DownloadInfo): Long

    @Delete
    fun deleteDownloadInfo(downloadInfo: DownloadInfo)

    @Update
    fun updateDownloadInfop(downloadInfo: DownloadInfo)

    @Query("SELECT * FROM download_info")
    fun findAll(): List<DownloadInfo>

    /**
     * With LIMIT 1, only one row is returned when several share a url; null means there is none.
     */
    @Query("SELECT * FROM download_info WHERE url = :url LIMIT 1")
    fun findByUrl(url: String): DownloadInfo?
}

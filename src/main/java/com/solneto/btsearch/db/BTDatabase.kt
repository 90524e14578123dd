/*
 * Declares the Room database with tables for favorites, downloads and search history. Room
 * generates the implementation, and each table is reached through its own DAO accessor.
 */
package com.solneto.btsearch.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.solneto.btsearch.db.dao.DownloadInfoDao
import com.solneto.btsearch.db.dao.FavoriteInfoDao
import com.solneto.btsearch.db.dao.SearchHistoryInfoDao
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.db.entity.FavoriteInfo
import com.solneto.btsearch.db.entity.SearchHistoryInfo

/**
 * Schema version 1 with no exported schema file. Any entity change needs a version bump, and
 * DatabaseFactory then falls back to rebuilding.
 */
@Database(
        entities = [FavoriteInfo::class, DownloadInfo::class, SearchHistoryInfo::class],
        version = 1, exportSchema = false)
abstract class BTDatabase : RoomDatabase() {
    abstract fun favoriteInfoDao(): FavoriteInfoDao
    abstract fun downloadInfoDao(): DownloadInfoDao
    abstract fun historyInfo(): SearchHistoryInfoDao
}

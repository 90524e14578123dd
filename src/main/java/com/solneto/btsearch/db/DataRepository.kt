/*
 * Puts the database's three DAOs behind one class, so callers add, update, delete and query
 * downloads, favorites and search history without touching Room. Each method fetches its DAO from
 * the database on every call, forwards its argument unchanged and returns whatever the DAO
 * returns.
 */
package com.solneto.btsearch.db

import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.db.entity.FavoriteInfo
import com.solneto.btsearch.db.entity.SearchHistoryInfo

/**
 * DatabaseFactory builds without allowing main-thread queries, so Room rejects these synchronous
 * calls on the main thread. Call them from a background thread.
 */
class DataRepository(private val appDatabase: BTDatabase) {

    fun addDownloadInfo(downloadInfo: DownloadInfo): Long = appDatabase.downloadInfoDao().addDownloadInfo(downloadInfo)
    fun deleteDownloadInfo(downloadInfo: DownloadInfo) = appDatabase.downloadInfoDao().deleteDownloadInfo(downloadInfo)
    fun updataDownloadInfo(downloadInfo: DownloadInfo) = appDatabase.downloadInfoDao().updateDownloadInfop(downloadInfo)
    fun findAllDownloadInfos(): List<DownloadInfo> = appDatabase.downloadInfoDao().findAll()
    /**
     * Lookups by url return whatever the DAO declares for a missing row.
     */
    fun findDownloadInfoByUrl(url: String) = appDatabase.downloadInfoDao().findByUrl(url)

    fun addFavoriteInfo(info: FavoriteInfo) = appDatabase.favoriteInfoDao().addeFavoriteInfo(info)
    fun deleteFavoriteInfo(info: FavoriteInfo) = appDatabase.favoriteInfoDao().deleteFavoriteInfo(info)
    fun findAllFavoriteInfos(): List<FavoriteInfo> = appDatabase.favoriteInfoDao().findAll()
    fun deleteAllFavoriteInfos() = appDatabase.favoriteInfoDao().deleteAll()
    fun findFavoriteInfo(detailUrl: String) = appDatabase.favoriteInfoDao().findFavoriteInfo(detailUrl)

    fun deleteAllSearchHistoryInfos() = appDatabase.historyInfo().deleteAll()
    fun findSearchHistoryInfos(): List<SearchHistoryInfo> = appDatabase.historyInfo().findAll()
    fun addSearchHistoryInfo(bean: SearchHistoryInfo) = appDatabase.historyInfo().addSearchHistoyInfo(bean)

}

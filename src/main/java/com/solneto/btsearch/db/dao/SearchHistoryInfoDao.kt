package com.solneto.btsearch.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.solneto.btsearch.db.entity.SearchHistoryInfo

@Dao
interface SearchHistoryInfoDao {
    @Query("DELETE FROM search_history_info")
    fun deleteAll()

    /**
     * Oldest first. An ignored duplicate keeps its old id, so searching a keyword again does not
     * move it.
     */
    @Query("SELECT * FROM search_history_info ORDER BY id")
    fun findAll(): List<SearchHistoryInfo>

    // 关键字已存在时不插入，返回 -1
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addSearchHistoyInfo(info: SearchHistoryInfo): Long
}

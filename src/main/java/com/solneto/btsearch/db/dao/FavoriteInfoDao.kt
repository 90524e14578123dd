/*
 * Room access to favorite_info, where each row is keyed by detailUrl.
 */
package com.solneto.btsearch.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.solneto.btsearch.db.entity.FavoriteInfo

@Dao
interface FavoriteInfoDao {
    /**
     * REPLACE overwrites any favorite with the same detailUrl, so adding it again updates its
     * name, image and time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addeFavoriteInfo(info: FavoriteInfo): Long

    @Delete
    fun deleteFavoriteInfo(info: FavoriteInfo)

    /**
     * Sorting time in descending order puts the newest favorite first.
     */
    @Query("SELECT * FROM favorite_info ORDER BY time DESC")
    fun findAll(): List<FavoriteInfo>

    @Query("DELETE FROM favorite_info")
    fun deleteAll()

    /**
     * Returns null when no favorite has this detail url.
     */
    @Query("SELECT * FROM favorite_info WHERE detailUrl = :detailUrl LIMIT 1")
    fun findFavoriteInfo(detailUrl: String): FavoriteInfo?
}

package com.solneto.btsearch.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 收藏；name、imageUrl、detailUrl 与 Movie 同名，收藏可按 Movie 的 json 打开详情
 */
@Entity(tableName = "favorite_info")
class FavoriteInfo(
    var name: String,
    var time: Long,
    var imageUrl: String,
    @PrimaryKey var detailUrl: String
)

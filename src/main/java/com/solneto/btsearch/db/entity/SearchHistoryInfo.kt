/*
 * Room row for one search keyword; the unique index on name makes a repeated keyword conflict on
 * insert.
 */
package com.solneto.btsearch.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 搜索历史，关键字唯一
 */
@Entity(tableName = "search_history_info", indices = [Index(value = ["name"], unique = true)])
class SearchHistoryInfo {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""
}

/*
 * Builds the Room BTDatabase stored as btsearch.db, wrapping the context in DatabaseContext first.
 * Each call builds a new instance.
 */
package com.solneto.btsearch.db

import android.content.Context

import androidx.room.Room

import com.solneto.xbqcore.base.DatabaseContext

class DatabaseFactory {
    fun createDatabase(context: Context): BTDatabase {
        return Room.databaseBuilder(DatabaseContext(context),
                BTDatabase::class.java, "btsearch.db")
                .fallbackToDestructiveMigration()//无法迁移时重新创建整个数据库
                .build()
    }

}

/*
 * Context wrapper that moves database files. getDatabasePath places each name under the package
 * database directory. Both openOrCreateDatabase overloads open the file at that path, so a
 * database opened through this context is stored there.
 */
package com.solneto.xbqcore.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.solneto.xbqcore.utils.PathUtils;

import java.io.File;

/**
 * 把数据库文件放到 PathUtils.getPackageDir("database") 目录
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Example: the name app.db becomes app.db inside the directory returned by
        // getPackageDir("database").
        return new File(PathUtils.getPackageDir("database"), name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}

/*
 * Opens the app's SQLite database, named DBConfig.DB_NAME, at version 1 and creates the six tables
 * from DBConfig's statements; DataSupport holds the single instance.
 */
package com.ym.orchard.page.user.service;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DataHelper extends SQLiteOpenHelper {

    DataHelper(Context context) {
        this(context, DBConfig.DB_NAME, null, 1);
    }

    private DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so a
        // table added here later appears only in a newly created file.
        db.execSQL(DBConfig.CREATE_WATCH_AD_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_NEWS_OR_AD_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_VIDEO_OR_AD_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_STEP_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_NEWS_READ_HISTORY_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_NEWS_UC_LIST_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

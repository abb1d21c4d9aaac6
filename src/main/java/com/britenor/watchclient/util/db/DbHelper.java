/*
 * Creates three tables the first time the database file is opened; each database utility in this
 * package builds its own helper on this file.
 */
package com.britenor.watchclient.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * app 的本地数据库：与手表的关系、消息已读状态、微聊未读数
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        // Schema version 1. onCreate runs only when the file does not exist yet, so a schema
        // change needs a higher version here and statements in onUpgrade.
        super(context, "watchclient.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE relationship (id INTEGER PRIMARY KEY AUTOINCREMENT, relation TEXT, serial_number INTEGER)");
        // id has no AUTOINCREMENT, so callers supply the message id, and it serves as the key for
        // replacement.
        db.execSQL("CREATE TABLE message_read (id INTEGER PRIMARY KEY, is_read INTEGER)");
        db.execSQL("CREATE TABLE unread (target_id TEXT PRIMARY KEY, count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

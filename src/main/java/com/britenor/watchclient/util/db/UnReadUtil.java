package com.britenor.watchclient.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenor.watchclient.bean.UnRead;

import java.util.ArrayList;
import java.util.List;

/**
 * 微聊每个会话(targetId)的未读数(本地数据库)
 */
public class UnReadUtil {
    private DbHelper dbHelper;

    public UnReadUtil(Context context) {
        dbHelper = new DbHelper(context);
    }

    public void insertOrReplace(UnRead unRead) {
        ContentValues values = new ContentValues();
        values.put("target_id", unRead.getTargetId());
        values.put("count", unRead.getCount());
        dbHelper.getWritableDatabase().insertWithOnConflict("unread", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<UnRead> queryAllUnRead() {
        List<UnRead> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("unread", new String[]{"target_id", "count"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            UnRead unRead = new UnRead();
            unRead.setTargetId(cursor.getString(0));
            unRead.setCount(cursor.getInt(1));
            list.add(unRead);
        }
        cursor.close();
        return list;
    }

    public void deleteAll() {
        dbHelper.getWritableDatabase().delete("unread", null, null);
    }
}

/*
 * Stores and reads back the read flag of message-center items in the message_read table. Writes
 * run in one transaction with replace-on-conflict, so a repeated id overwrites its row. Both
 * methods close the helper when done, so every call opens the database afresh.
 */
package com.britenor.watchclient.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenor.watchclient.bean.MessageReadStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心每条消息的已读状态(本地数据库，按消息 id)
 */
public class MessageCenterReadUtil {
    private DbHelper dbHelper;

    public MessageCenterReadUtil(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * 添加或替换
     */
    public boolean insertMultMessageCenterReadBean(List<MessageReadStateBean> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MessageReadStateBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("id", bean.getId());
                values.put("is_read", bean.isRead() ? 1 : 0);
                // CONFLICT_REPLACE removes any row with the same id before inserting, keeping one
                // row per message id.
                if (db.insertWithOnConflict("message_read", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    // Returning before setTransactionSuccessful makes endTransaction roll back
                    // every row written so far in this call.
                    return false;
                }
            }
            // An empty list reaches this point with nothing written and still returns true.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }

    public List<MessageReadStateBean> queryAllMessageCenterReadBean() {
        List<MessageReadStateBean> list = new ArrayList<>();
        // Rows come back ordered by message id.
        Cursor cursor = dbHelper.getReadableDatabase().query("message_read", new String[]{"id", "is_read"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            MessageReadStateBean bean = new MessageReadStateBean();
            bean.setId(cursor.getInt(0));
            // Any stored value other than 1 counts as unread.
            bean.setRead(cursor.getInt(1) == 1);
            list.add(bean);
        }
        cursor.close();
        dbHelper.close();
        return list;
    }
}

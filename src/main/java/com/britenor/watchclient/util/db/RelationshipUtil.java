/*
 * Keeps pairs of a relation name and a watch serial number in the relationship table. It offers
 * single and batch inserts, deletes by relation name or of all rows, and queries that return rows
 * in insertion order. Unlike MessageCenterReadUtil, it leaves the helper open after each call.
 */
package com.britenor.watchclient.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenor.watchclient.bean.Relationship;

import java.util.ArrayList;
import java.util.List;

/**
 * 与手表的关系(本地数据库)
 */
public class RelationshipUtil {
    private DbHelper dbHelper;

    public RelationshipUtil(Context context) {
        dbHelper = new DbHelper(context);
    }

    public boolean insertRelationship(Relationship relationship) {
        ContentValues values = new ContentValues();
        values.put("relation", relationship.getRelation());
        values.put("serial_number", relationship.getSerialNumber());
        // Nothing makes relation unique, so inserting the same relation twice stores two rows.
        return dbHelper.getWritableDatabase().insert("relationship", null, values) != -1;
    }

    public boolean insertMultRelationship(List<Relationship> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Relationship relationship : list) {
                // getWritableDatabase returns the helper's cached database, so each single insert
                // joins this transaction; a failed insert returns here and endTransaction rolls
                // back the earlier ones.
                if (!insertRelationship(relationship)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteRelationship(Relationship relationship) {
        // Removes every row with that relation name and returns true if at least one row was
        // deleted.
        return dbHelper.getWritableDatabase().delete("relationship", "relation = ?", new String[]{relationship.getRelation()}) > 0;
    }

    public void deleteAll() {
        // Clears the table, but the AUTOINCREMENT counter is not reset, so new ids keep growing.
        dbHelper.getWritableDatabase().delete("relationship", null, null);
    }

    public List<Relationship> queryAllRelationship() {
        return query(null, null);
    }

    public List<Relationship> queryRelationshipByRelationName(String relation) {
        return query("relation = ?", new String[]{relation});
    }

    private List<Relationship> query(String selection, String[] args) {
        List<Relationship> list = new ArrayList<>();
        // Sorted by the autoincrement id, which follows insertion order.
        Cursor cursor = dbHelper.getReadableDatabase().query("relationship", new String[]{"relation", "serial_number"},
                selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            // Column 0 is the relation and column 1 the serial number, matching the projection
            // above.
            list.add(new Relationship(cursor.getString(0), cursor.getInt(1)));
        }
        cursor.close();
        return list;
    }
}

/*
 * Persists freight waypoints in t_waypoint, keyed by an id that the caller supplies. save only
 * inserts, exists reports whether an id is stored, findByOrderId lists one order's points sorted
 * by id, and delete removes one point by id.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 货运途经点
 */
public class WayPoint {
    public long id;
    public long orderId;
    public String address;
    public double lat;
    public double lng;

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("orderId", orderId);
        values.put("address", address);
        values.put("lat", lat);
        values.put("lng", lng);
        // id is the primary key, so inserting an id that is already stored breaks the constraint.
        // insert then returns -1 and save returns false.
        return db.insert("t_waypoint", null, values) != -1;
    }

    public static boolean exists(long id) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select count(*) from t_waypoint where id = ?", new String[]{String.valueOf(id)});
        try {
            // count(*) always yields one row. moveToNext guards the read anyway, and any count
            // above zero means the id is present.
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 按 id 顺序，没有时返回空列表
     */
    public static List<WayPoint> findByOrderId(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Sorting by id means the route order follows the ids the caller assigned, not the
        // insertion order.
        Cursor cursor = db.rawQuery("select * from t_waypoint where orderId = ? order by id asc",
                new String[]{String.valueOf(orderId)});
        List<WayPoint> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                WayPoint point = new WayPoint();
                point.id = cursor.getLong(cursor.getColumnIndex("id"));
                point.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
                point.address = cursor.getString(cursor.getColumnIndex("address"));
                point.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                point.lng = cursor.getDouble(cursor.getColumnIndex("lng"));
                list.add(point);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public static void delete(long id) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Deleting an id that is not stored changes nothing and raises no error.
        db.delete("t_waypoint", "id = ?", new String[]{String.valueOf(id)});
    }
}

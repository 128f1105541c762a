/*
 * Stores GPS track points per order in t_userlocationinfo and reads them back in the order they
 * were saved. Each save appends a row under the autoincrement _id, so saving the same point twice
 * stores two rows. deleteByOrderID clears the whole track of one order.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 订单行驶轨迹点
 */
public class UserLocationInfo {
    public long orderID;
    public long driverID;
    public double latitude;
    public double longitude;
    public long timeInterval;

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("orderID", orderID);
        values.put("driverID", driverID);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("timeInterval", timeInterval);
        // Uses insert rather than replace because no field here maps to the _id key, so every call
        // adds a new row.
        return db.insert("t_userlocationinfo", null, values) != -1;
    }

    /**
     * 按时间先后，没有时返回空列表
     */
    public static List<UserLocationInfo> findByOrderID(Long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Ordering by the autoincrement _id gives the order of saving, not the order of
        // timeInterval. A null orderId becomes the string "null", which matches no numeric
        // orderID, so the list is empty.
        Cursor cursor = db.rawQuery("select * from t_userlocationinfo where orderID = ? order by _id asc",
                new String[]{String.valueOf(orderId)});
        List<UserLocationInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                UserLocationInfo info = new UserLocationInfo();
                info.orderID = cursor.getLong(cursor.getColumnIndex("orderID"));
                info.driverID = cursor.getLong(cursor.getColumnIndex("driverID"));
                info.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                info.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                info.timeInterval = cursor.getLong(cursor.getColumnIndex("timeInterval"));
                list.add(info);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public static void deleteByOrderID(Long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // As in findByOrderID, a null orderId turns into "null" and deletes nothing.
        db.delete("t_userlocationinfo", "orderID = ?", new String[]{String.valueOf(orderId)});
    }
}

/*
 * A queue of location fixes in t_locationinfo. save appends one fix, findByDriverID reads a
 * driver's fixes oldest first, and delete removes one by its row _id. save does not write id, and
 * findByDriverID fills id from _id. So delete matches a row only for objects read back through
 * findByDriverID.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位记录（待上传）
 */
public class LocationInfo {
    public long id;
    public long driverID;
    public double latitude;
    public double longitude;
    public float accuracy;
    public float bearing;
    public float speed;
    public String provider;
    public long locationTime;

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        // id is not written, so the database assigns _id and this object's id field stays
        // unchanged after save.
        values.put("driverID", driverID);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("bearing", bearing);
        values.put("speed", speed);
        values.put("provider", provider);
        values.put("locationTime", locationTime);
        return db.insert("t_locationinfo", null, values) != -1;
    }

    public boolean delete() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // True only when exactly one row was removed. An object whose id was never loaded from _id
        // removes nothing.
        return db.delete("t_locationinfo", "_id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * 司机未上传的定位记录，按时间先后
     */
    public static List<LocationInfo> findByDriverID(long driverID) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Only five columns are selected, so bearing, speed and provider stay 0, 0 and null on
        // loaded objects.
        Cursor cursor = db.rawQuery("select _id, latitude, longitude, accuracy, locationTime from t_locationinfo "
                + "where driverID = ? order by locationTime", new String[]{String.valueOf(driverID)});
        List<LocationInfo> infos = new ArrayList<LocationInfo>();
        try {
            while (cursor.moveToNext()) {
                LocationInfo info = new LocationInfo();
                // The indexes follow the SELECT column order: 0 is _id, 1 latitude, 2 longitude, 3
                // accuracy, 4 locationTime. Changing the query means changing these.
                info.id = cursor.getLong(0);
                info.driverID = driverID;
                info.latitude = cursor.getDouble(1);
                info.longitude = cursor.getDouble(2);
                info.accuracy = cursor.getFloat(3);
                info.locationTime = cursor.getLong(4);
                infos.add(info);
            }
            return infos;
        } finally {
            cursor.close();
        }
    }
}

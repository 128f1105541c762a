package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 定位记录（待上传）
 */
public class LocationInfo {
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
}

package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 收费标准中的里程段
 */
public class DistancePriceInfo {
    public long id;
    public long priceID;
    public double startDistance;
    public double endDistance;
    public double price;

    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("priceID", priceID);
        values.put("startDistance", startDistance);
        values.put("endDistance", endDistance);
        values.put("price", price);
        return db.replace("t_distancepriceinfo", null, values) != -1;
    }

    public static void deleteByPriceID(long priceId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.delete("t_distancepriceinfo", "priceID = ?", new String[]{String.valueOf(priceId)});
    }
}

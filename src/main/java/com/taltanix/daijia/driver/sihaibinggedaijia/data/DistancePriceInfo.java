/*
 * One distance band of a price, stored in t_distancepriceinfo and tied to its price by priceID.
 * saveOrUpdate writes one band by replace, deleteByPriceID removes every band of a price, and
 * findByPriceID loads them. Calling deleteByPriceID before saving the new bands replaces a price's
 * whole set rather than leaving old bands mixed in.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费标准中的里程段
 */
public class DistancePriceInfo {
    public long id;
    public long priceID;
    public double startDistance;
    public double endDistance;
    public double price;

    /**
     * Writes all five columns. Returns true unless replace reports -1.
     */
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

    /**
     * 时段收费标准的里程段（计费用）
     */
    public static List<DistancePriceInfo> findByPriceID(long priceId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // There is no ORDER BY, so list order is whatever SQLite returns. Callers must not assume
        // the bands are sorted by startDistance.
        Cursor cursor = db.rawQuery("select * from t_distancepriceinfo where priceID = ?", new String[]{String.valueOf(priceId)});
        List<DistancePriceInfo> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                DistancePriceInfo info = new DistancePriceInfo();
                info.id = cursor.getLong(cursor.getColumnIndex("id"));
                // Set from the argument rather than read from the column. The WHERE clause makes
                // them equal.
                info.priceID = priceId;
                info.startDistance = cursor.getDouble(cursor.getColumnIndex("startDistance"));
                info.endDistance = cursor.getDouble(cursor.getColumnIndex("endDistance"));
                info.price = cursor.getDouble(cursor.getColumnIndex("price"));
                list.add(info);
            }
            // Empty, never null, when the price has no bands.
            return list;
        } finally {
            cursor.close();
        }
    }
}

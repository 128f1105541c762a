/*
 * Links a distance band id to an errand price id in t_paotuidistancepriceinfo. save inserts one
 * link, queryAll loads every link without filtering, and deleteByPriceID removes all links of a
 * price.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 跑腿收费标准中的里程段
 */
public class PaoTuiDistancePriceInfo {
    public long distanceId;
    public long priceID;

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("distanceId", distanceId);
        values.put("priceID", priceID);
        // Uses insert, not replace, so saving the same pair twice either adds another row or
        // returns false with -1, depending on the table's constraints.
        return db.insert("t_paotuidistancepriceinfo", null, values) != -1;
    }

    public static List<PaoTuiDistancePriceInfo> queryAll() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Neither filtered nor ordered, so callers pick out the links of a given priceID
        // themselves.
        Cursor cursor = db.rawQuery("select * from t_paotuidistancepriceinfo", null);
        List<PaoTuiDistancePriceInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiDistancePriceInfo info = new PaoTuiDistancePriceInfo();
                info.distanceId = cursor.getLong(cursor.getColumnIndex("distanceId"));
                info.priceID = cursor.getLong(cursor.getColumnIndex("priceID"));
                list.add(info);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public static void deleteByPriceID(long priceId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.delete("t_paotuidistancepriceinfo", "priceID = ?", new String[]{String.valueOf(priceId)});
    }
}

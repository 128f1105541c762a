/*
 * Links errand price ids to order ids in t_paotuipriceinfo. save inserts one link, queryAll and
 * queryByOrderId both go through query, and deleteByOrderID removes an order's links.
 * chargeStartDistances is neither written nor filled in, so loaded objects have it null.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 跑腿订单的收费标准
 */
public class PaoTuiPriceInfo {
    public long priceId;
    public long orderId;
    public List<PaoTuiDistancePriceInfo> chargeStartDistances;

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("priceId", priceId);
        values.put("orderId", orderId);
        // Plain insert. Returns false only when insert reports -1.
        return db.insert("t_paotuipriceinfo", null, values) != -1;
    }

    /**
     * The shared read loop behind both public queries. args may be null when the SQL has no
     * placeholders. Returns an empty list when nothing matches.
     */
    private static List<PaoTuiPriceInfo> query(String sql, String[] args) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        List<PaoTuiPriceInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiPriceInfo info = new PaoTuiPriceInfo();
                info.priceId = cursor.getLong(cursor.getColumnIndex("priceId"));
                info.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
                list.add(info);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public static List<PaoTuiPriceInfo> queryAll() {
        return query("select * from t_paotuipriceinfo", null);
    }

    public static List<PaoTuiPriceInfo> queryByOrderId(long orderId) {
        return query("select * from t_paotuipriceinfo where orderId = ?", new String[]{String.valueOf(orderId)});
    }

    public static void deleteByOrderID(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.delete("t_paotuipriceinfo", "orderId = ?", new String[]{String.valueOf(orderId)});
    }
}

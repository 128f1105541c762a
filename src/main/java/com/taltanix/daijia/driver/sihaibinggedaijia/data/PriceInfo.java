/*
 * Maps one time-band fare rule to a row of t_priceinfo, keyed by id and grouped by areaId.
 * saveOrUpdate writes the scalar fields, findByAreaId reads every band of an area back, and
 * deleteByOrderID clears an area's bands by finding the area through the order table. The distance
 * tiers in chargeStartDistances are not stored in this table's row.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 某时段的收费标准（区域 chargeStartTimes 的一项）
 */
public class PriceInfo {
    public long id;
    public long areaId;
    public int startHour;
    public int endHour;
    public double qbPrice; //起步价
    public double qbDistance; //起步价包含的公里数
    public int freeWaitMinutes; //免费等待分钟
    public double waitPricePerMinute;
    public double travelPricePerMinute;
    public List<DistancePriceInfo> chargeStartDistances;

    /**
     * Uses SQLite replace, so a stored row with the same id is deleted and then inserted again.
     * The method returns false only when replace reports -1.
     */
    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("areaId", areaId);
        values.put("startHour", startHour);
        values.put("endHour", endHour);
        values.put("qbPrice", qbPrice);
        values.put("qbDistance", qbDistance);
        values.put("freeWaitMinutes", freeWaitMinutes);
        values.put("waitPricePerMinute", waitPricePerMinute);
        values.put("travelPricePerMinute", travelPricePerMinute);
        return db.replace("t_priceinfo", null, values) != -1;
    }

    /**
     * 删除该订单所在区域的收费标准（收费标准只带区域 id）
     */
    public static void deleteByOrderID(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // The subquery takes the areaId from the order's t_orderinfo row, and order_id is UNIQUE,
        // so there is at most one. With no such order the subquery yields NULL, areaId = NULL
        // matches nothing, and nothing is deleted. Every band of that area is removed, so other
        // orders in the same area lose them as well.
        db.delete("t_priceinfo", "areaId = (select areaId from t_orderinfo where order_id = ?)",
                new String[]{String.valueOf(orderId)});
    }

    /**
     * 区域的各时段收费标准（计费用）
     */
    public static List<PriceInfo> findByAreaId(long areaId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // The query has no order by, so the list comes back in whatever order SQLite returns the
        // rows.
        Cursor cursor = db.rawQuery("select * from t_priceinfo where areaId = ?", new String[]{String.valueOf(areaId)});
        List<PriceInfo> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                PriceInfo info = new PriceInfo();
                info.id = cursor.getLong(cursor.getColumnIndex("id"));
                // Taken from the argument because the where clause guarantees the column equals
                // it.
                info.areaId = areaId;
                info.startHour = cursor.getInt(cursor.getColumnIndex("startHour"));
                info.endHour = cursor.getInt(cursor.getColumnIndex("endHour"));
                info.qbPrice = cursor.getDouble(cursor.getColumnIndex("qbPrice"));
                info.qbDistance = cursor.getDouble(cursor.getColumnIndex("qbDistance"));
                info.freeWaitMinutes = cursor.getInt(cursor.getColumnIndex("freeWaitMinutes"));
                info.waitPricePerMinute = cursor.getDouble(cursor.getColumnIndex("waitPricePerMinute"));
                info.travelPricePerMinute = cursor.getDouble(cursor.getColumnIndex("travelPricePerMinute"));
                list.add(info);
            }
            return list;
        } finally {
            // Closed in finally so the cursor is released even if a column read throws.
            cursor.close();
        }
    }
}

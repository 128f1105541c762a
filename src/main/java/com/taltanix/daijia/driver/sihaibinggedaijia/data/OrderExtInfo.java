/*
 * Per-order waiting-timer state in t_orderextinfo, keyed by orderId. findOne loads a row,
 * saveOrUpdate writes all three fields by replace, updateWaitSecondsPauseTime changes only the
 * pause time, and delete removes the row.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 订单计时附加信息
 */
public class OrderExtInfo {
    public long orderId;
    public long waitSeconds; //已等待秒数
    public long waitSecondsPauseTime;

    /**
     * 没有时返回 null
     */
    public static OrderExtInfo findOne(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_orderextinfo where orderId = ?",
                new String[]{String.valueOf(orderId)});
        try {
            if (cursor.moveToNext()) {
                OrderExtInfo info = new OrderExtInfo();
                info.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
                info.waitSeconds = cursor.getLong(cursor.getColumnIndex("waitSeconds"));
                info.waitSecondsPauseTime = cursor.getLong(cursor.getColumnIndex("waitSecondsPauseTime"));
                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("waitSeconds", waitSeconds);
        values.put("waitSecondsPauseTime", waitSecondsPauseTime);
        // Returns true unless replace reports -1.
        return db.replace("t_orderextinfo", null, values) != -1;
    }

    public static void delete(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Deleting an order with no row is a no-op.
        db.delete("t_orderextinfo", "orderId = ?", new String[]{String.valueOf(orderId)});
    }

    public static void updateWaitSecondsPauseTime(long pauseTime, long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("waitSecondsPauseTime", pauseTime);
        // Updates an existing row only, and creates none. The row count is discarded, so the
        // caller cannot tell whether a row existed; call saveOrUpdate first for a new order.
        db.update("t_orderextinfo", values, "orderId = ?", new String[]{String.valueOf(orderId)});
    }
}

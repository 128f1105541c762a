/*
 * Deletes every t_paotuiorderextinfo row for the given order id. Nothing in this class reads or
 * writes that table otherwise.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 跑腿订单附加信息
 */
public class PaoTuiOrderExtInfo {

    public static void delete(long orderId) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.delete("t_paotuiorderextinfo", "orderId = ?", new String[]{String.valueOf(orderId)});
    }
}

/*
 * Keeps the server's app settings as a single row with id 1 in t_settinginfo. save overwrites that
 * row and findOne reads it, falling back to defaults when the row is absent.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 服务器推送的应用设置（本地一行）
 */
public class SettingInfo {
    public boolean allowDriverCancel; //允许司机销单

    public boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", 1);
        // Stored as 1 or 0, and findOne treats only 1 as true.
        values.put("allowDriverCancel", allowDriverCancel ? 1 : 0);
        return db.replace("t_settinginfo", null, values) != -1;
    }

    /**
     * 没有保存过时返回默认设置，不返回 null
     */
    public static SettingInfo findOne() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_settinginfo where id = ?", new String[]{"1"});
        // Built before the query so that an empty table still yields an object, with
        // allowDriverCancel false.
        SettingInfo info = new SettingInfo();
        try {
            if (cursor.moveToNext()) {
                info.allowDriverCancel = cursor.getInt(cursor.getColumnIndex("allowDriverCancel")) == 1;
            }
            return info;
        } finally {
            cursor.close();
        }
    }
}

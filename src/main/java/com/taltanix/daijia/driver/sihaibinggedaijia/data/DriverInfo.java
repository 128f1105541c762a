/*
 * Keeps at most one driver, the current one, in t_driverinfo. saveOrUpdate first deletes rows with
 * any other id, then tries an update and falls back to an insert. findOne reads the first row
 * back, and deleteAll clears the table. toValues feeds both the insert and the update, so both
 * write the same columns. distance is not among them, so it is never stored and findOne leaves it
 * null.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 司机信息（本地只保存当前登录的司机）
 */
public class DriverInfo {
    public long id;
    public String name;
    public String realname;
    public String username;
    public String age;
    public String jialing; //驾龄
    public String distance; //距离（转单列表）
    public String photo;
    public long companyId;
    public String driverJobType; //daijia,zhuanche,paotui
    public boolean workCar; //工作车权限
    public int status; //0 离线

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("realname", realname);
        values.put("username", username);
        values.put("age", age);
        values.put("jialing", jialing);
        values.put("photo", photo);
        values.put("companyId", companyId);
        values.put("driverJobType", driverJobType);
        // The boolean is stored as 1 or 0, and findOne turns it back with == 1.
        values.put("workCar", workCar ? 1 : 0);
        values.put("status", status);
        return values;
    }

    private boolean save() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Private because inserting without first removing other ids could leave two drivers. Only
        // saveOrUpdate calls it.
        return db.insert("t_driverinfo", null, toValues()) != -1;
    }

    public boolean update() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // True only when exactly one row changed. For a driver not yet stored it returns false,
        // which makes saveOrUpdate insert instead.
        return db.update("t_driverinfo", toValues(), "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * 保存为当前司机：换了司机时先清掉之前的
     */
    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Deleting first keeps at most one driver after the call. Example: stored id 7, saving id
        // 9 removes 7, then the update touches no row and returns false, so save inserts 9.
        db.delete("t_driverinfo", "id != ?", new String[]{String.valueOf(id)});
        // Short-circuit: the insert runs only when the update changed no row, so an existing
        // driver is never inserted twice.
        return update() || save();
    }

    /**
     * 当前司机，没有时返回 null
     */
    public static DriverInfo findOne() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Reads a single row. saveOrUpdate keeps at most one, so that row is the current driver.
        Cursor cursor = db.rawQuery("select * from t_driverinfo limit 1", null);
        try {
            if (cursor.moveToNext()) {
                DriverInfo info = new DriverInfo();
                info.id = cursor.getLong(cursor.getColumnIndex("id"));
                info.name = cursor.getString(cursor.getColumnIndex("name"));
                info.realname = cursor.getString(cursor.getColumnIndex("realname"));
                info.username = cursor.getString(cursor.getColumnIndex("username"));
                info.age = cursor.getString(cursor.getColumnIndex("age"));
                info.jialing = cursor.getString(cursor.getColumnIndex("jialing"));
                info.photo = cursor.getString(cursor.getColumnIndex("photo"));
                info.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
                info.driverJobType = cursor.getString(cursor.getColumnIndex("driverJobType"));
                info.workCar = cursor.getInt(cursor.getColumnIndex("workCar")) == 1;
                info.status = cursor.getInt(cursor.getColumnIndex("status"));
                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes the stored driver, after which findOne returns null.
     */
    public static void deleteAll() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        db.delete("t_driverinfo", null, null);
    }
}

/*
 * A company row in t_companyinfo. saveOrUpdate writes the id, areaID and abbreviation by replace,
 * and findByID reads the same three back. The nested area object is neither saved nor loaded, so
 * only areaID survives a round trip.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 公司信息
 */
public class CompanyInfo {
    public long id;
    public AreaInfo area;
    public long areaID;
    public String abbreviation; //简称

    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("areaID", areaID);
        values.put("abbreviation", abbreviation);
        // Returns false only when replace reports -1.
        return db.replace("t_companyinfo", null, values) != -1;
    }

    /**
     * 没有时返回 null
     */
    public static CompanyInfo findByID(long id) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_companyinfo where id = ?", new String[]{String.valueOf(id)});
        try {
            // Only the first matching row is read. The finally block closes the cursor even when
            // this returns early.
            if (cursor.moveToNext()) {
                CompanyInfo info = new CompanyInfo();
                info.id = cursor.getLong(cursor.getColumnIndex("id"));
                info.areaID = cursor.getLong(cursor.getColumnIndex("areaID"));
                info.abbreviation = cursor.getString(cursor.getColumnIndex("abbreviation"));
                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}

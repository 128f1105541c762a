/*
 * One mileage checkpoint per errand order in t_paotuicheckpoint, using the order id as id.
 * saveOrUpdate writes every column by replace. updateIsCheck and updateLocation change subsets of
 * an existing row and return true only when exactly one row changed, so the row must be saved
 * first. findAll and findByID both build objects through cursorToPoint.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 跑腿订单里程检查点，id 为订单 id
 */
public class PaoTuiCheckPoint {
    public long id;
    public int isCheck; //0 计里程 1 不计
    public double checkLat;
    public double checkLng;
    public long checkTime;
    public double lastLat;
    public double lastLng;

    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("isCheck", isCheck);
        values.put("checkLat", checkLat);
        values.put("checkLng", checkLng);
        values.put("checkTime", checkTime);
        values.put("lastLat", lastLat);
        values.put("lastLng", lastLng);
        return db.replace("t_paotuicheckpoint", null, values) != -1;
    }

    /**
     * Writes only the current isCheck field, so set that field before calling. Returns false when
     * no row has this id.
     */
    public boolean updateIsCheck() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("isCheck", isCheck);
        return db.update("t_paotuicheckpoint", values, "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * 记录新位置（及上一位置），时间为当前时间
     */
    public boolean updateLocation(double newLat, double newLng, double lastLat, double lastLng) {
        // The fields change in memory before the write. If the update matches no row, this object
        // and the table disagree.
        this.checkLat = newLat;
        this.checkLng = newLng;
        this.lastLat = lastLat;
        this.lastLng = lastLng;
        // Wall-clock milliseconds taken at the call, not the time of the location fix.
        this.checkTime = System.currentTimeMillis();
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("checkLat", checkLat);
        values.put("checkLng", checkLng);
        // These read the lastLat/lastLng parameters, which hold the same values as the fields just
        // set.
        values.put("lastLat", lastLat);
        values.put("lastLng", lastLng);
        values.put("checkTime", checkTime);
        return db.update("t_paotuicheckpoint", values, "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * The cursor must already be positioned on a row. Columns are looked up by name, so the column
     * order of select * does not matter.
     */
    private static PaoTuiCheckPoint cursorToPoint(Cursor cursor) {
        PaoTuiCheckPoint point = new PaoTuiCheckPoint();
        point.id = cursor.getLong(cursor.getColumnIndex("id"));
        point.isCheck = cursor.getInt(cursor.getColumnIndex("isCheck"));
        point.checkLat = cursor.getDouble(cursor.getColumnIndex("checkLat"));
        point.checkLng = cursor.getDouble(cursor.getColumnIndex("checkLng"));
        point.checkTime = cursor.getLong(cursor.getColumnIndex("checkTime"));
        point.lastLat = cursor.getDouble(cursor.getColumnIndex("lastLat"));
        point.lastLng = cursor.getDouble(cursor.getColumnIndex("lastLng"));
        return point;
    }

    /**
     * 没有时返回空列表
     */
    public static List<PaoTuiCheckPoint> findAll() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Sorted ascending by id, which here is the order id.
        Cursor cursor = db.rawQuery("select * from t_paotuicheckpoint order by id asc", null);
        List<PaoTuiCheckPoint> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(cursorToPoint(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * 没有时返回 null
     */
    public static PaoTuiCheckPoint findByID(long id) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_paotuicheckpoint where id = ?", new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToNext()) {
                return cursorToPoint(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}

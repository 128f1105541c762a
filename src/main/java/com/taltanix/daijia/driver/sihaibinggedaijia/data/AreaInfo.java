/*
 * An area with its list of time-period prices. saveOrUpdate writes only the id into t_areainfo by
 * replace, so chargeStartTimes is not stored by this class.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import java.util.List;

/**
 * 收费区域，chargeStartTimes 为各时段的收费标准
 */
public class AreaInfo {
    public long id;
    public List<PriceInfo> chargeStartTimes;

    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        // True unless replace reports failure with -1.
        return db.replace("t_areainfo", null, values) != -1;
    }
}

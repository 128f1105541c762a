/*
 * Tracks the read state of notices in t_noticeinfo by id. saveOrUpdate writes the id and hasRead
 * by replace, countNotice counts unread rows, and findByID reads hasRead back. title, content and
 * link are never stored.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

/**
 * 通知
 */
public class NoticeInfo {
    public long id;
    public boolean hasRead;
    public String title;
    public String content;
    public String link;

    /**
     * 已读过的通知保持已读
     */
    public boolean saveOrUpdate() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // The lookup happens before the replace so a stored read flag is never reset. Example:
        // stored hasRead 1 and an incoming false writes 1, and this object's hasRead also becomes
        // true.
        NoticeInfo stored = findByID(id);
        if (stored != null && stored.hasRead) {
            hasRead = true;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("hasRead", hasRead ? 1 : 0);
        return db.replace("t_noticeinfo", null, values) != -1;
    }

    /**
     * 已保存的未读通知数
     */
    public static long countNotice() {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Counts rows whose hasRead is 0, matching the 1/0 that saveOrUpdate writes.
        Cursor cursor = db.rawQuery("select count(*) from t_noticeinfo where hasRead = ?", new String[]{"0"});
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            // Returns 0 if the query yields no row.
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null when the id is not stored. Only id and hasRead are filled in; the text fields
     * stay null.
     */
    public static NoticeInfo findByID(long id) {
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        Cursor cursor = db.rawQuery("select hasRead from t_noticeinfo where id = ?", new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToNext()) {
                NoticeInfo info = new NoticeInfo();
                info.id = id;
                info.hasRead = cursor.getInt(0) == 1;
                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}

/*
 * Keeps one errand order as a flat record that Gson fills from server JSON, that is stored in and
 * read back from the SQLite table t_paotuiorderinfo, and that is passed between Android components
 * as a Parcelable. Rows are keyed by the order_id column. saveOrUpdate chooses between an insert
 * and a full update after a count query, while the narrower update methods rewrite only the timer,
 * fee, distance or mileage columns as the order runs. saveJson is the entry point for new server
 * data: it also writes the order's price tiers and their distance tiers into their own tables,
 * using ids it allocates itself. The boxed numeric fields may be null, so checkNull or
 * writeToParcel must zero them before anything unboxes them.
 */
package com.taltanix.daijia.driver.emdaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.AreaInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiDistancePriceInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrderExtInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiPriceInfo;
import com.google.gson.JsonElement;
import com.litesuits.android.log.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Every instance method opens the shared database through SqliteHelper.getInstance() and matches
 * its row by orderId, so orderId must be set before save, update or delete is called.
 */
public class PaoTuiOrder implements Parcelable, Serializable {

    public long areaId;
    public String memoStr;
    public int orderForm;
    public String channelName;
    public AreaInfo area;
    /**
     * Comes only from the JSON in saveJson, which stores each entry as a separate price row. It is
     * not written to this table or to the parcel, so orders read back through findByID or CREATOR
     * have it null.
     */
    public List<PaoTuiPriceInfo> chargeStartTimes;
    public String employPhone;
    public long employId;
    public String passengerPhone;
    /**
     * Stored in the order_id column, which every lookup, update and delete in this class uses as
     * the row key.
     */
    public long orderId;
    public String passengerName;
    public String deliverAddress;
    public long passengerId;
    public long serverTime;
    public double realCash;
    /**
     * Stored in the column named fixPrice, not in one named after the field, as 1 for true and 0
     * for false.
     */
    public boolean errandFixPrice;
    public String title;
    public String orderNo;
    public long deliverTime;
    public String distanceStr;
    public boolean review;
    public String payType;
    public int status;
    public double shouldPay;
    public String content;
    public String employName;
    /**
     * Boxed and therefore nullable when the JSON omits it. writeToParcel replaces null with 0.0,
     * but checkNull does not touch this field or deliverLng.
     */
    public Double deliverLng;
    public Double deliverLat;
    public long outsetTime;
    public long finishTime;
    public long timerTapTime;
    public long midtimerTapTime;
    public int midWaitStartTime;
    public int waitedTime;
    /**
     * Boxed, so Gson can leave it null. Reading it from a cursor or a parcel always yields a
     * non-null value, because getInt and readInt return a primitive that is then autoboxed.
     */
    public Integer travelTime;
    public double qbFee;  //起步费
    public double disFee; // 公里费
    public double waitFee;// 等待费
    public double travalTimeCost;// 行驶时间费
    public String startAddress;
    public Double startLng;
    public Double startLat;
    public Double mileage;  //行驶里程；单位是公里。
    public String imgs; //需要上传的图片路径
    public String startPhone; // 寄件人
    public String endPhone; // 收件人
    public boolean errandValuationMethod;
    public String orderType;
    public long startTime;
    /**
     * Together with mileagePrice and travelTimePrice, this value is never written to or read from
     * the table. It survives only through the parcel, so an order loaded by findByID has all three
     * null until checkNull or writeToParcel sets them to 0.0.
     */
    public Double startPrice;
    public double drivingLng;
    public double drivingLat;
    public long drivingTime;
    public double distance;
    public Double mileagePrice;
    public Double travelTimePrice;

    /**
     * Replaces null in the five pricing and mileage boxes with zero, so later arithmetic can unbox
     * them without a NullPointerException. The coordinate boxes deliverLat, deliverLng, startLat
     * and startLng are left as they are.
     */
    public void checkNull(){
        if(travelTimePrice == null){
            travelTimePrice = 0.0;
        }
        if(mileagePrice == null){
            mileagePrice = 0.0;
        }
        if (startPrice == null){
            startPrice = 0.0;
        }
        if(travelTime == null){
            travelTime = 0;
        }
        if (mileage == null){
            mileage = 0.0;
        }
    }

    /**
     * Inserts every persisted column as a new row, including the timer and fee columns that
     * update() leaves alone. Boolean fields are stored as 1 or 0, and null boxed fields are put as
     * SQL NULL. Returns true unless SQLiteDatabase.insert reports failure with -1.
     */
    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("order_id", orderId);
        v.put("areaId", areaId);
        v.put("passengerPhone", passengerPhone);
        v.put("status", status);
        v.put("deliverAddress", deliverAddress);
        v.put("passengerId", passengerId);
        v.put("employPhone", employPhone);
        v.put("employId", employId);
        v.put("content", content);
        v.put("shouldPay", shouldPay);
        v.put("title", title);
        v.put("orderNo", orderNo);
        v.put("employName", employName);
        v.put("passengerName", passengerName);
        v.put("deliverLat", deliverLat);
        v.put("deliverTime", deliverTime);
        v.put("review", review ? 1 : 0);
        v.put("deliverLng", deliverLng);
        v.put("waitedTime", waitedTime);
        v.put("travelTime", travelTime);
        v.put("payType", payType);
        v.put("finishTime", finishTime);
        v.put("outsetTime", outsetTime);
        v.put("qbFee", qbFee);
        v.put("waitFee", waitFee);
        v.put("disFee", disFee);
        v.put("fixPrice", errandFixPrice ? 1 : 0);
        v.put("errandValuationMethod", errandValuationMethod ? 1 : 0);
        v.put("travalTimeCost", travalTimeCost);
        v.put("timerTapTime", timerTapTime);
        v.put("midtimerTapTime", midtimerTapTime);
        v.put("midWaitStartTime", midWaitStartTime);
        v.put("serverTime", serverTime);
        v.put("realCash", realCash);
        v.put("mileage", mileage);
        v.put("drivingLng", drivingLng);
        v.put("drivingLat", drivingLat);
        v.put("drivingTime", drivingTime);
        v.put("orderType", orderType);
        v.put("imgs", imgs);
        v.put("startPhone", startPhone);
        v.put("endPhone", endPhone);
        v.put("startAddress", startAddress);
        v.put("startTime", startTime);
        v.put("startLat", startLat);
        v.put("startLng", startLng);

        // A plain insert, so callers who may already have a row for this orderId should go through
        // saveOrUpdate instead.
        return db.insert("t_paotuiorderinfo", null, v) != -1;
    }

    /**
     * Counts the rows with this order_id and reports whether there is at least one. An empty
     * cursor leaves the answer false.
     */
    public static boolean exists(Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where order_id = ? ",
                new String[]{String.valueOf(orderId)});
        boolean exists = false;
        try {
            if (cursor.moveToNext()) {
                exists = cursor.getInt(0) > 0;
            }
        } finally {
            cursor.close();
        }
        return exists;
    }

    /**
     * Builds an order from the cursor's current row by looking up each column by name. The cursor
     * must already be positioned on a row, and closing it is the caller's job. Integer columns
     * equal to 1 become true, so any other stored value reads as false.
     */
    private static PaoTuiOrder cursorToOrderInfo(Cursor cursor) {

        PaoTuiOrder orderInfo = new PaoTuiOrder();
        orderInfo.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        orderInfo.passengerPhone = cursor.getString(cursor
                .getColumnIndex("passengerPhone"));

        orderInfo.deliverAddress = cursor.getString(cursor
                .getColumnIndex("deliverAddress"));
        orderInfo.passengerId = cursor.getLong(cursor
                .getColumnIndex("passengerId"));
        orderInfo.areaId = cursor.getLong(cursor
                .getColumnIndex("areaId"));
        orderInfo.employPhone = cursor.getString(cursor
                .getColumnIndex("employPhone"));

        orderInfo.employId = cursor.getLong(cursor.getColumnIndex("employId"));
        orderInfo.content = cursor.getString(cursor.getColumnIndex("content"));
        orderInfo.shouldPay = cursor.getDouble(cursor
                .getColumnIndex("shouldPay"));
        orderInfo.title = cursor.getString(cursor.getColumnIndex("title"));

        orderInfo.serverTime = cursor.getLong(cursor
                .getColumnIndex("serverTime"));
        orderInfo.orderNo = cursor.getString(cursor.getColumnIndex("orderNo"));
        orderInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
        orderInfo.employName = cursor.getString(cursor
                .getColumnIndex("employName"));

        orderInfo.passengerName = cursor.getString(cursor
                .getColumnIndex("passengerName"));
        orderInfo.deliverLat = cursor.getDouble(cursor
                .getColumnIndex("deliverLat"));
        orderInfo.deliverTime = cursor.getLong(cursor
                .getColumnIndex("deliverTime"));

        orderInfo.review = cursor.getInt(cursor.getColumnIndex("review")) == 1;

        orderInfo.deliverLng = cursor.getDouble(cursor
                .getColumnIndex("deliverLng"));
        orderInfo.waitedTime = cursor.getInt(cursor
                .getColumnIndex("waitedTime"));
        // getDouble returns a primitive, so mileage, deliverLat, deliverLng, startLat and startLng
        // are never null after loading, even though the fields are boxed.
        orderInfo.mileage = cursor.getDouble(cursor
                .getColumnIndex("mileage"));
        orderInfo.travelTime = cursor.getInt((cursor
                .getColumnIndex("travelTime")));

        orderInfo.payType = cursor.getString(cursor.getColumnIndex("payType"));
        orderInfo.finishTime = cursor.getLong(cursor
                .getColumnIndex("finishTime"));

        orderInfo.outsetTime = cursor.getLong(cursor
                .getColumnIndex("outsetTime"));

        orderInfo.timerTapTime = cursor.getLong(cursor
                .getColumnIndex("timerTapTime"));
        orderInfo.midtimerTapTime = cursor.getLong(cursor
                .getColumnIndex("midtimerTapTime"));
        orderInfo.midWaitStartTime = cursor.getInt(cursor
                .getColumnIndex("midWaitStartTime"));

        orderInfo.qbFee = cursor.getDouble(cursor.getColumnIndex("qbFee"));
        orderInfo.waitFee = cursor.getDouble(cursor.getColumnIndex("waitFee"));
        orderInfo.disFee = cursor.getDouble(cursor.getColumnIndex("disFee"));
        orderInfo.travalTimeCost = cursor.getDouble(cursor
                .getColumnIndex("travalTimeCost"));
        orderInfo.realCash = cursor.getDouble(cursor
                .getColumnIndex("realCash"));
        orderInfo.errandFixPrice = cursor.getInt(cursor
                .getColumnIndex("fixPrice")) == 1;
        orderInfo.errandValuationMethod = cursor.getInt(cursor
                .getColumnIndex("errandValuationMethod")) == 1;
        orderInfo.drivingLng = cursor.getDouble(cursor
                .getColumnIndex("drivingLng"));
        orderInfo.drivingLat = cursor.getDouble(cursor
                .getColumnIndex("drivingLat"));
        orderInfo.drivingTime = cursor.getLong(cursor
                .getColumnIndex("drivingTime"));


        orderInfo.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        orderInfo.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
        orderInfo.startPhone = cursor.getString(cursor.getColumnIndex("startPhone"));
        orderInfo.endPhone = cursor.getString(cursor.getColumnIndex("endPhone"));
        orderInfo.startAddress = cursor.getString(cursor.getColumnIndex("startAddress"));
        orderInfo.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        orderInfo.startLat = cursor.getDouble(cursor.getColumnIndex("startLat"));
        orderInfo.startLng = cursor.getDouble(cursor.getColumnIndex("startLng"));

        return orderInfo;
    }

    /**
     * Returns the first row that matches orderId, or null when none does. The cursor is closed in
     * the finally block whether or not mapping succeeds.
     */
    public static PaoTuiOrder findByID(Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where order_id = ? ",
                new String[]{String.valueOf(orderId)});
        PaoTuiOrder orderInfo = null;
        try {
            if (cursor.moveToNext()) {
                orderInfo = cursorToOrderInfo(cursor);
            }
        } finally {
            cursor.close();
        }
        return orderInfo;
    }

    /**
     * Rewrites most columns of the existing row. It leaves waitedTime, travelTime, outsetTime,
     * waitFee, disFee, travalTimeCost, timerTapTime, midtimerTapTime and midWaitStartTime
     * untouched, so these keep the values written by the narrower updaters.
     */
    public boolean update() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        ContentValues v = new ContentValues();

        v.put("order_id", orderId);
        v.put("areaId", areaId);
        v.put("passengerPhone", passengerPhone);
        v.put("status", status);
        v.put("deliverAddress", deliverAddress);
        v.put("passengerId", passengerId);
        v.put("employPhone", employPhone);
        v.put("employId", employId);
        v.put("content", content);
        v.put("shouldPay", shouldPay);
        v.put("title", title);
        v.put("orderNo", orderNo);
        v.put("employName", employName);
        v.put("passengerName", passengerName);
        v.put("deliverLat", deliverLat);
        v.put("deliverTime", deliverTime);
        v.put("review", review ? 1 : 0);
        v.put("deliverLng", deliverLng);
        v.put("payType", payType);
        v.put("finishTime", finishTime);
        v.put("qbFee", qbFee);
        v.put("fixPrice", errandFixPrice ? 1 : 0);
        v.put("errandValuationMethod", errandValuationMethod ? 1 : 0);
        v.put("serverTime", serverTime);
        v.put("realCash", realCash);
        v.put("mileage", mileage);
        v.put("drivingLng", drivingLng);
        v.put("drivingLat", drivingLat);
        v.put("drivingTime", drivingTime);
        v.put("orderType", orderType);
        v.put("imgs", imgs);
        v.put("startPhone", startPhone);
        v.put("endPhone", endPhone);
        v.put("startAddress", startAddress);
        v.put("startTime", startTime);
        v.put("startLat", startLat);
        v.put("startLng", startLng);
        int res = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        // Returns true only when exactly one row changed. If no row matches, or more than one
        // does, the method returns false even though those rows are rewritten.
        return res == 1;
    }

    /**
     * Writes only the four fee columns from this instance. The timer, distance and order columns
     * stay as they are.
     */
    public boolean updateFee() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        ContentValues v = new ContentValues();
        v.put("qbFee", qbFee);

        v.put("waitFee", waitFee);
        v.put("disFee", disFee);
        v.put("travalTimeCost", travalTimeCost);

        int res = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return res == 1;
    }

    /**
     * Persists the wait-timer state (outsetTime, waitedTime, midWaitStartTime and timerTapTime)
     * for this order. midtimerTapTime is left unchanged in the row.
     */
    public boolean updateTime() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        ContentValues v = new ContentValues();
        v.put("outsetTime", outsetTime);
        v.put("waitedTime", waitedTime);
        v.put("midWaitStartTime", midWaitStartTime);
        v.put("timerTapTime", timerTapTime);

        int res = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return res == 1;
    }

    /**
     * Static form that works without an order object. It writes the given mileage, last position
     * and its time to the row with that id, and reports nothing about whether any row matched.
     */
    public static void updateDistance(double mileage,double drivingLat,double drivingLng,long drivingTime, long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        ContentValues v = new ContentValues();
        v.put("mileage", mileage);
        v.put("drivingLng", drivingLng);
        v.put("drivingLat", drivingLat);
        v.put("drivingTime", drivingTime);
        db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});

    }

    /**
     * Writes the travel progress and three of the fees together, so one call keeps position and
     * price in the same state. travalTimeCost is not included here; it goes through updateFee or
     * the static updateTime.
     */
    public boolean updateLoc() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("mileage", mileage);
        v.put("drivingLng", drivingLng);
        v.put("drivingLat", drivingLat);
        v.put("drivingTime", drivingTime);
        v.put("qbFee", qbFee);
        v.put("waitFee", waitFee);
        v.put("disFee", disFee);
        int flag = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return flag == 1;
    }

    public boolean updateMileage() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("mileage", mileage);
        int flag = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return flag == 1;
    }

    /**
     * A long argument selects this overload over the int, double, long one. For example,
     * updateTime(120L, id) writes travelTime = 120 and leaves travalTimeCost unchanged.
     */
    public static boolean updateTime(long travelTime,long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("travelTime",travelTime);
        int flag = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return flag == 1;
    }
    /**
     * Stores the travel time together with its cost in one update, so the two columns never
     * reflect different moments.
     */
    public static boolean updateTime(int travelTime,double travalTimeCost,long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("travelTime",travelTime);
        v.put("travalTimeCost",travalTimeCost);
        int flag = db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
        return flag == 1;
    }

    /**
     * Picks insert or full update by first counting the rows with this orderId. The check and the
     * write are two separate statements with no transaction around them.
     */
    public boolean saveOrUpdate() {
        if (exists(this.orderId)) {
            return update();
        }
        return save();
    }

    public boolean delete() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        int res = db.delete("t_paotuiorderinfo", "order_id = ?",
                new String[]{String.valueOf(orderId)});
        return res == 1;
    }


    /**
     * 保存跑腿订单及其价格、里程价格信息。
     */
    public static long saveJson(JsonElement json) {
        // Stays 0 when parsing or saving throws, which gives callers an id that no loaded order is
        // expected to carry. An exception thrown after saveOrUpdate has run still returns 0, and
        // the order row already written stays in place.
        long orderID = 0;
        try {
            PaoTuiOrder orderInfo = GsonProvider.getInstance().fromJson(json, PaoTuiOrder.class);
            // Overwrites whatever the JSON carried with the current local time in milliseconds,
            // and resets mileage to 0, before the row is written.
            orderInfo.outsetTime = System.currentTimeMillis();
            orderInfo.mileage = 0D;
            orderInfo.saveOrUpdate();
            if (orderInfo.chargeStartTimes != null) {
                for (PaoTuiPriceInfo paoTuiPriceInfo : orderInfo.chargeStartTimes) {
                    // Allocates the next price id as the largest stored priceId plus one,
                    // rescanning the whole table for every tier. For example, stored ids 3 and 7
                    // give 8 to the first tier, and once that tier is saved the rescan gives 9 to
                    // the next. An empty table starts at 1.
                    List<PaoTuiPriceInfo> all = PaoTuiPriceInfo.queryAll();
                    long priceId = 0;
                    for (PaoTuiPriceInfo priceInfo : all) {
                        if (priceInfo.priceId > priceId) {
                            priceId = priceInfo.priceId;
                        }
                    }
                    paoTuiPriceInfo.priceId = priceId + 1;
                    paoTuiPriceInfo.orderId = orderInfo.orderId;
                    paoTuiPriceInfo.save();

                    // Finds the largest stored distanceId once per price tier. Each distance entry
                    // i then gets max + i + 1, so with a maximum of 5, three entries receive 6, 7
                    // and 8.
                    List<PaoTuiDistancePriceInfo> paoTuiDistancePriceInfos = PaoTuiDistancePriceInfo.queryAll();
                    long distanceId = 0;
                    for (PaoTuiDistancePriceInfo paoTuiDistancePriceInfo : paoTuiDistancePriceInfos) {
                        if (paoTuiDistancePriceInfo.distanceId > distanceId) {
                            distanceId = paoTuiDistancePriceInfo.distanceId;
                        }
                    }
                    List<PaoTuiDistancePriceInfo> chargeStartDistances = paoTuiPriceInfo.chargeStartDistances;
                    if (chargeStartDistances != null) {
                        for (int i = 0; i < chargeStartDistances.size(); i++) {
                            PaoTuiDistancePriceInfo distancePriceInfo = chargeStartDistances.get(i);
                            // Links every distance entry to the price id assigned just above,
                            // which deletePaoTuiPriceDistancePrice later relies on to find them.
                            distancePriceInfo.priceID = paoTuiPriceInfo.priceId;
                            distancePriceInfo.distanceId = i + distanceId + 1;
                            distancePriceInfo.save();
                        }
                    }
                }
            }
            orderID = orderInfo.orderId;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("datadata", "saveJson exception---" + e.toString());
        }


        return orderID;
    }


    /**
     * Lists this driver's status 1 orders, oldest first by the created column. The list is empty,
     * never null, when nothing matches.
     */
    public static List<PaoTuiOrder> queryNewTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                        "and status = 1 order by created asc",
                new String[]{String.valueOf(driverID)});
        List<PaoTuiOrder> orderInfos = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder orderInfo = cursorToOrderInfo(cursor);
                orderInfos.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return orderInfos;
    }

    /**
     * Same query shape as queryNewTask, but for status 4 rows.
     */
    public static List<PaoTuiOrder> queryFinishTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                        "and status = 4"  +
                        " order by created asc",
                new String[]{String.valueOf(driverID)});
        List<PaoTuiOrder> orderInfos = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder orderInfo = cursorToOrderInfo(cursor);
                orderInfos.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return orderInfos;
    }

    /**
     * Same query shape as queryNewTask, but for status 3 rows; countExcuteTask returns the size of
     * this set.
     */
    public static List<PaoTuiOrder> findExcuteTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                        "and status = 3" +
                        " order by created asc",
                new String[]{String.valueOf(driverID)});
        List<PaoTuiOrder> orderInfos = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder orderInfo = cursorToOrderInfo(cursor);
                orderInfos.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return orderInfos;
    }

    /**
     * Counts this driver's rows in status 1, 2 or 3 together. Status 4 rows, the ones
     * queryFinishTask lists, are excluded.
     */
    public static long countAllTask(long driverid) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where " +
                        "employId = ? and ( status = 1 or status = 2 or status = 3)",
                new String[]{String.valueOf(driverid)});
        int res = 0;
        try {
            if (cursor.moveToNext()) {
                // The count is read as an int and widened to long on return. An empty cursor gives
                // 0.
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return res;
    }


    /**
     * Counts status 1 rows, the ones queryNewTask lists.
     */
    public static long countNewTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();

        // Uses the same filter as queryNewTask, so the value equals that list's size as long as no
        // write happens between the two calls.
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where " +
                        "employId = ? and status = 1",
                new String[]{String.valueOf(driverID)});
        int res = 0;
        try {
            if (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    public static long countExcuteTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where " +
                        "employId = ? and status = 3",
                new String[]{String.valueOf(driverID)});
        int res = 0;
        try {
            if (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    /**
     * Uses the same filter as queryFinishTask, so the value equals that list's size as long as no
     * write happens between the two calls.
     */
    public static long countFinishTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where " +
                        "employId = ? and status = 4",
                new String[]{String.valueOf(driverID)});
        int res = 0;
        try {
            if (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    /**
     * Removes only this driver's status 1 rows. Orders in any other status stay in the table.
     */
    public static void deleteByDriverID(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_paotuiorderinfo", "employId = ? and status = 1",
                new String[]{String.valueOf(driverID)});
    }

    /**
     * Static delete by id that returns nothing. The instance delete() instead reports whether
     * exactly one row went away.
     */
    public static void deleteByID(long id) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_paotuiorderinfo", "order_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * A null orderId goes through String.valueOf(Object) and becomes the text "null", which no
     * numeric order_id matches, so nothing is updated.
     */
    public static void updateWaitTime(long waitedTime, Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("waitedTime", waitedTime);
        db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Stores the given value in the midWaitStartTime column, the same column that updateTime()
     * writes from the field of that name.
     */
    public static void updateMiddleWaitTime(long middleWaitTime, Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues v = new ContentValues();
        v.put("midWaitStartTime", middleWaitTime);
        db.update("t_paotuiorderinfo", v,
                "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Zeroes every boxed field that is written below, and does so on this instance itself, because
     * writeDouble and writeInt unbox and would throw on null. After the call, the caller's object
     * holds 0.0 or 0 where it held null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(startPrice == null){
            startPrice = 0.0;
        }
        if(mileagePrice == null){
            mileagePrice = 0.0;
        }
        if(travelTimePrice == null){
            travelTimePrice = 0.0;
        }
        if(travelTime == null){
            travelTime = 0;
        }
        if(mileage == null){
            mileage = 0.0;
        }
        if(deliverLat == null){
            deliverLat = 0.0;
        }
        if(deliverLng == null){
            deliverLng = 0.0;
        }
        if(startLat == null){
            startLat = 0.0;
        }
        if(startLng == null){
            startLng = 0.0;
        }

        // Write order must match CREATOR.createFromParcel
        dest.writeString(passengerPhone);
        dest.writeInt(status);
        dest.writeString(deliverAddress);
        dest.writeLong(passengerId);
        dest.writeString(employPhone);
        dest.writeLong(employId);
        dest.writeString(content);
        dest.writeDouble(shouldPay);
        dest.writeString(title);
        dest.writeString(orderNo);
        dest.writeString(employName);
        dest.writeString(passengerName);
        dest.writeDouble(deliverLat);
        dest.writeLong(deliverTime);
        dest.writeInt(review ? 1 : 0);
        dest.writeLong(orderId);
        dest.writeDouble(deliverLng);
        dest.writeInt(errandFixPrice ? 1 : 0);
        dest.writeInt(errandValuationMethod ? 1 : 0);
        dest.writeLong(serverTime);
        dest.writeDouble(realCash);
        dest.writeDouble(mileage);
        dest.writeInt(waitedTime);
        dest.writeInt(travelTime);
        dest.writeString(payType);
        dest.writeLong(finishTime);
        dest.writeLong(outsetTime);
        dest.writeLong(areaId);
        dest.writeDouble(qbFee);
        dest.writeDouble(disFee);
        dest.writeDouble(waitFee);
        dest.writeDouble(travalTimeCost);
        dest.writeLong(timerTapTime);
        dest.writeLong(midtimerTapTime);
        dest.writeInt(midWaitStartTime);
        dest.writeDouble(drivingLng);
        dest.writeDouble(drivingLat);
        dest.writeLong(drivingTime);
        // memoStr, orderForm, channelName, area, chargeStartTimes, distanceStr and distance are
        // never written to the parcel, so the receiving side sees their defaults.
        dest.writeString(orderType);
        dest.writeString(imgs);
        dest.writeString(startPhone);
        dest.writeString(endPhone);
        dest.writeString(startAddress);
        dest.writeLong(startTime);
        dest.writeDouble(startLat);
        dest.writeDouble(startLng);
        dest.writeDouble(startPrice);
        dest.writeDouble(mileagePrice);
        dest.writeDouble(travelTimePrice);

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. Any insertion, removal or
     * type change on one side shifts every later read and corrupts the values that follow.
     */
    public static final Creator<PaoTuiOrder> CREATOR = new Creator<PaoTuiOrder>() {
        @Override
        public PaoTuiOrder createFromParcel(Parcel source) {
            PaoTuiOrder paoTuiOrder = new PaoTuiOrder();
            paoTuiOrder.passengerPhone = source.readString();
            paoTuiOrder.status = source.readInt();
            paoTuiOrder.deliverAddress = source.readString();
            paoTuiOrder.passengerId = source.readLong();
            paoTuiOrder.employPhone = source.readString();
            paoTuiOrder.employId = source.readLong();
            paoTuiOrder.content = source.readString();
            paoTuiOrder.shouldPay = source.readDouble();
            paoTuiOrder.title = source.readString();
            paoTuiOrder.orderNo = source.readString();
            paoTuiOrder.employName = source.readString();
            paoTuiOrder.passengerName = source.readString();
            paoTuiOrder.deliverLat = source.readDouble();
            paoTuiOrder.deliverTime = source.readLong();
            paoTuiOrder.review = source.readInt() == 1;
            paoTuiOrder.orderId = source.readLong();
            paoTuiOrder.deliverLng = source.readDouble();
            paoTuiOrder.errandFixPrice = source.readInt() == 1;
            paoTuiOrder.errandValuationMethod = source.readInt() == 1;
            paoTuiOrder.serverTime = source.readLong();
            paoTuiOrder.realCash = source.readDouble();
            paoTuiOrder.mileage = source.readDouble();
            paoTuiOrder.waitedTime = source.readInt();
            paoTuiOrder.travelTime = source.readInt();
            paoTuiOrder.payType = source.readString();
            paoTuiOrder.finishTime = source.readLong();
            paoTuiOrder.outsetTime = source.readLong();
            paoTuiOrder.areaId = source.readLong();
            paoTuiOrder.qbFee = source.readDouble();
            paoTuiOrder.disFee = source.readDouble();
            paoTuiOrder.waitFee = source.readDouble();
            paoTuiOrder.travalTimeCost = source.readDouble();
            paoTuiOrder.timerTapTime = source.readLong();
            paoTuiOrder.midtimerTapTime = source.readLong();
            paoTuiOrder.midWaitStartTime = source.readInt();
            paoTuiOrder.drivingLng = source.readDouble();
            paoTuiOrder.drivingLat = source.readDouble();
            paoTuiOrder.drivingTime = source.readLong();
            paoTuiOrder.orderType = source.readString();
            paoTuiOrder.imgs = source.readString();
            paoTuiOrder.startPhone = source.readString();
            paoTuiOrder.endPhone = source.readString();
            paoTuiOrder.startAddress = source.readString();
            paoTuiOrder.startTime = source.readLong();
            paoTuiOrder.startLat = source.readDouble();
            paoTuiOrder.startLng = source.readDouble();
            // The three pricing boxes arrive non-null, because writeToParcel always zeroed them
            // before writing.
            paoTuiOrder.startPrice = source.readDouble();
            paoTuiOrder.mileagePrice = source.readDouble();
            paoTuiOrder.travelTimePrice = source.readDouble();
            return paoTuiOrder;
        }

        @Override
        public PaoTuiOrder[] newArray(int size) {
            return new PaoTuiOrder[size];
        }
    };

    /**
     * Deletes the distance tiers first, because they are found through price ids that come from
     * the price rows. Deleting the price rows first would leave the distance rows with no way to
     * find them. Then it removes the order's extension info and finally its price rows.
     */
    public static void deletePaoTuiPriceDistancePrice(long orderId){
        List<PaoTuiPriceInfo> paoTuiPriceInfos = PaoTuiPriceInfo.queryByOrderId(orderId);
        for (PaoTuiPriceInfo priceInfo : paoTuiPriceInfos) {
            PaoTuiDistancePriceInfo.deleteByPriceID(priceInfo.priceId);
        }
        PaoTuiOrderExtInfo.delete(orderId);
        PaoTuiPriceInfo.deleteByOrderID(orderId);
    }
}

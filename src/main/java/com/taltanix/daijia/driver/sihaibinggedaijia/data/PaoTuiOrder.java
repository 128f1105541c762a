/*
 * Models an errand order: it is stored as one row of the SQLite table t_paotuiorderinfo through
 * the SqliteHelper singleton, and it is passed between Android components as a Parcelable.
 * Whole-row writes go through save or update, and saveOrUpdate picks between them after an exists
 * count query. The narrower update methods each rewrite a few timer, fee or position columns keyed
 * by order_id. Every query method turns cursor rows into objects through cursorToOrderInfo.
 * saveJson takes server JSON, parses it with Gson, saves the order, then numbers and saves its
 * nested price and distance rows.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;
import com.google.gson.JsonElement;
import com.litesuits.android.log.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 跑腿订单基本信息
 */
public class PaoTuiOrder implements Parcelable, Serializable {

    /**
     * Start-point contact and address; these and the start coordinates below are written by save
     * and update and read back by cursorToOrderInfo.
     */
    public String startPhone;
    public String endPhone;
    public String startAddress;
    public long startTime;
    /**
     * Boxed, so they can be null, for instance when Gson finds no value for them; writeToParcel
     * replaces a null with 0.0 before unboxing it.
     */
    public Double startLat;
    public Double startLng;
    /**
     * Has no table column, so it lives only in memory and in the parcel; checkNull and
     * writeToParcel set it to 0.0 when it is null.
     */
    public Double startPrice;
    /**
     * Primitive, so it is never null and needs no defaulting before it is parceled or stored.
     */
    public double shouldPay;

    /**
     * Each of the nine boxed fields is replaced with zero when null, because writeDouble and
     * writeInt take primitives and unboxing a null throws NullPointerException. These replacements
     * stay on this object after the call. Values are written by position, so this sequence must
     * match createFromParcel read for read; adding a field on one side only shifts every later
     * value. distanceStr, distance, channelName, memoStr, orderForm, area and chargeStartTimes are
     * not written, and they come back as defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (startPrice == null){
            startPrice = 0.0;
        }
        if (mileagePrice == null){
            mileagePrice = 0.0;
        }
        if (travelTimePrice == null){
            travelTimePrice = 0.0;
        }
        if (travelTime == null){
            travelTime = 0;
        }
        if (mileage == null){
            mileage = 0.0;
        }
        if (deliverLat == null){
            deliverLat = 0.0;
        }
        if (deliverLng == null){
            deliverLng = 0.0;
        }
        if (startLat == null){
            startLat = 0.0;
        }
        if (startLng == null){
            startLng = 0.0;
        }

        dest.writeString(this.passengerPhone);
        dest.writeInt(this.status);
        dest.writeString(this.deliverAddress);
        dest.writeLong(this.passengerId);
        dest.writeString(this.employPhone);
        dest.writeLong(this.employId);
        dest.writeString(this.content);
        dest.writeDouble(this.shouldPay);
        dest.writeString(this.title);
        dest.writeString(this.orderNo);
        dest.writeString(this.employName);
        dest.writeString(this.passengerName);
        dest.writeDouble(this.deliverLat);
        dest.writeLong(this.deliverTime);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(this.review ? 1 : 0);
        dest.writeLong(this.orderId);
        dest.writeDouble(this.deliverLng);
        dest.writeInt(this.errandFixPrice ? 1 : 0);
        dest.writeInt(this.errandValuationMethod ? 1 : 0);
        dest.writeLong(this.serverTime);
        dest.writeDouble(this.realCash);
        dest.writeDouble(this.mileage);
        dest.writeInt(this.waitedTime);
        dest.writeInt(this.travelTime);
        dest.writeString(this.payType);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.outsetTime);
        dest.writeLong(this.areaId);
        dest.writeDouble(this.qbFee);
        dest.writeDouble(this.disFee);
        dest.writeDouble(this.waitFee);
        dest.writeDouble(this.travalTimeCost);
        dest.writeLong(this.timerTapTime);
        dest.writeLong(this.midtimerTapTime);
        dest.writeInt(this.midWaitStartTime);
        dest.writeDouble(this.drivingLng);
        dest.writeDouble(this.drivingLat);
        dest.writeLong(this.drivingTime);
        // The trailing values are the start-point fields and the three per-unit prices, read back
        // in this same order at the end of createFromParcel.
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
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an order by reading the values in exactly the order writeToParcel wrote them. A
     * boxed field that was null on the sender arrives as 0.0 or 0, never as null.
     */
    public static final Parcelable.Creator<PaoTuiOrder> CREATOR = new Parcelable.Creator<PaoTuiOrder>() {
        @Override
        public PaoTuiOrder createFromParcel(Parcel source) {
            PaoTuiOrder paoTuiOrder = new PaoTuiOrder();
            paoTuiOrder.passengerPhone =  source.readString();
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
            // Any int other than 1 reads as false.
            paoTuiOrder.review = (source.readInt() == 1) ? true : false;
            paoTuiOrder.orderId = source.readLong();
            paoTuiOrder.deliverLng = source.readDouble();
            paoTuiOrder.errandFixPrice = (source.readInt() == 1) ? true : false;
            paoTuiOrder.errandValuationMethod = (source.readInt() == 1) ? true : false;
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
     * Inserts a new row built from this object's fields and returns false only when
     * SQLiteDatabase.insert reports -1. It does not check whether order_id already exists;
     * saveOrUpdate makes that choice. No startPrice, mileagePrice or travelTimePrice column is
     * written, which matches cursorToOrderInfo.
     */
    public boolean save() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", this.orderId);
        values.put("areaId", this.areaId);
        values.put("passengerPhone", this.passengerPhone);
        values.put("status", this.status);
        values.put("deliverAddress", this.deliverAddress);
        values.put("passengerId", this.passengerId);
        values.put("employPhone", this.employPhone);
        values.put("employId", this.employId);
        values.put("content", this.content);
        values.put("shouldPay", this.shouldPay);
        values.put("title", this.title);
        values.put("orderNo", this.orderNo);
        values.put("employName", this.employName);
        values.put("passengerName", this.passengerName);
        values.put("deliverLat", this.deliverLat);
        values.put("deliverTime", this.deliverTime);
        // Booleans are stored as 1 or 0, and every reader in this class compares with 1.
        values.put("review", this.review ? 1 : 0);
        values.put("deliverLng", this.deliverLng);
        values.put("waitedTime",this.waitedTime);
        values.put("travelTime",this.travelTime);
        values.put("payType", this.payType);
        values.put("finishTime", this.finishTime);
        values.put("outsetTime", this.outsetTime);
        values.put("qbFee", this.qbFee);
        values.put("waitFee", this.waitFee);
        values.put("disFee", this.disFee);
        // The field errandFixPrice is stored under the column name fixPrice, which
        // cursorToOrderInfo reads back into the same field.
        values.put("fixPrice", this.errandFixPrice ? 1 : 0);
        values.put("errandValuationMethod", this.errandValuationMethod ? 1 : 0);
        values.put("travalTimeCost", this.travalTimeCost);
        values.put("timerTapTime", this.timerTapTime);
        values.put("midtimerTapTime", this.midtimerTapTime);
        values.put("midWaitStartTime", this.midWaitStartTime);
        values.put("serverTime", this.serverTime);
        values.put("realCash", this.realCash);
        values.put("mileage", this.mileage);
        values.put("drivingLng", this.drivingLng);
        values.put("drivingLat", this.drivingLat);
        values.put("drivingTime", this.drivingTime);
        values.put("orderType", orderType);
        values.put("imgs", imgs);

        // ext info
        values.put("startPhone", startPhone);
        values.put("endPhone", endPhone);
        values.put("startAddress", startAddress);
        values.put("startTime", startTime);
        // Boxed values go in through ContentValues' Double overload, so a null start coordinate is
        // stored as SQL NULL rather than being unboxed.
        values.put("startLat", startLat);
        values.put("startLng", startLng);
        return db.insert("t_paotuiorderinfo", null, values) == -1 ? false : true;
    }

    /**
     * Counts the rows with the given order_id. An aggregate with no GROUP BY yields exactly one
     * row, so the loop reads it once, and the result is true when that count is above zero. The
     * cursor is closed in finally even if reading fails.
     */
    public static boolean exists(Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(orderID)};
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where order_id = ? ", params);
        boolean result = false;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0) > 0 ? true : false;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Every column named here must exist in t_paotuiorderinfo, since getColumnIndex returns -1 for
     * a missing one. startPrice, mileagePrice and travelTimePrice
     * have no columns and stay null, so call checkNull before unboxing them.
     */
    private static PaoTuiOrder cursorToOrderInfo(Cursor cursor) {
        // Maps only the row the cursor currently points at. The caller moves the cursor and closes
        // it.
        PaoTuiOrder paoTuiOrder = new PaoTuiOrder();

        // order_id is the key that every update and delete in this class matches on.
        paoTuiOrder.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        //乘客手机号
        paoTuiOrder.passengerPhone = cursor.getString(cursor.getColumnIndex("passengerPhone"));
        //送达地址
        paoTuiOrder.deliverAddress = cursor.getString(cursor.getColumnIndex("deliverAddress"));
        //乘客ID
        paoTuiOrder.passengerId = cursor.getLong(cursor.getColumnIndex("passengerId"));
        //区域ID
        paoTuiOrder.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));
        //司机手机号
        paoTuiOrder.employPhone = cursor.getString(cursor.getColumnIndex("employPhone"));
        //司机ID
        paoTuiOrder.employId = cursor.getLong(cursor.getColumnIndex("employId"));
        //订单内容
        paoTuiOrder.content = cursor.getString(cursor.getColumnIndex("content"));
        //应付金额
        paoTuiOrder.shouldPay = cursor.getDouble(cursor.getColumnIndex("shouldPay"));
        //标题
        paoTuiOrder.title = cursor.getString(cursor.getColumnIndex("title"));
        //服务器时间
        paoTuiOrder.serverTime = cursor.getLong(cursor.getColumnIndex("serverTime"));
        // Order number.
        paoTuiOrder.orderNo = cursor.getString(cursor.getColumnIndex("orderNo"));
        //订单状态
        paoTuiOrder.status = cursor.getInt(cursor.getColumnIndex("status"));
        paoTuiOrder.employName = cursor.getString(cursor.getColumnIndex("employName"));
        //乘客名字
        paoTuiOrder.passengerName = cursor.getString(cursor.getColumnIndex("passengerName"));
        //送单纬度
        paoTuiOrder.deliverLat = cursor.getDouble(cursor.getColumnIndex("deliverLat"));
        //送单时间
        paoTuiOrder.deliverTime = cursor.getLong(cursor.getColumnIndex("deliverTime"));
        //是否评论
        paoTuiOrder.review = cursor.getInt(cursor.getColumnIndex("review")) == 1 ? true : false;
        //送单经度
        paoTuiOrder.deliverLng = cursor.getDouble(cursor.getColumnIndex("deliverLng"));
        //总等待时间
        paoTuiOrder.waitedTime = cursor.getInt(cursor.getColumnIndex("waitedTime"));
        //行程里程
        paoTuiOrder.mileage = cursor.getDouble(cursor.getColumnIndex("mileage"));
        //行程时间
        paoTuiOrder.travelTime = cursor.getInt(cursor.getColumnIndex("travelTime"));
        //支付方式
        paoTuiOrder.payType = cursor.getString(cursor.getColumnIndex("payType"));
        //完成时间
        paoTuiOrder.finishTime = cursor.getLong(cursor.getColumnIndex("finishTime"));
        //出发时间
        paoTuiOrder.outsetTime = cursor.getLong(cursor.getColumnIndex("outsetTime"));
        //起步费
        paoTuiOrder.qbFee = cursor.getDouble(cursor.getColumnIndex("qbFee"));
        //等待费
        paoTuiOrder.waitFee = cursor.getDouble(cursor.getColumnIndex("waitFee"));
        //总里程费
        paoTuiOrder.disFee = cursor.getDouble(cursor.getColumnIndex("disFee"));
        //旅行时间花费
        paoTuiOrder.travalTimeCost = cursor.getDouble(cursor.getColumnIndex("travalTimeCost"));
        //是否固定价格
        paoTuiOrder.errandFixPrice = cursor.getInt(cursor.getColumnIndex("fixPrice")) == 1;
        //计价方式
        paoTuiOrder.errandValuationMethod = cursor.getInt(cursor.getColumnIndex("errandValuationMethod")) == 1;
        // 起步时间
        paoTuiOrder.timerTapTime = cursor.getLong(cursor.getColumnIndex("timerTapTime"));
        // 中途等待开始时间
        paoTuiOrder.midtimerTapTime = cursor.getLong(cursor.getColumnIndex("midtimerTapTime"));
        // 中途等待时间
        paoTuiOrder.midWaitStartTime = cursor.getInt(cursor.getColumnIndex("midWaitStartTime"));
        //后台司机所在经度
        paoTuiOrder.drivingLng = cursor.getDouble(cursor.getColumnIndex("drivingLng"));
        //后台司机所在纬度
        paoTuiOrder.drivingLat = cursor.getDouble(cursor.getColumnIndex("drivingLat"));
        //后台司机所在position的时间
        paoTuiOrder.drivingTime = cursor.getLong(cursor.getColumnIndex("drivingTime"));

        // realCash
        paoTuiOrder.realCash = cursor.getDouble(cursor.getColumnIndex("realCash"));

        // orderType and imgs are copied exactly as stored; nothing here parses them.
        paoTuiOrder.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        paoTuiOrder.imgs = cursor.getString(cursor.getColumnIndex("imgs"));

        // ext info
        paoTuiOrder.startPhone = (cursor.getString(cursor.getColumnIndex("startPhone")));
        paoTuiOrder.endPhone = (cursor.getString(cursor.getColumnIndex("endPhone")));
        paoTuiOrder.startAddress = (cursor.getString(cursor.getColumnIndex("startAddress")));
        paoTuiOrder.startTime = (cursor.getLong(cursor.getColumnIndex("startTime")));
        // These come from the primitive getDouble, so after a load startLat and startLng hold
        // values rather than null even though the fields are boxed.
        paoTuiOrder.startLat = (cursor.getDouble(cursor.getColumnIndex("startLat")));
        paoTuiOrder.startLng = (cursor.getDouble(cursor.getColumnIndex("startLng")));

        return paoTuiOrder;
    }

    /**
     * Loads the first row whose order_id matches, or returns null when none does. The cursor is
     * closed in finally even if mapping throws.
     */
    public static PaoTuiOrder findByID(Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] args = {String.valueOf(orderID)};
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where order_id = ? ", args);
        PaoTuiOrder order = null;
        try {
            if (cursor.moveToNext()) {
                order = cursorToOrderInfo(cursor);
            }
        } finally {
            cursor.close();
        }
        return order;
    }

    /**
     * Rewrites the row keyed by this.orderId and returns true only when exactly one row changed,
     * so false means no row had that id. It leaves waitedTime, travelTime, outsetTime, waitFee,
     * disFee, travalTimeCost, timerTapTime, midtimerTapTime and midWaitStartTime as stored. Those
     * columns change only through save or the narrower update methods.
     */
    public boolean update() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        // order_id is written with the same value the WHERE clause matched, so the key itself does
        // not change.
        values.put("order_id", this.orderId);
        values.put("areaId", this.areaId);
        values.put("passengerPhone", this.passengerPhone);
        values.put("status", this.status);
        values.put("deliverAddress", this.deliverAddress);
        values.put("passengerId", this.passengerId);
        values.put("employPhone", this.employPhone);
        values.put("employId", this.employId);
        values.put("content", this.content);
        values.put("shouldPay", this.shouldPay);
        values.put("title", this.title);
        values.put("orderNo", this.orderNo);
        values.put("employName", this.employName);
        values.put("passengerName", this.passengerName);
        values.put("deliverLat", this.deliverLat);
        values.put("deliverTime", this.deliverTime);
        values.put("review", this.review ? 1 : 0);
        values.put("deliverLng", this.deliverLng);
        values.put("payType", this.payType);
        values.put("finishTime", this.finishTime);
        values.put("qbFee", this.qbFee);
        values.put("fixPrice", this.errandFixPrice ? 1 : 0);
        values.put("errandValuationMethod", this.errandValuationMethod ? 1 : 0);
        values.put("serverTime", this.serverTime);
        values.put("realCash", this.realCash);
        values.put("mileage", this.mileage);
        values.put("drivingLng", this.drivingLng);
        values.put("drivingLat", this.drivingLat);
        values.put("drivingTime", this.drivingTime);

        values.put("orderType", this.orderType);
        values.put("imgs", this.imgs);

        // ext info
        values.put("startPhone", this.startPhone);
        values.put("endPhone", this.endPhone);
        values.put("startAddress", this.startAddress);
        values.put("startTime", this.startTime);
        values.put("startLat", this.startLat);
        values.put("startLng", this.startLng);
        // ext end

        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }

    /**
     * Persists the four fee fields for this order and returns true when exactly one row changed;
     * every other column is untouched.
     */
    public boolean updateFee() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("qbFee", this.qbFee);
        values.put("waitFee", this.waitFee);
        values.put("disFee", this.disFee);
        values.put("travalTimeCost", this.travalTimeCost);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }

    /**
     * Persists the waiting-timer state: outsetTime, waitedTime, midWaitStartTime and timerTapTime.
     * midtimerTapTime is not among them; in this class only save writes that column.
     */
    public boolean updateTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("outsetTime", this.outsetTime);
        values.put("waitedTime", this.waitedTime);
        values.put("midWaitStartTime", this.midWaitStartTime);
        values.put("timerTapTime", this.timerTapTime);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }

    /**
     * Static counterpart of updateLoc without the fees, taking plain values and an order id
     * instead of an object. It returns nothing, so a caller cannot learn whether a row matched.
     */
    public static void updateDistance(double mileage, double driverLatitude, double driverLongitude, long driverPositionTime, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", mileage);
        values.put("drivingLng", driverLongitude);
        values.put("drivingLat", driverLatitude);
        values.put("drivingTime", driverPositionTime);
        db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Writes mileage, the driver's position and its time, and three of the fees in one statement;
     * travalTimeCost is left as stored.
     */
    public boolean updateLoc() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", this.mileage);
        values.put("drivingLng", this.drivingLng);
        values.put("drivingLat", this.drivingLat);
        values.put("drivingTime", this.drivingTime);
        values.put("qbFee", this.qbFee);
        values.put("waitFee", this.waitFee);
        values.put("disFee", this.disFee);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }

    /**
     * Writes only mileage and returns true when exactly one row changed.
     */
    public boolean updateMileage() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", this.mileage);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }


    /**
     * The update overloads are told apart by argument count. Two arguments write travelTime only;
     * three also write the time cost.
     */
    public static boolean updateTime(long travelTime, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("travelTime", travelTime);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(orderId)}) == 1 ? true : false;
    }

    /**
     * The cost is stored under the column name travalTimeCost, the spelling that save, updateFee
     * and cursorToOrderInfo also use.
     */
    public static boolean updateTime(int travelTime, double travelTimeCost, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("travelTime", travelTime);
        values.put("travalTimeCost", travelTimeCost);
        return db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(orderId)}) == 1 ? true : false;
    }

    /**
     * Chooses insert or update from a separate count query, so these are two distinct statements.
     * Because update skips the timer and fee columns it lists, an existing row keeps its stored
     * values for those; only a fresh insert takes them from this object.
     */
    public boolean saveOrUpdate() {
        return (exists(this.orderId)) ? update() : save();
    }

    /**
     * Removes only the order row, returning true when exactly one row went. The price and distance
     * rows tied to it are removed by deletePaoTuiPriceDistancePrice.
     */
    public boolean delete() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        return db.delete("t_paotuiorderinfo", "order_id = ?", new String[]{String.valueOf(this.orderId)}) == 1 ? true : false;
    }


    //将json中的订单保存到db，返回订单ID号，失败时返回0
    public static long saveJson(JsonElement json) {
        // 0 is the failure value, so a caller cannot tell a failed save from an order whose id is
        // 0.
        long orderId = 0;
        // Any exception, including one thrown by the nested saves, is caught below. Rows written
        // before it stay in the database, yet the method still returns 0.
        try {
            PaoTuiOrder paoTuiOrder = GsonProvider.getInstance().fromJson(json, PaoTuiOrder.class);
            // Starts the trip clock at parse time and resets mileage. For an order that already
            // exists, update() does not write outsetTime, so that timestamp reaches the table only
            // when a new row is inserted.
            paoTuiOrder.outsetTime = System.currentTimeMillis();
            paoTuiOrder.mileage = 0.0;
            // The boolean result is ignored, and the id is returned whether or not this write
            // succeeded.
            paoTuiOrder.saveOrUpdate();
            List<PaoTuiPriceInfo> dataList = paoTuiOrder.chargeStartTimes;
            if (dataList != null) {
                for (PaoTuiPriceInfo paoTuiPriceInfo : dataList) {
                    //根据已有的最大ID号分配新的ID号
                    List<PaoTuiPriceInfo> priceInfoList = PaoTuiPriceInfo.queryAll();
                    // The new price id is the table-wide maximum plus one, and the maximum is read
                    // again for each entry. If queryAll returns the row just saved, each save
                    // raises the maximum for the next entry: with a stored maximum of 7 and two
                    // entries, they get 8 and then 9. An empty table starts at 1.
                    long priceId = 0;
                    for (PaoTuiPriceInfo priceInfo : priceInfoList) {
                        if (priceInfo.priceId > priceId) {
                            priceId = priceInfo.priceId;
                        }
                    }
                    paoTuiPriceInfo.priceId = priceId + 1;
                    // Links the price row to the order that was just saved.
                    paoTuiPriceInfo.orderId = paoTuiOrder.orderId;
                    paoTuiPriceInfo.save();
                    List<PaoTuiDistancePriceInfo> distanceInfoList = PaoTuiDistancePriceInfo.queryAll();
                    // The distance maximum is read once per price entry, before that entry's
                    // distances are saved. The i + 1 offset then numbers them one after another,
                    // so a maximum of 20 and three distances give 21, 22 and 23.
                    long distanceId = 0;
                    for (PaoTuiDistancePriceInfo paoTuiDistancePriceInfo : distanceInfoList) {
                        if (paoTuiDistancePriceInfo.distanceId > distanceId) {
                            distanceId = paoTuiDistancePriceInfo.distanceId;
                        }
                    }
                    List<PaoTuiDistancePriceInfo> distances = paoTuiPriceInfo.chargeStartDistances;
                    if (distances != null) {
                        for (int i = 0; i < distances.size(); i++) {
                            PaoTuiDistancePriceInfo info = distances.get(i);
                            // Each distance row points at the price id assigned to its parent
                            // entry above.
                            info.priceID = paoTuiPriceInfo.priceId;
                            info.distanceId = distanceId + i + 1;
                            info.save();
                        }
                    }
                }
            }
            orderId = paoTuiOrder.orderId;
        } catch (Exception e) {
            e.printStackTrace();
            // The failure goes to the log only; the caller sees just the 0 return.
            Log.e("datadata","saveJson exception---"+e.toString());
        }
        return orderId;
    }

    /**
     * 新跑腿订单
     */
    public static List<PaoTuiOrder> queryNewTask(long driverID) {
        // Returns this driver's status 1 rows, oldest created first. When none match, the result
        // is an empty list, never null.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                "and status = 1 " +
                "order by created asc", params);
        List<PaoTuiOrder> orders = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder order = cursorToOrderInfo(cursor);
                orders.add(order);
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    /**
     * 完成跑腿订单
     */
    public static List<PaoTuiOrder> queryFinishTask(long driverID) {
        // Same pattern as queryNewTask, but for status 4 rows.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                "and status = 4 " +
                "order by created asc", params);
        List<PaoTuiOrder> orders = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder order = cursorToOrderInfo(cursor);
                orders.add(order);
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    /**
     * 执行中的跑腿订单
     */
    public static List<PaoTuiOrder> findExcuteTask(long driverID) {
        // Same pattern as queryNewTask, but for status 3 rows.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select * from t_paotuiorderinfo where employId = ? " +
                "and status = 3 " +
                "order by created asc", params);
        List<PaoTuiOrder> orders = new LinkedList<PaoTuiOrder>();
        try {
            while (cursor.moveToNext()) {
                PaoTuiOrder order = cursorToOrderInfo(cursor);
                orders.add(order);
            }
        } finally {
            cursor.close();
        }
        return orders;
    }


    /**
     * Counts statuses 1, 2 and 3 together, so status 4 rows are left out. Status 2 is matched only
     * here. The int count is widened to the long return type.
     */
    public static long countAllTask(long driverId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where "
                + "employId = ? " +
                "and ( status = 1 " +
                "or status = 2 " +
                "or status = 3)", new String[]{String.valueOf(driverId)});
        int result = 0;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts status 1, the rows queryNewTask lists.
     */
    public static long countNewTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where "
                + "employId = ? " +
                "and status = 1", params);
        // count(*) itself yields 0 when nothing matches, so this initial value is used only if the
        // cursor returns no row at all.
        int result = 0;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts status 3 rows, the same set findExcuteTask lists.
     */
    public static long countExcuteTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where "
                + "employId = ? " +
                "and status = 3", params);
        int result = 0;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts status 4 rows, the same set queryFinishTask lists.
     */
    public static long countFinishTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String[] params = {String.valueOf(driverID)};
        Cursor cursor = db.rawQuery("select count(*) from t_paotuiorderinfo where "
                + "employId = ? " +
                "and status = 4", params);
        int result = 0;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes only this driver's status 1 orders. Orders in any other status stay, and so do all
     * price and distance rows.
     */
    public static void deleteByDriverID(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        db.delete("t_paotuiorderinfo", "employId = ? and status = 1",
                new String[]{String.valueOf(driverID)});
    }

    /**
     * Deletes the order row whatever its status. Unlike delete, it needs no loaded object and
     * reports nothing.
     */
    public static void deleteByID(long id) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        db.delete("t_paotuiorderinfo", "order_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Writes only waitedTime. String.valueOf turns the Long id into the WHERE argument.
     */
    public static void updateWaitTime(long waitedTime, Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("waitedTime", waitedTime);

        db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(orderID)});
    }

    /**
     * Stores the parameter in the midWaitStartTime column, the same column updateTime() writes
     * from the field.
     */
    public static void updateMiddleWaitTime(long middleWaitTimerTapTime, Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("midWaitStartTime", middleWaitTimerTapTime);

        db.update("t_paotuiorderinfo", values, "order_id = ?", new String[]{String.valueOf(orderID)});
    }

    /**
     * 跑腿订单基本信息
     */
    public long orderId;
    /**
     * areaId and the fields below are stored as table columns with the same names, except where a
     * comment says otherwise.
     */
    public long areaId;
    /**
     * The time fields start at 0, which is what a fresh object parcels and stores when nothing
     * sets them.
     */
    public long serverTime = 0;
    public long outsetTime = 0;
    public int waitedTime = 0;
    public long finishTime = 0;//完成时间
    public long timerTapTime = 0;//定时start
    public long midtimerTapTime = 0;//记录定时 of MID
    public int midWaitStartTime = 0;//中途等待 start
    public double travalTimeCost = 0.0;
    public double waitFee = 0.0;
    public double qbFee = 0.0;
    /**
     * Stored as 1 or 0 in the columns fixPrice and errandValuationMethod.
     */
    public boolean errandFixPrice = false;
    public boolean errandValuationMethod = false;
    public String payType; //支付类型
    // 期望距离
    public String distanceStr;
    // 实际里程
    public double distance;
    // 实际价格
    public double realCash;
    //位置表信息
    public double drivingLng;
    /**
     * The driver's position and its time are written together by updateLoc and updateDistance.
     */
    public double drivingLat;
    public long drivingTime;
    // 订单类型
    public String orderType;
    // imgs
    public String imgs;
    /**
     * Boxed, so it can be null until checkNull or writeToParcel sets it to 0. save passes it
     * through ContentValues' Integer overload.
     */
    public Integer travelTime;
    /*乘客手机号*/
    public String passengerPhone;
    /*送单地址*/
    public String deliverAddress;
    /*乘客id*/
    public long passengerId;
    /*员工手机号*/
    public String employPhone;
    /*员工id*/
    public long employId;
    /*订单内容*/
    public String content;
    /*标题*/
    public String title;
    /* 订单号 */
    public String orderNo;
    /*状态*/
    public int status;
    /*员工名称*/
    public String employName;
    /*乘客名称*/
    public String passengerName;
    /*送单纬度*/
    public Double deliverLat;
    /*送单时间*/
    public long deliverTime;
    /*是否评论 0 没有 1 评论*/
    public boolean review;
    /*送单经度*/
    public Double deliverLng;
    /*总里程费*/
    public double disFee;
    /*里程*/
    public Double mileage;
    //里程价格
    public Double mileagePrice;
    //时间价格
    public Double travelTimePrice;
    /**
     * Like distanceStr, distance and area, these are neither parceled nor written to the table by
     * this class.
     */
    public String channelName;
    public String memoStr;
    public int orderForm;
    //添加区域费用信息
    public AreaInfo area;
    //封装订单基本信息
    public List<PaoTuiPriceInfo> chargeStartTimes;

    //删除订单相关的附加信息
    public static void deletePaoTuiPriceDistancePrice(long orderId) {
        // The price rows are fetched first because they hold the ids needed to delete each price's
        // distance rows; the price rows themselves are deleted last. The order row is not deleted
        // here.
        List<PaoTuiPriceInfo> paoTuiPriceInfos = PaoTuiPriceInfo.queryByOrderId(orderId);
        for (PaoTuiPriceInfo paoTuiPriceInfo : paoTuiPriceInfos) {
            PaoTuiDistancePriceInfo.deleteByPriceID(paoTuiPriceInfo.priceId);
        }
        // Also removes the order's extension record held by PaoTuiOrderExtInfo.
        PaoTuiOrderExtInfo.delete(orderId);
        PaoTuiPriceInfo.deleteByOrderID(orderId);
    }

    /**
     * Sets five boxed fields to zero when null so callers can unbox them. The boxed coordinates
     * startLat, startLng, deliverLat and deliverLng are not covered; only writeToParcel defaults
     * those.
     */
    public void checkNull() {
        if (travelTimePrice == null) {
            travelTimePrice = 0.0;
        }
        if (mileagePrice == null) {
            mileagePrice = 0.0;
        }
        if (startPrice == null) {
            startPrice = 0.0;
        }
        if (travelTime == null) {
            travelTime = 0;
        }
        if (mileage == null) {
            mileage = 0.0;
        }
    }

}

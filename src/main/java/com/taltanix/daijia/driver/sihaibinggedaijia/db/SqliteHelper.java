/*
 * Owns the app's single local SQLite database and its schema. init must run once with a context,
 * and until then getInstance returns null. After that, openSqliteDatabase lazily opens the
 * writable handle, caches it and reopens it when closed; every data class goes through that
 * handle. When the database file is first created, onCreate executes the SCHEMA statements in
 * array order.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：订单、跑腿订单、司机、收费标准等表
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "driver.db";
    /**
     * onCreate runs only when the driver.db file does not exist yet. On an existing install, a
     * schema change reaches the database only through a higher version together with onUpgrade.
     */
    private static final int DB_VERSION = 1;

    // 毫秒时间戳，供 created/updated 列默认值使用
    private static final String NOW_MILLIS = "(CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER))";

    /**
     * Runs top to bottom, so each CREATE INDEX must follow its table. The created and updated
     * defaults use NOW_MILLIS. It subtracts the Julian day of the Unix epoch from julianday('now')
     * and multiplies by 86400000 ms per day, so 1.5 days past the epoch gives 129600000. It is
     * wrapped in parentheses because SQLite accepts an expression after DEFAULT only in that form.
     * The location tables use an autoincrement _id, which readers sort on to get insertion order.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE t_orderinfo ("
                    + "order_id INTEGER UNIQUE, "
                    + "created INTEGER DEFAULT " + NOW_MILLIS + ", "
                    + "updated INTEGER DEFAULT " + NOW_MILLIS + ", "
                    + "orderNumber TEXT, fromPlace TEXT, toPlace TEXT, clientName TEXT, clientPhone TEXT, "
                    + "clientLongitude REAL, clientLatitude REAL, serverTime INTEGER, memo TEXT, "
                    + "status INTEGER, subStatus INTEGER DEFAULT 0, orderType TEXT, fromSource TEXT, "
                    + "driverId INTEGER, driverName TEXT, carNumber TEXT, fixPrice INTEGER, "
                    + "shouldCash REAL, realCash REAL, mileage REAL, waitedTime INTEGER, travelTime INTEGER, "
                    + "payType TEXT, companyID INTEGER, companyName TEXT, finishTime INTEGER, "
                    + "arriveBookTime INTEGER, outsetTime INTEGER, timerTapTime INTEGER, midtimerTapTime INTEGER, "
                    + "midWaitStartTime INTEGER, drivingLng REAL, drivingLat REAL, drivingTime INTEGER, "
                    + "qbFee REAL, waitFee REAL, disFee REAL, travalTimeCost REAL, "
                    + "orderCarType TEXT, orderCarTypeDetail TEXT, carTypeId INTEGER, carTypeName TEXT, "
                    + "endLat REAL, endLng REAL, budgetPay REAL, areaId INTEGER, "
                    + "passengerId INTEGER, truckTypeId INTEGER, truckTypeName TEXT, truckNumber TEXT, "
                    + "flitting INTEGER, receipt INTEGER, receivedPay INTEGER, arriveJingPoint INTEGER, "
                    + "payMount REAL, pointNo INTEGER, imgs TEXT, distanceStr TEXT, "
                    + "esMileage REAL, esMileagePrice REAL, esTravelTime INTEGER, esTravelTimePrice REAL, "
                    + "errandValuationMethod INTEGER)",
            "CREATE INDEX idx_orderinfo_driver ON t_orderinfo (driverId, status)",
            "CREATE TABLE t_paotuiorderinfo ("
                    + "order_id INTEGER UNIQUE, "
                    + "created INTEGER DEFAULT " + NOW_MILLIS + ", "
                    + "areaId INTEGER, passengerPhone TEXT, status INTEGER, deliverAddress TEXT, "
                    + "passengerId INTEGER, employPhone TEXT, employId INTEGER, content TEXT, shouldPay REAL, "
                    + "title TEXT, orderNo TEXT, employName TEXT, passengerName TEXT, "
                    + "deliverLat REAL, deliverLng REAL, deliverTime INTEGER, review INTEGER, "
                    + "waitedTime INTEGER, travelTime INTEGER, payType TEXT, finishTime INTEGER, outsetTime INTEGER, "
                    + "qbFee REAL, waitFee REAL, disFee REAL, fixPrice INTEGER, errandValuationMethod INTEGER, "
                    + "travalTimeCost REAL, timerTapTime INTEGER, midtimerTapTime INTEGER, midWaitStartTime INTEGER, "
                    + "serverTime INTEGER, realCash REAL, mileage REAL, drivingLng REAL, drivingLat REAL, "
                    + "drivingTime INTEGER, orderType TEXT, imgs TEXT, "
                    + "startPhone TEXT, endPhone TEXT, startAddress TEXT, startTime INTEGER, startLat REAL, startLng REAL)",
            "CREATE INDEX idx_paotuiorderinfo_employ ON t_paotuiorderinfo (employId, status)",
            "CREATE TABLE t_driverinfo (id INTEGER PRIMARY KEY, name TEXT, realname TEXT, username TEXT, "
                    + "age TEXT, jialing TEXT, photo TEXT, companyId INTEGER, driverJobType TEXT, "
                    + "workCar INTEGER, status INTEGER)",
            "CREATE TABLE t_settinginfo (id INTEGER PRIMARY KEY, allowDriverCancel INTEGER)",
            "CREATE TABLE t_companyinfo (id INTEGER PRIMARY KEY, areaID INTEGER, abbreviation TEXT)",
            "CREATE TABLE t_areainfo (id INTEGER PRIMARY KEY)",
            "CREATE TABLE t_priceinfo (id INTEGER PRIMARY KEY, areaId INTEGER, startHour INTEGER, endHour INTEGER, "
                    + "qbPrice REAL, qbDistance REAL, freeWaitMinutes INTEGER, waitPricePerMinute REAL, "
                    + "travelPricePerMinute REAL)",
            "CREATE TABLE t_distancepriceinfo (id INTEGER PRIMARY KEY, priceID INTEGER, startDistance REAL, "
                    + "endDistance REAL, price REAL)",
            "CREATE TABLE t_paotuipriceinfo (priceId INTEGER PRIMARY KEY, orderId INTEGER)",
            "CREATE TABLE t_paotuidistancepriceinfo (distanceId INTEGER PRIMARY KEY, priceID INTEGER)",
            "CREATE TABLE t_paotuiorderextinfo (orderId INTEGER PRIMARY KEY)",
            "CREATE TABLE t_orderextinfo (orderId INTEGER PRIMARY KEY, waitSeconds INTEGER, waitSecondsPauseTime INTEGER)",
            "CREATE TABLE t_paotuicheckpoint (id INTEGER PRIMARY KEY, isCheck INTEGER, checkLat REAL, checkLng REAL, "
                    + "checkTime INTEGER, lastLat REAL, lastLng REAL)",
            "CREATE TABLE t_userlocationinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderID INTEGER, driverID INTEGER, "
                    + "latitude REAL, longitude REAL, timeInterval INTEGER)",
            "CREATE TABLE t_locationinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, driverID INTEGER, latitude REAL, "
                    + "longitude REAL, accuracy REAL, bearing REAL, speed REAL, provider TEXT, locationTime INTEGER)",
            "CREATE TABLE t_waypoint (id INTEGER PRIMARY KEY, orderId INTEGER, address TEXT, lat REAL, lng REAL)",
            "CREATE TABLE t_noticeinfo (id INTEGER PRIMARY KEY, hasRead INTEGER)",
    };

    /**
     * Assigned only in init. Any data-class call made before init dereferences null and throws
     * NullPointerException.
     */
    private static SqliteHelper instance;
    /**
     * One handle shared by every caller. It is read and replaced only inside the synchronized
     * openSqliteDatabase.
     */
    private SQLiteDatabase database;

    private SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 应用启动时调用（DriverApp.onCreate）
     */
    public static synchronized void init(Context context) {
        // Keeps the application context, so an Activity passed in is not retained. Calling init
        // again replaces the helper, and the new helper starts without a cached handle.
        instance = new SqliteHelper(context.getApplicationContext());
    }

    public static SqliteHelper getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openSqliteDatabase() {
        // Also reopens when the cached handle was closed elsewhere. The first getWritableDatabase
        // call creates the file and triggers onCreate.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // partial schema.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    /**
     * Empty, so raising DB_VERSION alone leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

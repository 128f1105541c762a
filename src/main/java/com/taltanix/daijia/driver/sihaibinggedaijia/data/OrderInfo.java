/*
 * Holds one order of any of four types and moves it between server JSON, the local SQLite table
 * t_orderinfo and Android parcels. fromDJ, fromZC, fromHY and fromPT each parse one server payload
 * shape into an OrderInfo. As a side effect they save the order's pricing area with its PriceInfo
 * and DistancePriceInfo rows, plus waypoints for freight and a PaoTuiCheckPoint for errands.
 * Saving the order row is a separate step: saveNewOrUpdateNew inserts or updates by order_id, and
 * many small update methods each rewrite a few columns of the row keyed by id. Queries rebuild
 * objects through cursorToOrderInfo, and writeToParcel and CREATOR must keep one shared field
 * order.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.litesuits.android.log.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单对象
 */
public class OrderInfo implements Parcelable {
    /**
     * Server order id, stored in the order_id column. Every instance update method and delete()
     * find their row by it, so it must be set before any of them is called.
     */
    public long id;
    /**
     * created and updated are filled only from a table row or a parcel, and no save or update
     * method here writes them. The list queries sort on the created column in ascending order.
     */
    public long created;
    public long updated;
    public String orderNumber;
    public String fromPlace;
    public String toPlace;
    public String clientName;
    public String clientPhone;
    public double clientLongitude;
    public double clientLatitude;
    public long serverTime;
    public String memo;
    /**
     * The list and count queries select rows by these three values. fromZC, fromHY and fromPT fold
     * the server's own status codes into them, while fromDJ stores the server status as received.
     */
    public int status;//1 等待 2 执行中  3已完成
    /**
     * Each factory sets one of the TYPE_ constants here. findExePaotuiTask and findNewPaotuiTask
     * filter on the literal 'paotui' in SQL, so that text must stay equal to TYPE_PAOTUI.
     */
    public String orderType;//daijia paotui zhuanche freight


    /**
     * Amount due. fromDJ reads it from the key shouldCash and fromPT from shouldPay. saveNew
     * stores it, statusShouldCash and updateDisTravelTimeCostshouldCash rewrite it later, and
     * updateNew leaves the stored value alone.
     */
    public double shouldCash;
    /**
     * Amount actually collected. Of the writers here, only the realCash() method puts it into the
     * table.
     */
    public double realCash;
    public String driverName;
    public long driverId;
    /**
     * Distance driven so far. It is written by updateMileage, updateLoc and the static
     * updateDistance, and neither saveNew nor updateNew includes it.
     */
    public double mileage;
    public int waitedTime;//等待的秒数
    public int travelTime;//总行程的时间
    public String payType;

    public long finishTime;
    /**
     * Step within an order, derived by the factories from the server status. saveNew stores it,
     * but updateNew overwrites the stored value only while that value is still 0. After that,
     * step-specific writers such as updateSubStatus, updateWait or subAndFinishTime move it.
     */
    public int subStatus;
    public long arriveBookTime; //到达约定地点的时间
    public long outsetTime;   // 开始行驶起步时间
    public long timerTapTime; //点击到达代驾点的时间
    /**
     * Written to the table together with subStatus by midtimerTapTimeAndSub.
     */
    public long midtimerTapTime;

    /**
     * Held as an int and written by updateWait. The static updateMiddleWaitTime writes a long
     * seconds value to the same column, and cursorToOrderInfo reads the column back with getInt.
     */
    public int midWaitStartTime;


    /**
     * Last recorded position and the time it was taken. updateLoc writes all three from this
     * object, and the static updateDistance writes them from its arguments together with the
     * mileage.
     */
    public double drivingLng;
    public double drivingLat;
    public long drivingTime;

    /**
     * Id of the pricing area. Each factory that parses an area replaces any earlier value with
     * area.id. This id is stored and parcelled, whereas the area object itself is not.
     */
    public long areaId;

    /**
     * The fee parts are written in different groups. updateFee writes all four, updateLoc the
     * first three, updateDisTravelTimeCostshouldCash the distance and time parts, and
     * updateTime(int, double, long) only travalTimeCost.
     */
    public double qbFee;//起步费
    public double waitFee;
    public double disFee;
    public double travalTimeCost;




    /**
     * Stored as the integer 1 or 0, and read back as true only when the column holds 1.
     */
    public boolean fixPrice;


    public String orderCarType;
    public String orderCarTypeDetail;


    /**
     * Neither t_orderinfo nor the parcel holds it, so an order from a query or from CREATOR has it
     * null. saveOrderInfo and saveJson read company.area through it. If either is null, the
     * exception is caught and they return 0.
     */
    public CompanyInfo company;
    public long carId;
    public long carTypeId;
    public String carTypeName;
    public double endLat;
    public double endLng;
    /**
     * Kept only in memory. The factories save it through saveOrUpdate and copy its id into areaId,
     * and the table keeps only that id.
     */
    public AreaInfo area;
    public double budgetPay;

    public String carNumber;
    public String companyName;
    /**
     * fromDJ first reads companyId from the payload and then replaces it with company.id.
     */
    public long companyID;

    public long passengerId;
    public long truckTypeId;
    public String truckTypeName;
    public String truckNumber;
    public boolean flitting;
    public boolean receipt;
    public boolean receivedPay; //是否已经付清运费
    public boolean arriveJingPoint; //是否到达卸货点
    public double payMount;
    /**
     * saveNew always stores 0 in this column regardless of the field, and updateNew does not touch
     * it. updatePointNo is the only writer of the current value.
     */
    public int pointNo;         //选中需要提交到服务器的点

    /**
     * Estimate fields, set only by fromPT. saveNew and updateNew store them, and cursorToOrderInfo
     * and CREATOR restore them.
     */
    public int esTravelTime;  //预估时间
    public double esMileage; //预估路程
    public double esMileagePrice;
    public double esTravelTimePrice;
    public String distanceStr;
    /**
     * Read from the table and the parcel only. No factory or writer in this class sets it.
     */
    public String fromSource;
    public String imgs;
    /**
     * Set only by fromPT. It is neither written to t_orderinfo nor parcelled, so it exists only on
     * the freshly parsed object.
     */
    public String ptEndTimeStr;

    public  boolean errandValuationMethod;  //跑腿 计费方式  true 公里 false 分钟

    /**
     * Used by each factory, cursorToOrderInfo and CREATOR. Every field starts at the Java default
     * (0, false or null) until it is assigned.
     */
    public OrderInfo() {}

    /**
     * These values are written to the orderType column. Queries that take an orderType argument
     * compare it against the stored text exactly.
     */
    public static final String TYPE_DAIJIA = "daijia";
    public static final String TYPE_ZHUANCHE = "zhuanche";
    public static final String TYPE_FREIGHT = "freight";
    public static final String TYPE_PAOTUI = "paotui";

    /**
     * True only when the key is present and not JSON null. For example, {} and {"memo":null} both
     * give false, while {"memo":"x"} gives true.
     */
    public static boolean JsonNotNull(JsonObject jb, String param) {
        return (jb.get(param) != null) && (jb.get(param).isJsonNull() == false);
    }

    /**
     * Builds a daijia order from a Gson tree. The keys id, orderNumber, fromPlace, serverTime,
     * memo, status, driverId, fixPrice, shouldCash, companyId and company are read
     * unconditionally: get returns null for an absent key, and the getAs call on it then throws.
     * The remaining keys are optional and leave fields at their defaults.
     */
    public static OrderInfo fromDJ(JsonObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = jsonObject.get("id").getAsLong();
        orderInfo.orderNumber = jsonObject.get("orderNumber").getAsString();
        orderInfo.fromPlace = jsonObject.get("fromPlace").getAsString();
        // The detail is appended after one space. A fromPlace of "X" with a fromPlaceDetail of "Y"
        // becomes "X Y".
        if(jsonObject.get("fromPlaceDetail") != null && jsonObject.get("fromPlaceDetail").isJsonNull() == false) {
            orderInfo.fromPlace = orderInfo.fromPlace + " " + jsonObject.get("fromPlaceDetail").getAsString();
        }
        if (jsonObject.get("clientName") != null && !jsonObject.get("clientName").isJsonNull()) {
            orderInfo.clientName = jsonObject.get("clientName").getAsString();
        }
        // userPhone wins over clientPhone when both are present. If neither is present,
        // clientPhone stays null.
        if (jsonObject.get("userPhone") != null && !jsonObject.get("userPhone").isJsonNull()) {
            orderInfo.clientPhone = jsonObject.get("userPhone").getAsString();
        } else if (jsonObject.get("clientPhone") != null && !jsonObject.get("clientPhone").isJsonNull()) {
            orderInfo.clientPhone = jsonObject.get("clientPhone").getAsString();
        }
        // Absent coordinates stay at 0.0 here. fromHY and fromPT instead get NaN from optDouble.
        if (jsonObject.get("clientLatitude") != null && !jsonObject.get("clientLatitude").isJsonNull()) {
            orderInfo.clientLatitude = jsonObject.get("clientLatitude").getAsDouble();
        }
        if (jsonObject.get("clientLongitude") != null && !jsonObject.get("clientLongitude").isJsonNull()) {
            orderInfo.clientLongitude = jsonObject.get("clientLongitude").getAsDouble();
        }
        if (jsonObject.get("toPlaceLatitude") != null && !jsonObject.get("toPlaceLatitude").isJsonNull()) {
            orderInfo.endLat = jsonObject.get("toPlaceLatitude").getAsDouble();
        }
        if (jsonObject.get("toPlaceLongitude") != null && !jsonObject.get("toPlaceLongitude").isJsonNull()) {
            orderInfo.endLng = jsonObject.get("toPlaceLongitude").getAsDouble();
        }
        if (jsonObject.get("toPlace") != null && !jsonObject.get("toPlace").isJsonNull()) {
            orderInfo.toPlace = jsonObject.get("toPlace").getAsString();
        }
        // toPlace is still null here when the toPlace key was absent. It passes through
        // StringUtils.trimToEmpty before the detail is appended after a space.
        if(jsonObject.get("toPlaceDetail") != null && jsonObject.get("toPlaceDetail").isJsonNull() == false) {
            orderInfo.toPlace = StringUtils.trimToEmpty(orderInfo.toPlace) + " " + jsonObject.get("toPlaceDetail").getAsString();
        }


        orderInfo.serverTime = jsonObject.get("serverTime").getAsLong();
        orderInfo.memo = jsonObject.get("memo").getAsString();
        orderInfo.status = jsonObject.get("status").getAsInt();
        // Unlike the other factories, no status remapping happens here, so the server's status
        // value is kept as is.
        orderInfo.orderType = TYPE_DAIJIA;
        orderInfo.driverId = jsonObject.get("driverId").getAsLong();
        orderInfo.fixPrice = jsonObject.get("fixPrice").getAsBoolean();
        orderInfo.shouldCash = jsonObject.get("shouldCash").getAsDouble();
        orderInfo.companyID = jsonObject.get("companyId").getAsLong();
        Gson gson = new Gson();
        // company must be present and must carry a nested area, because the next lines read
        // company.area.id and call saveOrUpdate on both objects.
        orderInfo.company = gson.fromJson(jsonObject.get("company"), CompanyInfo.class);
         // Copies the area id into the company before saving, so the stored company row carries
         // the id of the area saved just before it.
         orderInfo.company.areaID = orderInfo.company.area.id;
        orderInfo.companyID = orderInfo.company.id;
        // The area is saved before the company that refers to it through areaID.
        orderInfo.company.area.saveOrUpdate();
        orderInfo.company.saveOrUpdate();

        // The order's area is the same object as the company's area. areaId comes from it,
        // replacing nothing, since fromDJ reads no areaId key.
        orderInfo.area = orderInfo.company.area;
        orderInfo.area.saveOrUpdate();
        orderInfo.areaId = orderInfo.area.id;

        // For each start-time price, the area id is set and the price is saved. Then each of its
        // distance tiers gets priceID from priceInfo.id, read after that save, and is saved too.
        // Unlike saveOrderInfo, earlier price rows are not deleted first.
        for (PriceInfo priceInfo : orderInfo.area.chargeStartTimes) {
            priceInfo.areaId = orderInfo.areaId;
            priceInfo.saveOrUpdate();
            for (DistancePriceInfo distancePriceInfo : priceInfo.chargeStartDistances) {
                distancePriceInfo.priceID = priceInfo.id ;
                distancePriceInfo.saveOrUpdate();
            }
        }

        return orderInfo;
    }

    /**
     * Builds a zhuanche order from a Gson tree whose keys differ from the daijia payload: orderNo,
     * startAddress, passengerName, startLat and so on. Keys read without a null check must be
     * present. The status is remapped to the local 1 to 3 range, and the area with its prices is
     * saved as a side effect.
     */
    public static OrderInfo fromZC(JsonObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = jsonObject.get("id").getAsLong();
        orderInfo.orderNumber = jsonObject.get("orderNo").getAsString();
        orderInfo.fromPlace = jsonObject.get("startAddress").getAsString();
        if(jsonObject.get("startAddressDetail") != null && jsonObject.get("startAddressDetail").isJsonNull() == false) {
            orderInfo.fromPlace = orderInfo.fromPlace + " " + jsonObject.get("startAddressDetail").getAsString();
        }
        orderInfo.clientName = jsonObject.get("passengerName").getAsString();
        // showPhone, when present and not null, replaces passengerPhone. Only in the other case
        // must passengerPhone be present.
        if(jsonObject.get("showPhone") != null && !jsonObject.get("showPhone").isJsonNull()){
            orderInfo.clientPhone=jsonObject.get("showPhone").getAsString();
        }else {
            orderInfo.clientPhone = jsonObject.get("passengerPhone").getAsString();
        }
        orderInfo.clientLatitude = jsonObject.get("startLat").getAsDouble();
        orderInfo.clientLongitude = jsonObject.get("startLng").getAsDouble();

        if (jsonObject.get("endLat") != null && !jsonObject.get("endLat").isJsonNull()) {
            orderInfo.endLat = jsonObject.get("endLat").getAsDouble();
        }

        if (jsonObject.get("endLng") != null && !jsonObject.get("endLng").isJsonNull()) {
            orderInfo.endLng = jsonObject.get("endLng").getAsDouble();
        }

        if (jsonObject.get("endAddress") != null && !jsonObject.get("endAddress").isJsonNull()) {
            orderInfo.toPlace = jsonObject.get("endAddress").getAsString();
        }
         if(jsonObject.get("endAddressDetail") != null && jsonObject.get("endAddressDetail").isJsonNull() == false) {
            orderInfo.toPlace = StringUtils.trimToEmpty(orderInfo.toPlace) + " " + jsonObject.get("endAddressDetail").getAsString();
        }



        orderInfo.serverTime = jsonObject.get("serverTime").getAsLong();

        // orderMemos is read unconditionally as an array, and each element is then read as an
        // object.
        JsonArray orderMemos = jsonObject.get("orderMemos").getAsJsonArray();
        StringBuilder memos = new StringBuilder();
        if(orderMemos != null && orderMemos.isJsonNull() == false) {
            // Each entry's memo text is followed by one space, so a non-empty result ends with a
            // space. An empty array, or entries without a memo, give an empty string.
            for(int i = 0; i < orderMemos.size(); i++) {
                if (JsonNotNull(orderMemos.get(i).getAsJsonObject(), "memo")) {
                    memos.append(orderMemos.get(i).getAsJsonObject().get("memo").getAsString()).append(" ");
                }
            }
        }
        // Example: memos [{"memo":"a"},{"memo":null},{"memo":"b"}] produce "a b ".
        orderInfo.memo = memos.toString();
        orderInfo.status = jsonObject.get("status").getAsInt();
        orderInfo.companyID  = jsonObject.get("companyId").getAsInt();
        // Server codes map as follows: 2 gives subStatus 1, 3 gives 2, and 4 gives 3, all with
        // status 2; 5 gives status 3. Any other code, such as 1, stays as is with subStatus 0. For
        // example, server status 4 ends as status 2, subStatus 3.
        if(orderInfo.status == 2 || orderInfo.status == 3 || orderInfo.status == 4 ) { //预约已经提交
            if(orderInfo.status == 2) {orderInfo.subStatus = 1;}  //已经接单
            else if(orderInfo.status == 3) { orderInfo.subStatus = 2;}//已经到达约定地点待开始
            else if(orderInfo.status == 4) { orderInfo.subStatus = 3;} //到达用车地点
            orderInfo.status = 2;
        } else if(orderInfo.status == 5) { //订单完成了
            orderInfo.status = 3;
        }
        orderInfo.orderType = TYPE_ZHUANCHE;
        orderInfo.driverId = jsonObject.get("employId").getAsLong();

        orderInfo.carTypeId = jsonObject.get("carTypeId").getAsLong();

        // Read from the payload, then replaced by area.id a few lines below.
        orderInfo.areaId = jsonObject.get("areaId").getAsLong();

        orderInfo.carTypeName = jsonObject.get("carTypeName").getAsString();
        orderInfo.budgetPay = jsonObject.get("budgetPay").getAsDouble();

        orderInfo.companyName = jsonObject.get("companyName").getAsString();

        Gson gson = new Gson();
        // Unlike fromHY and fromPT, there is no try block here, so an area key that is absent or
        // unparseable raises an exception out of fromZC.
        orderInfo.area = gson.fromJson(jsonObject.get("area"), AreaInfo.class);
        orderInfo.area.saveOrUpdate();

        orderInfo.areaId = orderInfo.area.id;

        for (PriceInfo priceInfo : orderInfo.area.chargeStartTimes) {
            priceInfo.areaId = orderInfo.areaId;
            priceInfo.saveOrUpdate();
            for (DistancePriceInfo distancePriceInfo : priceInfo.chargeStartDistances) {
                distancePriceInfo.priceID = priceInfo.id ;
                distancePriceInfo.saveOrUpdate();
            }
        }

        return orderInfo;
    }

    /**
     * Builds a freight order from org.json. Its opt getters never throw for absent keys: numbers
     * default to 0, strings to "", booleans to false, and optDouble to NaN. Missing coordinates
     * therefore become NaN rather than 0. serverTime is taken from startTime, and the status is
     * remapped like in fromZC.
     */
    public static OrderInfo fromHY(JSONObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = jsonObject.optLong("id");
        orderInfo.status = jsonObject.optInt("status");
        orderInfo.orderNumber = jsonObject.optString("orderNo"); //订单编号
        orderInfo.serverTime = jsonObject.optLong("startTime");
        orderInfo.passengerId = jsonObject.optLong("passengerId");
        orderInfo.clientName = jsonObject.optString("passengerName");
        orderInfo.clientPhone = jsonObject.optString("passengerPhone");
        orderInfo.truckTypeId = jsonObject.optLong("truckTypeId");
        orderInfo.truckTypeName = jsonObject.optString("truckTypeName");
        orderInfo.truckNumber = jsonObject.optString("truckNumber");
        orderInfo.companyID = jsonObject.optLong("companyId");
        orderInfo.companyName = jsonObject.optString("companyName");
        orderInfo.fromPlace = jsonObject.optString("startAddress");
        orderInfo.clientLatitude = jsonObject.optDouble("startLat");
        orderInfo.clientLongitude = jsonObject.optDouble("startLng");
        orderInfo.toPlace = jsonObject.optString("destination");
        orderInfo.endLat = jsonObject.optDouble("endLat");
        orderInfo.endLng = jsonObject.optDouble("endLng");

        orderInfo.memo = jsonObject.optString("memo");
        orderInfo.flitting = jsonObject.optBoolean("flitting");
        orderInfo.receipt = jsonObject.optBoolean("receipt");
        orderInfo.receivedPay = jsonObject.optBoolean("receivedPay");
        orderInfo.payMount = jsonObject.optDouble("payMount");
        orderInfo.driverId = jsonObject.optLong("employId");  //订单绑定的司机
        orderInfo.driverName = jsonObject.optString("employName");
        orderInfo.orderType = TYPE_FREIGHT;
        // Same mapping as fromZC. For example, server status 3 ends as status 2, subStatus 2, and
        // server status 5 ends as status 3.
        if(orderInfo.status == 2 || orderInfo.status == 3 || orderInfo.status == 4 ) {
            if(orderInfo.status == 2) {orderInfo.subStatus = 1;}  //已经接单
            else if(orderInfo.status == 3) { orderInfo.subStatus = 2;}//已经到达约定地点待开始
            else if(orderInfo.status == 4) { orderInfo.subStatus = 3;} //到达目的地
            orderInfo.status = 2;
        } else if(orderInfo.status == 5) { //订单完成了

            orderInfo.status = 3;
        }
        {
            // Each waypoint element is parsed by Gson and tied to this order through orderId. It
            // is saved only if no WayPoint with its id exists yet, so a waypoint already stored is
            // left unchanged. An element that fails to parse is logged and skipped, and the loop
            // continues with the next one.
            JSONArray array = jsonObject.optJSONArray("waypoints");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jb = array.getJSONObject(i);
                        WayPoint point = new Gson().fromJson(jb.toString(), WayPoint.class);
                        point.orderId = orderInfo.id;
                        if (!WayPoint.exists(point.id)) {
                            point.save();
                        }
                    } catch (JSONException e) {
                        Log.e("exception","解析异常----》》");
                        e.printStackTrace();
                    }
                }
            }
        }

        Gson gson = new Gson();
        try {
            // The nested area object goes to Gson as JSON text. A missing or null "area" key
            // throws here. The catch then leaves area null and areaId 0, and the order is still
            // returned.
            orderInfo.area = gson.fromJson(jsonObject.getJSONObject("area").toString(), AreaInfo.class);
            orderInfo.areaId = orderInfo.area.id;
            orderInfo.area.saveOrUpdate();
            // Same price and distance-tier save order as in fromDJ, with no deletion of earlier
            // rows.
            for (PriceInfo priceInfo : orderInfo.area.chargeStartTimes) {
                priceInfo.areaId = orderInfo.areaId;
                priceInfo.saveOrUpdate();
                for (DistancePriceInfo distancePriceInfo : priceInfo.chargeStartDistances) {
                    distancePriceInfo.priceID = priceInfo.id ;
                    distancePriceInfo.saveOrUpdate();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderInfo;
    }

    /**
     * Builds an errand order from org.json. The id comes from orderId, the memo from content,
     * shouldCash from shouldPay, and carTypeName from orderType. Absent numeric keys default to 0,
     * or NaN for doubles.
     */
    public static OrderInfo fromPT(JSONObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = jsonObject.optLong("orderId");
        orderInfo.status = jsonObject.optInt("status");

        orderInfo.orderNumber = jsonObject.optString("orderNo");
        orderInfo.serverTime = jsonObject.optLong("startTime");
        orderInfo.passengerId = jsonObject.optLong("passengerId");
        orderInfo.clientName = jsonObject.optString("passengerName");
        orderInfo.clientPhone = jsonObject.optString("passengerPhone");
        orderInfo.companyID = jsonObject.optLong("companyId");
        orderInfo.companyName = jsonObject.optString("companyName");

        orderInfo.shouldCash = jsonObject.optDouble("shouldPay");
        orderInfo.fromPlace = jsonObject.optString("startAddress");
        orderInfo.clientLatitude = jsonObject.optDouble("startLat");
        orderInfo.clientLongitude = jsonObject.optDouble("startLng");
        orderInfo.toPlace = jsonObject.optString("deliverAddress");
        orderInfo.endLat = jsonObject.optDouble("deliverLat");
        orderInfo.endLng = jsonObject.optDouble("deliverLng");

        orderInfo.memo = jsonObject.optString("content");
        orderInfo.driverId = jsonObject.optLong("employId");  //订单绑定的司机
        orderInfo.driverName = jsonObject.optString("employName"); //订单绑定的司机
        orderInfo.distanceStr = jsonObject.optString("distanceStr");
        orderInfo.esMileage = jsonObject.optDouble("mileage");

        orderInfo.esMileagePrice = jsonObject.optDouble("mileagePrice");

        orderInfo.esTravelTime = jsonObject.optInt("travelTime");
        orderInfo.esTravelTimePrice = jsonObject.optDouble("travelTimePrice");
        orderInfo.imgs = jsonObject.optString("imgs");
        orderInfo.carTypeName = jsonObject.optString("orderType"); //为了显示配送类型
        orderInfo.errandValuationMethod = jsonObject.optBoolean("errandValuationMethod"); //跑腿计费方式

        orderInfo.ptEndTimeStr = jsonObject.optString("finishTime"); //跑腿期望到达时间

        orderInfo.orderType = TYPE_PAOTUI;

        // Errand codes map differently: 2 gives status 2, subStatus 2; 3 gives status 2, subStatus
        // 3; 4 gives status 3, subStatus 6. Other codes keep their value with subStatus 0. For
        // example, server status 4 ends as status 3, subStatus 6.
        if(orderInfo.status == 3 || orderInfo.status == 2 ) {
            if(orderInfo.status == 2) {orderInfo.subStatus = 2;}
            else if(orderInfo.status == 3) { orderInfo.subStatus = 3;}
            orderInfo.status = 2;
        } else if(orderInfo.status == 4) { //订单完成了
            orderInfo.status = 3;
            orderInfo.subStatus = 6;
        }

        // A check point keyed by the order id is saved on every parse. isCheck is 0 only when
        // subStatus is 3, which is server status 3, and 1 in every other case, including new and
        // finished orders.
        PaoTuiCheckPoint checkPoint = new PaoTuiCheckPoint();
        checkPoint.id = orderInfo.id;
        if(orderInfo.subStatus == 3) { checkPoint.isCheck = 0; } else { checkPoint.isCheck = 1; }
        checkPoint.saveOrUpdate();

        Gson gson = new Gson();
        try {
            orderInfo.area = gson.fromJson(jsonObject.getJSONObject("area").toString(), AreaInfo.class);
            orderInfo.areaId = orderInfo.area.id;
            orderInfo.area.saveOrUpdate();
            for (PriceInfo priceInfo : orderInfo.area.chargeStartTimes) {
                priceInfo.areaId = orderInfo.areaId;
                priceInfo.saveOrUpdate();
                for (DistancePriceInfo distancePriceInfo : priceInfo.chargeStartDistances) {
                    distancePriceInfo.priceID = priceInfo.id ;
                    distancePriceInfo.saveOrUpdate();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderInfo;
    }


    /**
     * Inserts a new row and returns false when SQLiteDatabase.insert reports -1. Booleans go in as
     * 1 or 0, except errandValuationMethod, which is put as a Boolean. Timer, fee, location,
     * realCash and payType fields are not part of the insert; the later update methods write them.
     */
    public boolean saveNew() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", id);
        values.put("orderNumber", orderNumber);
        values.put("fromPlace", fromPlace);
        values.put("toPlace", toPlace);
        values.put("clientName", clientName);
        values.put("clientPhone", clientPhone);
        values.put("clientLongitude", clientLongitude);
        values.put("clientLatitude", clientLatitude);

        values.put("serverTime", serverTime);
        values.put("memo", memo);
        values.put("status", status);
        values.put("subStatus", subStatus);
        values.put("orderType", orderType);
        values.put("driverId", driverId);
        values.put("fixPrice",fixPrice?1:0);

        values.put("shouldCash", shouldCash);

        values.put("carTypeId",carTypeId);
        values.put("carTypeName", carTypeName);
        values.put("endLat", endLat);
        values.put("endLng", endLng);

        values.put("areaId", areaId);
        values.put("budgetPay",budgetPay);
        values.put("companyName", companyName);
        values.put("companyID", companyID);

        values.put("passengerId", passengerId);
        values.put("truckTypeId", truckTypeId);
        values.put("truckTypeName", truckTypeName);
        values.put("truckNumber", truckNumber);
        values.put("flitting", flitting?1:0);
        values.put("receipt", receipt?1:0);
        values.put("receivedPay",receivedPay?1:0);
        values.put("arriveJingPoint", arriveJingPoint?1:0);
        values.put("payMount", payMount);
        // The row always starts with point number 0, whatever pointNo holds in memory.
        values.put("pointNo", 0);

        values.put("imgs", imgs);
        values.put("distanceStr", distanceStr);
        values.put("esMileage", esMileage);
        values.put("esMileagePrice", esMileagePrice);
        values.put("esTravelTime", esTravelTime);
        values.put("esTravelTimePrice", esTravelTimePrice);
        values.put("errandValuationMethod", errandValuationMethod);

        long ret = db.insert("t_orderinfo", null, values);
        return (ret != -1);
    }

    /**
     * Counts the rows with this order_id and returns true when the count is above zero.
     * saveNewOrUpdateNew uses it to choose between insert and update.
     */
    public static boolean exists(Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select count(*) from t_orderinfo where order_id = ?"
                , new String[] {  String.valueOf( orderID )}
        );
        // The finally block closes the cursor on both return paths.
        try {
            if (cursor.moveToNext()) {
                return (cursor.getInt(0) > 0);
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps the current cursor row to a new object by column name, so t_orderinfo must contain
     * every column named here. company, area, carId and ptEndTimeStr are not restored; only the
     * ids companyID and areaId come back.
     */
    private static OrderInfo cursorToOrderInfo(Cursor cursor) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = cursor.getLong(cursor.getColumnIndex("order_id"));
        orderInfo.created = cursor.getLong(cursor.getColumnIndex("created"));
        orderInfo.updated = cursor.getLong(cursor.getColumnIndex("updated"));
        orderInfo.orderNumber = cursor.getString(cursor.getColumnIndex("orderNumber"));
        orderInfo.fromPlace = cursor.getString(cursor.getColumnIndex("fromPlace"));
        orderInfo.toPlace = cursor.getString(cursor.getColumnIndex("toPlace"));
        orderInfo.clientName = cursor.getString(cursor.getColumnIndex("clientName"));
        orderInfo.clientPhone = cursor.getString(cursor.getColumnIndex("clientPhone"));
        orderInfo.clientLongitude = cursor.getDouble(cursor.getColumnIndex("clientLongitude"));
        orderInfo.clientLatitude = cursor.getDouble(cursor.getColumnIndex("clientLatitude"));
        orderInfo.serverTime = cursor.getLong(cursor.getColumnIndex("serverTime"));
        orderInfo.memo = cursor.getString(cursor.getColumnIndex("memo"));
        orderInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
        orderInfo.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        orderInfo.fromSource = cursor.getString(cursor.getColumnIndex("fromSource"));
        orderInfo.shouldCash = cursor.getDouble(cursor.getColumnIndex("shouldCash"));
        orderInfo.realCash = cursor.getDouble(cursor.getColumnIndex("realCash"));
        orderInfo.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
        orderInfo.driverId = cursor.getLong(cursor.getColumnIndex("driverId"));
        orderInfo.carNumber = cursor.getString(cursor.getColumnIndex("carNumber"));
        orderInfo.mileage = cursor.getDouble(cursor.getColumnIndex("mileage"));
        orderInfo.waitedTime = cursor.getInt(cursor.getColumnIndex("waitedTime"));
        orderInfo.travelTime = cursor.getInt(cursor.getColumnIndex("travelTime"));
        orderInfo.payType = cursor.getString(cursor.getColumnIndex("payType"));
        orderInfo.companyID = cursor.getLong(cursor.getColumnIndex("companyID"));

        orderInfo.finishTime = cursor.getLong(cursor.getColumnIndex("finishTime"));
        orderInfo.subStatus = cursor.getInt(cursor.getColumnIndex("subStatus"));
        orderInfo.arriveBookTime = cursor.getLong(cursor.getColumnIndex("arriveBookTime"));
        orderInfo.outsetTime = cursor.getLong(cursor.getColumnIndex("outsetTime"));
        orderInfo.timerTapTime =  cursor.getLong(cursor.getColumnIndex("timerTapTime"));
       orderInfo.midtimerTapTime  = cursor.getLong(cursor.getColumnIndex("midtimerTapTime"));
       orderInfo.midWaitStartTime  = cursor.getInt(cursor.getColumnIndex("midWaitStartTime"));



        orderInfo.drivingLng = cursor.getDouble(cursor.getColumnIndex("drivingLng"));
        orderInfo.drivingLat = cursor.getDouble(cursor.getColumnIndex("drivingLat"));
        orderInfo.drivingTime = cursor.getLong(cursor.getColumnIndex("drivingTime"));

        orderInfo.qbFee = cursor.getDouble(cursor.getColumnIndex("qbFee"));
        orderInfo.waitFee = cursor.getDouble(cursor.getColumnIndex("waitFee"));
        orderInfo.disFee = cursor.getDouble(cursor.getColumnIndex("disFee"));
        orderInfo.travalTimeCost = cursor.getDouble(cursor.getColumnIndex("travalTimeCost"));

        // Any stored value other than 1, including 0, gives false.
        orderInfo.fixPrice = cursor.getInt(cursor.getColumnIndex("fixPrice"))==1?true:false;

        orderInfo.orderCarType = cursor.getString(cursor.getColumnIndex("orderCarType"));
        orderInfo.orderCarTypeDetail = cursor.getString(cursor.getColumnIndex("orderCarTypeDetail"));

        orderInfo.carTypeId = cursor.getLong(cursor.getColumnIndex("carTypeId"));
        orderInfo.carTypeName = cursor.getString(cursor.getColumnIndex("carTypeName"));
        orderInfo.endLat =  cursor.getDouble(cursor.getColumnIndex("endLat"));
        orderInfo.endLng = cursor.getDouble(cursor.getColumnIndex("endLng"));

        orderInfo.budgetPay = cursor.getDouble(cursor.getColumnIndex("budgetPay"));
        orderInfo.companyName = cursor.getString(cursor.getColumnIndex("companyName"));
        orderInfo.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));


        orderInfo.passengerId = cursor.getLong(cursor.getColumnIndex("passengerId"));
        orderInfo.truckTypeId = cursor.getLong(cursor.getColumnIndex("truckTypeId"));
        orderInfo.truckTypeName = cursor.getString(cursor.getColumnIndex("truckTypeName"));
        orderInfo.truckNumber = cursor.getString(cursor.getColumnIndex("truckNumber"));
        // These four integer flags become true only for the value 1.
        orderInfo.flitting = cursor.getInt(cursor.getColumnIndex("flitting")) == 1;
        orderInfo.receipt = cursor.getInt(cursor.getColumnIndex("receipt")) == 1;
        orderInfo.receivedPay = cursor.getInt(cursor.getColumnIndex("receivedPay")) == 1;
        orderInfo.arriveJingPoint = cursor.getInt(cursor.getColumnIndex("arriveJingPoint")) == 1;
        orderInfo.payMount  = cursor.getDouble(cursor.getColumnIndex("payMount"));
        orderInfo.pointNo = cursor.getInt(cursor.getColumnIndex("pointNo"));

        orderInfo.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
        orderInfo.distanceStr = cursor.getString(cursor.getColumnIndex("distanceStr"));
        orderInfo.esMileage = cursor.getDouble(cursor.getColumnIndex("esMileage"));
        orderInfo.esMileagePrice = cursor.getDouble(cursor.getColumnIndex("esMileagePrice"));
        orderInfo.esTravelTimePrice = cursor.getDouble(cursor.getColumnIndex("esTravelTimePrice"));
        orderInfo.esTravelTime = cursor.getInt(cursor.getColumnIndex("esTravelTime"));
        orderInfo.errandValuationMethod = cursor.getInt(cursor.getColumnIndex("errandValuationMethod")) == 1;

        return orderInfo;
    }

    /**
     * Returns the first row with this order_id, or null when there is none. The cursor is closed
     * before the method returns.
     */
    public static OrderInfo findByID(Long orderID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where order_id = ? "
                , new String[] { String.valueOf( orderID )}
        );
        try {
            if (cursor.moveToNext()) {
                return cursorToOrderInfo(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 更新终点地址
     */
    public boolean updateEndAddr() {
        // Writes only the destination coordinates and toPlace. Returns true only when exactly one
        // row changed, so it returns false when no row exists yet for this id.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("endLat", endLat);
        contentValues.put("endLng", endLng);
        contentValues.put("toPlace", toPlace);
        return (db.update("t_orderinfo",contentValues,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * 更新订单各种信息,subStatus 只在本地为 0 时更新
     */
    public boolean updateNew() {
        // Rewrites the descriptive columns from the server-side view of the order. pointNo,
        // arriveJingPoint, shouldCash, mileage, fees and timers are not included, so values
        // tracked locally survive a refresh. It reads the stored row first through findByID;
        // saveNewOrUpdateNew calls it only after exists(id) was true.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", id);
        values.put("orderNumber", orderNumber);
        values.put("fromPlace", fromPlace);
        values.put("toPlace", toPlace);
        values.put("clientName", clientName);
        values.put("clientPhone", clientPhone);
        values.put("clientLongitude", clientLongitude);
        values.put("clientLatitude", clientLatitude);

        values.put("serverTime", serverTime);
        values.put("memo", memo);
        values.put("status", status);

        values.put("orderType", orderType);
        values.put("driverId", driverId);
        values.put("fixPrice",fixPrice?1:0);

        values.put("carTypeId",carTypeId);
        values.put("carTypeName", carTypeName);
        values.put("endLat", endLat);
        values.put("endLng", endLng);

        values.put("areaId", areaId);
        values.put("budgetPay",budgetPay);
        values.put("companyName", companyName);
        values.put("companyID", companyID);

        values.put("passengerId", passengerId);
        values.put("truckTypeId", truckTypeId);
        values.put("truckTypeName", truckTypeName);
        values.put("truckNumber", truckNumber);
        values.put("flitting", flitting);
        values.put("receipt", receipt);
        values.put("receivedPay",receivedPay);
        values.put("payMount", payMount);

        values.put("imgs", imgs);
        values.put("distanceStr", distanceStr);
        values.put("esMileage", esMileage);
        values.put("esMileagePrice", esMileagePrice);
        values.put("esTravelTime", esTravelTime);
        values.put("esTravelTimePrice", esTravelTimePrice);
        values.put("errandValuationMethod", errandValuationMethod);

        OrderInfo myInfo = findByID(id);
        // Keeps progress made locally. Example: stored subStatus 2 with a parsed value of 1 stays
        // 2, while stored 0 with a parsed value of 1 becomes 1.
        if(myInfo.subStatus == 0) {
            values.put("subStatus", subStatus);
        }
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes the four fee parts together. Like the other instance writers, it returns true only
     * when exactly one row matched this id.
     */
    public boolean updateFee() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("qbFee", qbFee);
        values.put("waitFee", waitFee);
        values.put("disFee", disFee);
        values.put("travalTimeCost", travalTimeCost);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * The only place where the in-memory pointNo reaches the table.
     */
    public boolean updatePointNo() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("pointNo", pointNo);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Stores the arrival flag as 1 or 0 for the row with this id.
     */
    public boolean updateIsArrive() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("arriveJingPoint", arriveJingPoint?1:0);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }
    /**
     * Writes the distance and time fee parts together with the total due, so the three stay
     * consistent in one update.
     */
    public boolean updateDisTravelTimeCostshouldCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("disFee", disFee);
        values.put("travalTimeCost", travalTimeCost);
        values.put("shouldCash", shouldCash);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }
    /**
     * Writes only the mileage column. updateLoc and updateDistance also write it, alongside the
     * position.
     */
    public boolean updateMileage() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", mileage);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes the wait-related timers and subStatus in one update, so a step change and its
     * timestamps are stored together.
     */
    public boolean updateWait() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("timerTapTime", timerTapTime);
        values.put("outsetTime", outsetTime);
        values.put("waitedTime", waitedTime);
        values.put("midWaitStartTime", midWaitStartTime);
        values.put("subStatus", subStatus);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Despite sharing its name with a field, this method only stores waitedTime for the row with
     * this id and reports whether exactly one row changed.
     */
    public boolean waitedTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("waitedTime", waitedTime);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes only subStatus. The other sub-status writers below pair it with the timestamp of the
     * step being entered.
     */
    public boolean updateSubStatus() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("subStatus", subStatus);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes status and subStatus together, for example when an order moves from new (1) to
     * running (2).
     */
    public boolean updateStatusSubStatus() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("subStatus", subStatus);
        values.put("status", status);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }
    /**
     * Stores subStatus together with timerTapTime in one update.
     */
    public boolean updateSubTimerTapTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("subStatus", subStatus);
        values.put("timerTapTime", timerTapTime);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }


    /**
     * Writes subStatus, arriveBookTime and status in a single update.
     */
    public boolean updateStatusSubStatusArriveTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("subStatus", subStatus);
        values.put("arriveBookTime", arriveBookTime);
        values.put("status", status);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);

    }
    /**
     * Stores subStatus together with midtimerTapTime.
     */
    public boolean midtimerTapTimeAndSub() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("subStatus", subStatus);

        values.put("midtimerTapTime", midtimerTapTime);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Stores subStatus together with finishTime in one update.
     */
    public boolean subAndFinishTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("subStatus", subStatus);

        values.put("finishTime", finishTime);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes status and the amount due together.
     */
    public boolean statusShouldCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("shouldCash", shouldCash);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Writes only realCash for the row with this id.
     */
    public boolean realCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("realCash", realCash);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }
    /**
     * Writes status together with payType in a single update.
     */
    public boolean statusAndPayType() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("status", status);
        values.put("payType", payType);

        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }

    /**
     * Same pair of columns as updateStatusSubStatusArriveTime, minus status.
     */
    public boolean subAndArriveBookTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();

        values.put("subStatus", subStatus);
        values.put("arriveBookTime", arriveBookTime);

        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }



    /**
     * Static form keyed by the orderId argument. It writes mileage and the last position, and the
     * number of changed rows is not reported.
     */
    public static void updateDistance(double distance, double lat, double lgt, long updateTime, long orderId) { //更新距离和位置
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", distance);
        values.put("drivingLng", lgt);
        values.put("drivingLat", lat);
        values.put("drivingTime", updateTime);
        db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderId)});
    }

    /**
     * Instance form of updateDistance that also writes the start, wait and distance fees from this
     * object.
     */
    public boolean updateLoc() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("mileage", mileage);
        values.put("drivingLng", drivingLng);
        values.put("drivingLat", drivingLat);
        values.put("drivingTime", drivingTime);
        values.put("qbFee", qbFee);
        values.put("waitFee", waitFee);
        values.put("disFee", disFee);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }



    /**
     * Writes only travelTime from the given seconds, keyed by orderId. Returns true only when
     * exactly one row changed.
     */
    public static boolean updateTime(long sec, long orderId) { //更新行程时间
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("travelTime", sec);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderId)}) == 1);
    }
    /**
     * Overload that writes travelTime and travalTimeCost together. It takes the seconds as an int,
     * where the single-column version takes a long.
     */
    public static boolean updateTime(int sec, double travelTimeCost, long orderId) { //更新时间和费用
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("travelTime", sec);
        values.put("travalTimeCost", travelTimeCost);
        return (db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderId)}) == 1);
    }




    /**
     * Runs two database calls: exists(id), then updateNew or saveNew. The result is whatever the
     * chosen branch returns, since the initial true is always overwritten.
     */
    public boolean saveNewOrUpdateNew() {
        boolean isSucc = true;
        if(exists(id)) {
            Log.e("datadata", "this orderId exist");
            isSucc = updateNew();
        }  else {
            Log.e("datadata", "this orderId not exist");
            isSucc = saveNew();
        }
        return isSucc;
    }

    /**
     * Removes the row with this id and returns true only when exactly one row was deleted.
     */
    public boolean delete() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        return (db.delete("t_orderinfo", "order_id = ?" , new String[] {String.valueOf(id)}) == 1);
    }


    /**
     * 这个方法保存订单同时 还会保存收费标准
     */
    public static long saveOrderInfo(OrderInfo orderInfo) {
        // Returns 0 when any step throws, because every exception is caught and only printed.
        // company and company.area must be set. The id is returned once all steps have run without
        // throwing; the boolean from saveNewOrUpdateNew is not checked.
        long ret = 0L;
        try {
            orderInfo.company.areaID = orderInfo.company.area.id;
            orderInfo.companyID = orderInfo.company.id;
            orderInfo.areaId = orderInfo.company.area.id;

            // The area is saved before the company, and both before the order row, matching the
            // order used in fromDJ.
            orderInfo.company.area.saveOrUpdate();
            orderInfo.company.saveOrUpdate();
            orderInfo.saveNewOrUpdateNew();

            // Deletion by order id comes before the prices are saved again. Deletion by price id
            // comes right after each price is saved and before its distance tiers are written. A
            // null price or tier list is skipped.
            PriceInfo.deleteByOrderID(orderInfo.id);
            List<PriceInfo> priceInfos = orderInfo.company.area.chargeStartTimes;
            if (priceInfos != null) {
                for (PriceInfo priceInfo : priceInfos) {
                    priceInfo.areaId = orderInfo.areaId;
                    priceInfo.saveOrUpdate();
                    DistancePriceInfo.deleteByPriceID(priceInfo.id);
                    List<DistancePriceInfo> distancePriceInfos = priceInfo.chargeStartDistances;
                    if (distancePriceInfos != null) {
                        for (DistancePriceInfo distancePriceInfo : distancePriceInfos) {
                            distancePriceInfo.priceID = priceInfo.id;
                            distancePriceInfo.saveOrUpdate();
                        }
                    }
                }
            }
            ret = orderInfo.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /**
     * Same steps as saveOrderInfo, but the order is first built from the JSON element by the
     * shared Gson from GsonProvider. Any parse or save exception is caught, and the method then
     * returns 0.
     */
    public static long saveJson(JsonElement jsonElement) {
        long ret = 0L;
        try {
            OrderInfo orderInfo = GsonProvider.getInstance().fromJson(jsonElement, OrderInfo.class);
            orderInfo.company.areaID = orderInfo.company.area.id;
            orderInfo.companyID = orderInfo.company.id;
            orderInfo.areaId = orderInfo.company.area.id;
            orderInfo.company.area.saveOrUpdate();
            orderInfo.company.saveOrUpdate();
            orderInfo.saveNewOrUpdateNew();
            PriceInfo.deleteByOrderID(orderInfo.id);
            List<PriceInfo> priceInfos = orderInfo.company.area.chargeStartTimes;
            if(priceInfos != null) {
                for (PriceInfo priceInfo : priceInfos) {
                    priceInfo.areaId = orderInfo.areaId;
                    priceInfo.saveOrUpdate();
                    DistancePriceInfo.deleteByPriceID(priceInfo.id);
                    List<DistancePriceInfo> distancePriceInfos = priceInfo.chargeStartDistances;
                    if(distancePriceInfos != null) {
                        for (DistancePriceInfo distancePriceInfo : distancePriceInfos) {
                            distancePriceInfo.priceID = priceInfo.id;
                            distancePriceInfo.saveOrUpdate();
                        }
                    }
                }
            }
            ret = orderInfo.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /**
     * New orders (status 1) of one driver, oldest created first, across all order types.
     */
    public static List<OrderInfo> queryNewTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status = 1 order by created asc"
                , new String[] {  String.valueOf( driverID )}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Finished orders (status 3) of one driver, oldest created first.
     */
    public static List<OrderInfo> queryFinishTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status = 3 order by created asc"
                , new String[] {  String.valueOf( driverID )}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Running orders (status 2) of one driver across all order types. Use findExcuteTask to
     * restrict the type.
     */
    public static List<OrderInfo> findAllExcuteTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status = 2 order by created asc"
                , new String[] {  String.valueOf( driverID )}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Errand orders with status 2 or higher, so finished errands (3) are listed along with running
     * ones.
     */
    public static List<OrderInfo> findExePaotuiTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status >= 2 and orderType = 'paotui' order by created asc"
                , new String[] {  String.valueOf( driverID )}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }


    /**
     * New errand orders (status 1) of one driver. SQLite accepts == as equality, so this matches
     * status 1 like the other queries.
     */
    public static List<OrderInfo> findNewPaotuiTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status == 1 and orderType = 'paotui' order by created asc"
                , new String[] {  String.valueOf( driverID )}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Running orders of one driver and one orderType. The type must match the stored text exactly,
     * for example TYPE_ZHUANCHE.
     */
    public static List<OrderInfo> findExcuteTask(long driverID, String orderType) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select * from t_orderinfo where driverId = ? and status = 2 and orderType = ? order by created asc"
                , new String[] {  String.valueOf( driverID ), orderType}
        );
        List<OrderInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                list.add(orderInfo);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * 获得订单总数目
     */
    public static long countAllTask(long driverId) {
        // Counts only statuses 1, 2 and 3. A row with any other status value, which fromDJ can
        // store unchanged, is left out.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select count(*) from t_orderinfo where driverId = ? and ( status = 1 or status = 2 or status = 3)"
                , new String[] {  String.valueOf( driverId )}
        );
        try {
            if (cursor.moveToNext()) {
                // getInt reads the count, which is then widened to the long return type.
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }


    /**
     * Number of new (status 1) orders for the driver, or 0 when the query yields no row.
     */
    public static long countNewTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select count(*) from t_orderinfo where driverId = ? and status = 1"
                , new String[] {  String.valueOf( driverID )}
        );
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Number of running (status 2) orders for the driver.
     */
    public static long countExcuteTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select count(*) from t_orderinfo where driverId = ? and status = 2"
                , new String[] {  String.valueOf( driverID )}
        );
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }


    /**
     * Number of finished (status 3) orders for the driver.
     */
    public static long countFinishTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(
                "select count(*) from t_orderinfo where driverId = ? and status = 3"
                , new String[] {  String.valueOf( driverID )}
        );
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes only this driver's new (status 1) orders. Running and finished rows are kept.
     */
    public static void deleteByDriverID(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        db.delete("t_orderinfo", "driverId = ? and status = 1", new String[]{String.valueOf(driverID)});
    }

    /**
     * Static delete by id. The number of deleted rows is not reported.
     */
    public static void deleteByID(long id) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        db.delete("t_orderinfo", "order_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets both status values for any order id without loading the row, and ignores how many rows
     * changed.
     */
    public static void updateStatus(int endStatus, int subStatus, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("status", endStatus);
        values.put("subStatus", subStatus);
        db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderId)});
    }

    /**
     * Writes only waitedTime for the given order id, ignoring how many rows changed.
     */
    public static void updateWaitTime(long waitSec, Long orderID) { //更新等待秒数
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("waitedTime", waitSec);
        db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderID)});
    }

    /**
     * Stores the given seconds in midWaitStartTime for the given order id.
     */
    public static void updateMiddleWaitTime(long middleWaitTimeSeconds, Long orderId) { //局部更新起始中续等待时间
         SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
         ContentValues values = new ContentValues();
        values.put("midWaitStartTime", middleWaitTimeSeconds);
         db.update("t_orderinfo",values,  "order_id = ?" , new String[] {String.valueOf(orderId)});
     }

    /**
     * Booleans come back as int values compared with 1. company, area, carId, carTypeId,
     * carTypeName, endLat, endLng, budgetPay, companyName and ptEndTimeStr are not in the parcel,
     * so a received copy has them at their defaults.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo order = new OrderInfo();
            // read in the same order as writeToParcel
            order.id = source.readLong();
            order.created = source.readLong();
            order.updated = source.readLong();
            order.orderNumber = source.readString();
            order.fromPlace = source.readString();
            order.toPlace = source.readString();
            order.clientName = source.readString();
            order.clientPhone = source.readString();
            order.clientLongitude = source.readDouble();
            order.clientLatitude = source.readDouble();
            order.serverTime = source.readLong();
            order.memo = source.readString();
            order.status = source.readInt();
            order.orderType = source.readString();
            order.fromSource = source.readString();
            order.shouldCash = source.readDouble();
            order.realCash = source.readDouble();
            order.driverName = source.readString();
            order.driverId = source.readLong();
            order.carNumber = source.readString();
            order.mileage = source.readDouble();
            order.waitedTime = source.readInt();
            order.travelTime = source.readInt();
            order.payType = source.readString();
            order.companyID = source.readLong();
            order.finishTime = source.readLong();
            order.subStatus = source.readInt();
            order.arriveBookTime = source.readLong();
            order.outsetTime = source.readLong();
            order.timerTapTime = source.readLong();
            order.midtimerTapTime = source.readLong();
            order.midWaitStartTime = source.readInt();
            order.drivingLng = source.readDouble();
            order.drivingLat = source.readDouble();
            order.drivingTime = source.readLong();
            order.qbFee = source.readDouble();
            order.waitFee = source.readDouble();
            order.disFee = source.readDouble();
            order.travalTimeCost = source.readDouble();
            order.fixPrice = source.readInt() == 1;
            order.orderCarType = source.readString();
            order.orderCarTypeDetail = source.readString();
            order.areaId = source.readLong();

            order.passengerId = source.readLong();
            order.truckTypeId = source.readLong();
            order.truckTypeName = source.readString();
            order.truckNumber = source.readString();

            order.flitting = source.readInt() == 1;
            order.receipt = source.readInt() == 1;
            order.receivedPay = source.readInt() == 1;
            order.arriveJingPoint = source.readInt() == 1;
            order.payMount = source.readDouble();
            order.pointNo = source.readInt();

            order.imgs = source.readString();
            order.distanceStr = source.readString();
            order.esMileage = source.readDouble();
            order.esMileagePrice = source.readDouble();
            order.esTravelTimePrice = source.readDouble();
            order.esTravelTime = source.readInt();
            order.errandValuationMethod = source.readInt() == 1;
            return order;
        }

        // Required by Parcelable.Creator for arrays of parcelled orders.
        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in createFromParcel. A shift makes
     * every later read take the wrong value. Booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(created);
        dest.writeLong(updated);
        dest.writeString(orderNumber);
        dest.writeString(fromPlace);
        dest.writeString(toPlace);
        dest.writeString(clientName);
        dest.writeString(clientPhone);
        dest.writeDouble(clientLongitude);
        dest.writeDouble(clientLatitude);
        dest.writeLong(serverTime);
        dest.writeString(memo);
        dest.writeInt(status);
        dest.writeString(orderType);
        dest.writeString(fromSource);
        dest.writeDouble(shouldCash);
        dest.writeDouble(realCash);
        dest.writeString(driverName);
        dest.writeLong(driverId);
        dest.writeString(carNumber);
        dest.writeDouble(mileage);
        dest.writeInt(waitedTime);
        dest.writeInt(travelTime);
        dest.writeString(payType);
        dest.writeLong(companyID);
        dest.writeLong(finishTime);
        dest.writeInt(subStatus);
        dest.writeLong(arriveBookTime);
        dest.writeLong(outsetTime);
        dest.writeLong(timerTapTime);

        dest.writeLong(midtimerTapTime);
        dest.writeInt(midWaitStartTime);

        dest.writeDouble(drivingLng);
        dest.writeDouble(drivingLat);
        dest.writeLong(drivingTime);

        dest.writeDouble(qbFee);
        dest.writeDouble(waitFee);
        dest.writeDouble(disFee);
        dest.writeDouble(travalTimeCost);

        dest.writeInt(fixPrice?1:0);
        dest.writeString(orderCarType);
        dest.writeString(orderCarTypeDetail);

        dest.writeLong(areaId);

        dest.writeLong(passengerId);
        dest.writeLong(truckTypeId);
        dest.writeString(truckTypeName);
        dest.writeString(truckNumber);
        dest.writeInt(flitting?1:0);
        dest.writeInt(receipt?1:0);
        dest.writeInt(receivedPay?1:0);
        dest.writeInt(arriveJingPoint?1:0);
        dest.writeDouble(payMount);
        dest.writeInt(pointNo);

        dest.writeString(imgs);
        dest.writeString(distanceStr);
        dest.writeDouble(esMileage);
        dest.writeDouble(esMileagePrice);
        dest.writeDouble(esTravelTimePrice);
        dest.writeInt(esTravelTime);
        dest.writeInt(errandValuationMethod?1:0);
    }

    /**
     * Covers the fields up to budgetPay, with company and area printed through their own toString.
     * Passenger, truck, payment-flag and estimate fields are not included.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", orderNumber='" + orderNumber + '\'' +
                ", fromPlace='" + fromPlace + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", clientName='" + clientName + '\'' +
                ", clientPhone='" + clientPhone + '\'' +
                ", clientLongitude=" + clientLongitude +
                ", clientLatitude=" + clientLatitude +
                ", serverTime=" + serverTime +
                ", memo='" + memo + '\'' +
                ", status=" + status +
                ", orderType='" + orderType + '\'' +
                ", fromSource='" + fromSource + '\'' +
                ", shouldCash=" + shouldCash +
                ", realCash=" + realCash +
                ", driverName='" + driverName + '\'' +
                ", driverId=" + driverId +
                ", carNumber='" + carNumber + '\'' +
                ", mileage=" + mileage +
                ", waitedTime=" + waitedTime +
                ", travelTime=" + travelTime +
                ", payType='" + payType + '\'' +
                ", companyID=" + companyID +
                ", finishTime=" + finishTime +
                ", subStatus=" + subStatus +
                ", arriveBookTime=" + arriveBookTime +
                ", outsetTime=" + outsetTime +
                ", timerTapTime=" + timerTapTime +
                ", midtimerTapTime=" + midtimerTapTime +
                ", midWaitStartTime=" + midWaitStartTime +
                ", drivingLng=" + drivingLng +
                ", drivingLat=" + drivingLat +
                ", drivingTime=" + drivingTime +
                ", qbFee=" + qbFee +
                ", waitFee=" + waitFee +
                ", disFee=" + disFee +
                ", travalTimeCost=" + travalTimeCost +
                ", fixPrice=" + fixPrice +
                ", orderCarType='" + orderCarType + '\'' +
                ", orderCarTypeDetail='" + orderCarTypeDetail + '\'' +
                ", company=" + company +
                ", carId=" + carId +
                ", carTypeId=" + carTypeId +
                ", carTypeName='" + carTypeName + '\'' +
                ", endLat=" + endLat +
                ", endLng=" + endLng +
                ", area=" + area +
                ", budgetPay=" + budgetPay +
                '}';
    }
}

/*
 * Holds one driver-side order and moves it between three forms: server JSON, a row in the SQLite
 * table t_orderinfo keyed by order_id, and an Android Parcel. Four static parsers turn the
 * designated-driver, ride-hailing, freight and errand payloads into this one shape. Each parser
 * folds its payload's status codes onto status 1, 2 or 3 plus a subStatus, and saves area, price
 * and other linked rows as a side effect. saveNewOrUpdateNew then inserts or refreshes the row,
 * and the many narrow update methods each write a few of the instance's current fields back by id.
 * The query and count methods read one driver's rows by status, and writeToParcel and CREATOR must
 * list fields in the same order.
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
import com.taltanix.daijia.driver.sihaibinggedaijia.data.CompanyInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DistancePriceInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiCheckPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PriceInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.WayPoint;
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
 * Fields are public and filled directly, with no validation. Fields that have neither a table
 * column nor a parcel slot, such as company, area and carId, live only in memory and are lost on
 * reload.
 */
public class OrderInfo implements Parcelable {


    /**
     * The TYPE_* values go into orderType and its column: fromDJ sets daijia, fromZC zhuanche,
     * fromHY freight and fromPT paotui. findExePaotuiTask and findNewPaotuiTask compare against
     * the literal 'paotui', so TYPE_PAOTUI must keep that exact text.
     */
    public static final String TYPE_FREIGHT = "freight";//货运型
    public static final String TYPE_DAIJIA = "daijia";
    public static final String TYPE_ZHUANCHE = "zhuanche";
    public static final String TYPE_PAOTUI = "paotui";


    /**
     * Server order id, stored as column order_id. Every update, delete and lookup in this class
     * uses it as the key, so it must be set before any of them is called.
     */
    public long id;              //id
    public long created;         //获取时间
    public long updated;         //更新时间

    public String orderNumber;    //订单编号
    public String fromPlace;      //出发地
    public String toPlace;        //目的地
    public String clientName;     //乘客
    public String clientPhone;    //乘客电话
    public double clientLongitude;  //出发地经度
    public double clientLatitude;   //出发地纬度
    /**
     * fromHY and fromPT fill this from the payload's startTime key rather than from a server clock
     * field.
     */
    public long serverTime;         //服务器当前时间
    public String memo;             //备注
    /**
     * The parsers fold server codes into these three values, except fromDJ, which keeps the code
     * as sent. The list queries filter on 1, 2 and 3 directly, and countAllTask leaves out any
     * other value.
     */
    public int status;              //status 1 新任务 2 执行中 3结束
    public String orderType; //daijia,zhuanche,freight,paotui
    public String fromSource;       //来单平台
    public double shouldCash;           //应收款
    public double realCash;             //实收款
    public String driverName;           //司机名称
    public long driverId;               //司机Id
    public String carNumber;            //车牌号
    public double mileage;              //总里程
    public int waitedTime;           //等待时间，单位秒
    public int travelTime;        //总行驶时间，单位秒
    public String payType;              //支付方式
    public long companyID; //公司ID
    public long finishTime;        //结束时间


    /**
     * Step inside status 2. fromZC and fromHY set 1 to 3, fromPT sets 2, 3 or 6, and any other
     * case leaves 0. updateNew only overwrites a stored value that is still 0, so a step recorded
     * on the device survives a refresh from the server.
     */
    public int subStatus;
    public long arriveBookTime; //到达上车点时间做的标记
    public long outsetTime; //司机点出发时间
    public long timerTapTime;//点行程等待时间
    public long midtimerTapTime;//中途等待时候的时间
    public int midWaitStartTime;//中途等待的时间 单位秒

    /**
     * Last recorded driving position and its time. updateDistance and updateLoc write them to the
     * table together with mileage.
     */
    public double drivingLng;
    public double drivingLat;
    public long drivingTime;

    public long areaId;
    /**
     * No parser fills these four fee parts. updateFee saves all four, updateLoc saves the first
     * three, and updateDisTravelTimeCostshouldCash saves disFee and travalTimeCost with
     * shouldCash.
     */
    public double qbFee; //起步价
    public double waitFee; //等待费
    public double disFee; //里程费
    public double travalTimeCost;//行驶时间费用
    /**
     * Only fromDJ reads this from JSON; the other parsers leave it false. It is stored as 1 or 0.
     */
    public boolean fixPrice;//是否平峰定价

    public String orderCarType; //车辆类型daijia,zhuanche,huoyun
    public String orderCarTypeDetail; //车辆类型daijia,zhuanche,huoyun

    public long passengerId; //乘客id

    public long truckTypeId; //货运车型id
    public String truckTypeName; //货运车型name
    public String truckNumber; //车牌号码
    public boolean flitting; //是否需要中转
    public boolean receipt; //是否需要回单
    public boolean receivedPay; //到付还是预付
    /**
     * Only fromHY sets this, via optDouble, so an absent key gives NaN rather than 0.
     */
    public double payMount; //应付费用


    /**
     * saveNew always inserts 0 for this column, whatever the field holds. updateNew leaves the
     * column alone, so only updatePointNo writes the field's value.
     */
    public int pointNo; //经过经过点的数量
    public boolean arriveJingPoint; //是否已到达途经点




    /**
     * Errand estimate fields, set only by fromPT. They are stored in the table, and all except
     * ptEndTimeStr also go into the parcel.
     */
    public String imgs;
    public String distanceStr;
    public double esMileage;
    public double esMileagePrice;
    public double esTravelTimePrice;
    public String ptEndTimeStr;
    public boolean errandValuationMethod;//跑腿计费:跑腿计费,false:每单，true：按项计费




    /**
     * Destination coordinates. Depending on the parser they come from
     * toPlaceLatitude/toPlaceLongitude, endLat/endLng or deliverLat/deliverLng. They are stored in
     * the table but not written to the parcel.
     */
    public double endLat;
    public double endLng;

    //拼接关联bean
    public CompanyInfo company;
    /**
     * Nothing in this class assigns carId. The company object above is set by fromDJ or by Gson
     * deserialisation, and only its id reaches the table, as companyID.
     */
    public long carId;
    /**
     * fromZC fills both carTypeId and carTypeName. fromPT puts the payload's orderType text into
     * carTypeName.
     */
    public long carTypeId;
    public String carTypeName;

    /**
     * After fromDJ this is company.area; the other parsers parse it on its own. It stays null when
     * fromHY or fromPT finds no area key. Only its id is persisted, as areaId.
     */
    public AreaInfo area;
    /**
     * Only fromZC sets budgetPay. It is stored in the table but not written to the parcel, and
     * neither is companyName.
     */
    public double budgetPay;//预算金额 for 专车
    public String companyName;

    /**
     * Only fromPT sets this, from the travelTime key. Like travelTime, it counts seconds.
     */
    public int esTravelTime; //预估行驶时间 秒


    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that CREATOR.createFromParcel reads back one for one. Adding,
     * dropping or reordering a write without the matching read shifts every later value. Booleans
     * go out as ints 1 or 0. Only the fields listed here survive. endLat, endLng, carId,
     * carTypeId, carTypeName, budgetPay, companyName, ptEndTimeStr, company and area come back at
     * their defaults.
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
        dest.writeInt(fixPrice ? 1 : 0);
        dest.writeString(orderCarType);
        dest.writeString(orderCarTypeDetail);
        dest.writeLong(areaId);
        dest.writeLong(passengerId);
        dest.writeLong(truckTypeId);
        dest.writeString(truckTypeName);
        dest.writeString(truckNumber);
        dest.writeInt(flitting ? 1 : 0);
        dest.writeInt(receipt ? 1 : 0);
        dest.writeInt(receivedPay ? 1 : 0);
        dest.writeInt(arriveJingPoint ? 1 : 0);
        dest.writeDouble(payMount);
        dest.writeInt(pointNo);

        // The errand fields come last on both sides. A new field is easiest to add after
        // errandValuationMethod here and after the matching read in CREATOR.
        dest.writeString(imgs);
        dest.writeString(distanceStr);
        dest.writeDouble(esMileage);
        dest.writeDouble(esMileagePrice);
        dest.writeDouble(esTravelTimePrice);
        dest.writeInt(esTravelTime);
        dest.writeInt(errandValuationMethod ? 1 : 0);
    }


    /**
     * True only when the key exists and its value is not JSON null. A JSON string such as "" still
     * counts as present. Only fromZC's memo loop calls it; the other parsers spell out the same
     * test inline.
     */
    public static boolean JsonNotNull(JsonObject jb, String param) {
        return jb.get(param) != null && !jb.get(param).isJsonNull();
    }

    /**
     * Builds a designated-driver order from a Gson tree. Keys id, orderNumber, fromPlace,
     * serverTime, memo, status, driverId, fixPrice, shouldCash, companyId and company are read
     * without checks. If one is missing, get returns null and the chained getAs call throws;
     * guarded keys just keep their defaults. Parsing also saves area, company, price and
     * distance-price rows, so calling it touches the database even if the order itself is never
     * saved.
     */
    public static OrderInfo fromDJ(JsonObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.id = jsonObject.get("id").getAsLong();
        orderInfo.orderNumber = jsonObject.get("orderNumber").getAsString();

        // The detail is joined with one space: fromPlace "Station" plus fromPlaceDetail "Gate 2"
        // gives "Station Gate 2".
        orderInfo.fromPlace = jsonObject.get("fromPlace").getAsString();
        if (jsonObject.get("fromPlaceDetail") != null && !jsonObject.get("fromPlaceDetail").isJsonNull()) {
            orderInfo.fromPlace += " " + jsonObject.get("fromPlaceDetail").getAsString();
        }

        if (jsonObject.get("clientName") != null && !jsonObject.get("clientName").isJsonNull()) {
            orderInfo.clientName = jsonObject.get("clientName").getAsString();
        }

        // userPhone wins over clientPhone. When both are absent or JSON null, clientPhone stays
        // null.
        if (jsonObject.get("userPhone") != null && !jsonObject.get("userPhone").isJsonNull()) {
            orderInfo.clientPhone = jsonObject.get("userPhone").getAsString();
        } else if (jsonObject.get("clientPhone") != null && !jsonObject.get("clientPhone").isJsonNull()) {
            orderInfo.clientPhone = jsonObject.get("clientPhone").getAsString();
        }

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
        // The detail is appended even when toPlace is absent, after the base passes through
        // StringUtils.trimToEmpty, with one space between them.
        if (jsonObject.get("toPlaceDetail") != null && !jsonObject.get("toPlaceDetail").isJsonNull()) {
            orderInfo.toPlace = StringUtils.trimToEmpty(orderInfo.toPlace) + " " + jsonObject.get("toPlaceDetail").getAsString();
        }

        orderInfo.serverTime = jsonObject.get("serverTime").getAsLong();
        orderInfo.memo = jsonObject.get("memo").getAsString();
        // The status code is kept as sent and subStatus stays 0, unlike the folding in the other
        // parsers.
        orderInfo.status = jsonObject.get("status").getAsInt();
        orderInfo.orderType = OrderInfo.TYPE_DAIJIA;

        orderInfo.driverId = jsonObject.get("driverId").getAsLong();

        orderInfo.fixPrice = jsonObject.get("fixPrice").getAsBoolean();
        orderInfo.shouldCash = jsonObject.get("shouldCash").getAsDouble();

        // A few lines below, company.id from the nested company object overwrites this value.
        orderInfo.companyID = jsonObject.get("companyId").getAsLong();

        Gson gson = new Gson();
        // Gson maps the nested company by field name, including its area and the area's price
        // lists. A missing company key gives null here, and the next lines then fail.
        orderInfo.company = gson.fromJson(jsonObject.get("company"), CompanyInfo.class);
        CompanyInfo companyInfo = orderInfo.company;
        // The area id is copied into companyInfo.areaID before either object is saved, so the
        // stored company row points at its area.
        AreaInfo areaInfo = companyInfo.area;
        companyInfo.areaID = areaInfo.id;
        orderInfo.companyID = companyInfo.id;
        areaInfo.saveOrUpdate();
        companyInfo.saveOrUpdate();

        // This is the same area object saved a few lines above; it is saved again and its id
        // becomes areaId.
        orderInfo.area = orderInfo.company.area;
        orderInfo.area.saveOrUpdate();
        orderInfo.areaId = orderInfo.area.id;
        // Each price row is tagged with the area id and saved before its distance rows, because
        // they take price.id as their priceID. Both chargeStartTimes and each chargeStartDistances
        // must be non-null for these loops.
        for (PriceInfo price : orderInfo.area.chargeStartTimes) {
            price.areaId = orderInfo.areaId;
            price.saveOrUpdate();
            for (DistancePriceInfo dis : price.chargeStartDistances) {
                dis.priceID = price.id;
                dis.saveOrUpdate();
            }
        }
        return orderInfo;
    }

    /**
     * Builds a ride-hailing order. These keys are required: id, orderNo, startAddress,
     * passengerName, startLat, startLng, serverTime, orderMemos, status, companyId, employId,
     * carTypeId, areaId, carTypeName, budgetPay, companyName and area. passengerPhone is needed
     * only when showPhone is absent or JSON null. The area and its price rows are saved while
     * parsing.
     */
    public static OrderInfo fromZC(JsonObject jsonObject) {
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.id = jsonObject.get("id").getAsLong();
        orderInfo.orderNumber = jsonObject.get("orderNo").getAsString();

        orderInfo.fromPlace = jsonObject.get("startAddress").getAsString();
        if (jsonObject.get("startAddressDetail") != null && !jsonObject.get("startAddressDetail").isJsonNull()) {
            orderInfo.fromPlace += " " + jsonObject.get("startAddressDetail").getAsString();
        }

        orderInfo.clientName = jsonObject.get("passengerName").getAsString();
        // showPhone is used in preference to passengerPhone whenever it is present and not JSON
        // null.
        if (jsonObject.get("showPhone") != null && !jsonObject.get("showPhone").isJsonNull()) {
            orderInfo.clientPhone = jsonObject.get("showPhone").getAsString();
        } else {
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
        if (jsonObject.get("endAddressDetail") != null && !jsonObject.get("endAddressDetail").isJsonNull()) {
            orderInfo.toPlace = StringUtils.trimToEmpty(orderInfo.toPlace) + " " + jsonObject.get("endAddressDetail").getAsString();
        }

        orderInfo.serverTime = jsonObject.get("serverTime").getAsLong();

        //获取预约单的备注
        JsonArray jsonArray = jsonObject.get("orderMemos").getAsJsonArray();
        // Each memo's text is followed by one space. Two memos give a string ending in a space,
        // and an empty array, or entries without a memo, give an empty memo.
        StringBuilder sb = new StringBuilder();

        if (jsonArray != null && !jsonArray.isJsonNull()) {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (JsonNotNull(jsonArray.get(i).getAsJsonObject(), "memo")) {
                    sb.append(jsonArray.get(i).getAsJsonObject().get("memo").getAsString()).append(" ");  //备注
                }
            }
        }
        orderInfo.memo = sb.toString();


        orderInfo.status = jsonObject.get("status").getAsInt();

        // getAsInt reads this as an int, which is then widened into the long field.
        orderInfo.companyID = jsonObject.get("companyId").getAsInt();

        // Server codes 2, 3 and 4 all become status 2, with subStatus 1, 2 or 3, and code 5
        // becomes status 3. For example, server 4 gives status 2 with subStatus 3. Any other code,
        // such as 1, is kept as is with subStatus 0.
        if (orderInfo.status == 2 || orderInfo.status == 3 || orderInfo.status == 4) {

            if (orderInfo.status == 2) {
                orderInfo.subStatus = 1;
            } else if (orderInfo.status == 3) {
                orderInfo.subStatus = 2;
            } else if (orderInfo.status == 4) {
                orderInfo.subStatus = 3;
            }

            orderInfo.status = 2;


        } else if (orderInfo.status == 5) {
            orderInfo.status = 3;
        }


        orderInfo.orderType = OrderInfo.TYPE_ZHUANCHE;
        orderInfo.driverId = jsonObject.get("employId").getAsLong();

        orderInfo.carTypeId = jsonObject.get("carTypeId").getAsLong();
        // This areaId from the payload is replaced below by the id of the parsed area object.
        orderInfo.areaId = jsonObject.get("areaId").getAsLong();
        orderInfo.carTypeName = jsonObject.get("carTypeName").getAsString();
        orderInfo.budgetPay = jsonObject.get("budgetPay").getAsDouble();
        orderInfo.companyName = jsonObject.get("companyName").getAsString();

        Gson gson = new Gson();
        // The area is parsed from the nested element by field name and saved at once. Its price
        // rows then follow the same area, price, distance order as in fromDJ.
        orderInfo.area = gson.fromJson(jsonObject.get("area"), AreaInfo.class);
        orderInfo.area.saveOrUpdate();
        orderInfo.areaId = orderInfo.area.id;
        for (PriceInfo price : orderInfo.area.chargeStartTimes) {
            price.areaId = orderInfo.areaId;
            price.saveOrUpdate();
            for (DistancePriceInfo dis : price.chargeStartDistances) {
                dis.priceID = price.id;
                dis.saveOrUpdate();
            }
        }

        return orderInfo;
    }

    /**
     * Builds a freight order with org.json. Every field uses opt*, so a missing key gives 0, false
     * or an empty string, and optDouble gives NaN, for example for an absent startLat or payMount.
     * Waypoints and the area are saved as side effects. Status folding matches fromZC.
     */
    public static OrderInfo fromHY(JSONObject json) {

        OrderInfo order = new OrderInfo();

        order.id = json.optLong("id");

        order.status = json.optInt("status");
        order.orderNumber = json.optString("orderNo");   //订单编号
        order.serverTime = json.optLong("startTime");       //出发时间
        order.passengerId = json.optLong("passengerId");
        order.clientName = json.optString("passengerName");
        order.clientPhone = json.optString("passengerPhone");
        order.truckTypeId = json.optLong("truckTypeId");
        order.truckTypeName = json.optString("truckTypeName");
        order.truckNumber = json.optString("truckNumber");
        order.companyID = json.optLong("companyId");
        order.companyName = json.optString("companyName");

        order.fromPlace = json.optString("startAddress");         //出发地
        order.clientLatitude = json.optDouble("startLat");
        order.clientLongitude = json.optDouble("startLng");

        order.toPlace = json.optString("destination");        //目的地
        order.endLat = json.optDouble("endLat");
        order.endLng = json.optDouble("endLng");


        order.memo = json.optString("memo");           //备注

        order.flitting = json.optBoolean("flitting");
        order.receipt = json.optBoolean("receipt");
        order.receivedPay = json.optBoolean("receivedPay");
        order.payMount = json.optDouble("payMount");

        order.driverId = json.optLong("employId");                  //司机Id
        order.driverName = json.optString("employName");

        order.orderType = TYPE_FREIGHT;

        // Same folding as fromZC: 2, 3 and 4 become status 2 with subStatus 1, 2 and 3; 5 becomes
        // status 3; other codes stay unchanged with subStatus 0.
        if (order.status == 2 || order.status == 3 || order.status == 4) {
            if (order.status == 2) {
                order.subStatus = 1;
            } else if (order.status == 3) {
                order.subStatus = 2;
            } else if (order.status == 4) {
                order.subStatus = 3;
            }
            order.status = 2;
        } else if (order.status == 5) {
            order.status = 3;
        }

        // An absent waypoints key yields null and skips the loop. Each waypoint is tied to this
        // order through orderId and saved only when no row with its id exists yet, so parsing the
        // same order twice does not duplicate waypoints. An element that is not a JSON object is
        // logged and skipped, and the loop continues.
        JSONArray jsonArray = json.optJSONArray("waypoints");
        if (null != jsonArray) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = null;
                try {
                    jb = jsonArray.getJSONObject(i);
                    WayPoint wayPoint = new Gson().fromJson(jb.toString(), WayPoint.class);
                    wayPoint.orderId = order.id;
                    if (!WayPoint.exists(wayPoint.id)) {
                        wayPoint.save();
                    }
                } catch (JSONException e) {
                    Log.e("exception", "解析异常----》》");
                    e.printStackTrace();
                }
            }
        }
        // The area is parsed from the org.json object's text. Here areaId is taken before the area
        // row is saved, the reverse of the order in fromZC.
        Gson gson = new Gson();
        // A missing or null area key makes getJSONObject throw JSONException. That exception is
        // caught, leaving area null and areaId 0. Only JSONException is caught here.
        try {
            order.area = gson.fromJson(json.getJSONObject("area").toString(), AreaInfo.class);
            order.areaId = order.area.id;
            order.area.saveOrUpdate();
            for (PriceInfo price : order.area.chargeStartTimes) {
                price.areaId = order.areaId;
                price.saveOrUpdate();
                for (DistancePriceInfo dis : price.chargeStartDistances) {
                    dis.priceID = price.id;
                    dis.saveOrUpdate();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }


    /**
     * Builds an errand order. The id comes from orderId rather than id, shouldCash from shouldPay,
     * and the payload's orderType text goes into carTypeName. Fields use opt* with the same
     * defaults as fromHY. Parsing also saves a pickup checkpoint keyed by the order id, plus the
     * area and its price rows.
     */
    public static OrderInfo fromPT(JSONObject json) {

        OrderInfo order = new OrderInfo();

        order.id = json.optLong("orderId");

        order.status = json.optInt("status");
        order.orderNumber = json.optString("orderNo");   //订单编号
        order.serverTime = json.optLong("startTime");       //出发时间
        order.passengerId = json.optLong("passengerId");
        order.clientName = json.optString("passengerName");
        order.clientPhone = json.optString("passengerPhone");
        order.companyID = json.optLong("companyId");
        order.companyName = json.optString("companyName");
        order.shouldCash = json.optDouble("shouldPay");

        order.fromPlace = json.optString("startAddress");         //出发地
        order.clientLatitude = json.optDouble("startLat");
        order.clientLongitude = json.optDouble("startLng");

        order.toPlace = json.optString("deliverAddress");        //目的地
        order.endLat = json.optDouble("deliverLat");
        order.endLng = json.optDouble("deliverLng");

        order.memo = json.optString("content");           //备注

        order.driverId = json.optLong("employId");                  //司机Id
        order.driverName = json.optString("employName");

        order.distanceStr = json.optString("distanceStr");
        order.esMileage = json.optDouble("mileage");
        order.esMileagePrice = json.optDouble("mileagePrice");
        order.esTravelTime = json.optInt("travelTime");
        order.esTravelTimePrice = json.optDouble("travelTimePrice");
        order.imgs = json.optString("imgs");
        order.carTypeName = json.optString("orderType");
        order.errandValuationMethod = json.optBoolean("errandValuationMethod");
        // ptEndTimeStr is kept only in memory; neither the table nor the parcel carries it.
        order.ptEndTimeStr = json.optString("finishTime");


        order.orderType = TYPE_PAOTUI;

        // Errand codes fold differently from the other parsers. Code 2 gives status 2 with
        // subStatus 2, code 3 gives status 2 with subStatus 3, and code 4 gives status 3 with
        // subStatus 6. Other codes keep their value with subStatus 0.
        if (order.status == 3 || order.status == 2) {
            if (order.status == 2) {
                order.subStatus = 2;
            } else if (order.status == 3) {
                order.subStatus = 3;
            }
            order.status = 2;
        } else if (order.status == 4) {
            order.status = 3;
            order.subStatus = 6;
        }

        //默认设置为发货地已取货
        PaoTuiCheckPoint point = new PaoTuiCheckPoint();
        // The checkpoint takes the order's id as its own. Tracing the branch: server 3 gives
        // subStatus 3 and isCheck 0; server 2 gives subStatus 2 and isCheck 1; server 1 leaves
        // subStatus 0, so isCheck is also 1.
        point.id = order.id;
        if (order.subStatus == 3) { //如果是刚抢单，则默认为未取货
            point.isCheck = 0;
        } else {
            point.isCheck = 1;
        }
        point.saveOrUpdate();

        // Area handling matches fromHY: a missing or null area key leaves area null and areaId 0.
        Gson gson = new Gson();
        try {
            order.area = gson.fromJson(json.getJSONObject("area").toString(), AreaInfo.class);
            order.areaId = order.area.id;
            order.area.saveOrUpdate();
            for (PriceInfo price : order.area.chargeStartTimes) {
                price.areaId = order.areaId;
                price.saveOrUpdate();
                for (DistancePriceInfo dis : price.chargeStartDistances) {
                    dis.priceID = price.id;
                    dis.saveOrUpdate();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }


    /**
     * 保存新任务
     *
     * @return 是否成功
     */
    public boolean saveNew() {
        // Inserts a new row built from the parsed fields and returns false only when insert
        // reports -1. Mileage, fee, timer, payType and realCash columns are not written, so they
        // start with whatever the table supplies. Callers that may see the same order twice go
        // through saveNewOrUpdateNew.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("order_id", id);
        cv.put("orderNumber", orderNumber);

        cv.put("fromPlace", fromPlace);
        cv.put("toPlace", toPlace);

        cv.put("clientName", clientName);
        cv.put("clientPhone", clientPhone);

        cv.put("clientLongitude", clientLongitude);
        cv.put("clientLatitude", clientLatitude);
        cv.put("serverTime", serverTime);

        cv.put("memo", memo);
        cv.put("status", status);
        cv.put("subStatus", subStatus);
        cv.put("orderType", orderType);
        cv.put("driverId", driverId);
        cv.put("fixPrice", fixPrice ? 1 : 0);
        cv.put("shouldCash", shouldCash);

        cv.put("carTypeId", carTypeId);
        cv.put("carTypeName", carTypeName);
        cv.put("endLat", endLat);
        cv.put("endLng", endLng);
        cv.put("areaId", areaId);
        cv.put("budgetPay", budgetPay);
        cv.put("companyName", companyName);
        cv.put("companyID", companyID);
        cv.put("passengerId", passengerId);

        cv.put("truckTypeId", truckTypeId);
        cv.put("truckTypeName", truckTypeName);
        cv.put("truckNumber", truckNumber);
        cv.put("flitting", flitting ? 1 : 0);
        cv.put("receipt", receipt ? 1 : 0);
        cv.put("receivedPay", receivedPay ? 1 : 0);
        cv.put("arriveJingPoint", arriveJingPoint ? 1 : 0);

        cv.put("payMount", payMount);
        cv.put("pointNo", 0);

        cv.put("imgs", imgs);
        cv.put("distanceStr", distanceStr);
        cv.put("esMileage", esMileage);
        cv.put("esMileagePrice", esMileagePrice);
        cv.put("esTravelTime", esTravelTime);
        cv.put("esTravelTimePrice", esTravelTimePrice);
        cv.put("errandValuationMethod", errandValuationMethod);

        long row = db.insert("t_orderinfo", null, cv);

        return row != -1;
    }

    /**
     * 是否存在
     *
     * @return 是否重复
     */
    public static boolean exists(Long orderID) {
        // Counts rows with this order_id and returns true when there is at least one. The Long
        // goes in as its decimal string, so a null argument binds the text "null".
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select count(*) from t_orderinfo where order_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        try {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } finally {
            cursor.close();
        }
        return false;
    }


    /**
     * Maps the cursor's current row to a new object by column name, so the query must select every
     * column read here; the callers in this class use select *. An integer flag becomes true only
     * when it is exactly 1. company and area stay null; only companyID and areaId are restored.
     * The cursor is neither moved nor closed here; the caller owns it.
     */
    private static OrderInfo cursorToOrderInfo(Cursor cursor) {

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = cursor.getLong(cursor.getColumnIndex("order_id"));
        // This class never writes created or updated, so their values come from the table itself.
        // The list queries sort on created.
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
        orderInfo.timerTapTime = cursor.getLong(cursor.getColumnIndex("timerTapTime"));
        orderInfo.midtimerTapTime = cursor.getLong(cursor.getColumnIndex("midtimerTapTime"));
        orderInfo.midWaitStartTime = cursor.getInt(cursor.getColumnIndex("midWaitStartTime"));

        orderInfo.drivingLng = cursor.getDouble(cursor.getColumnIndex("drivingLng"));
        orderInfo.drivingLat = cursor.getDouble(cursor.getColumnIndex("drivingLat"));
        orderInfo.drivingTime = cursor.getLong(cursor.getColumnIndex("drivingTime"));

        orderInfo.qbFee = cursor.getDouble(cursor.getColumnIndex("qbFee"));
        orderInfo.waitFee = cursor.getDouble(cursor.getColumnIndex("waitFee"));
        orderInfo.disFee = cursor.getDouble(cursor.getColumnIndex("disFee"));
        orderInfo.travalTimeCost = cursor.getDouble(cursor.getColumnIndex("travalTimeCost"));

        orderInfo.fixPrice = cursor.getInt(cursor.getColumnIndex("fixPrice")) == 1;

        orderInfo.orderCarType = cursor.getString(cursor.getColumnIndex("orderCarType"));
        orderInfo.orderCarTypeDetail = cursor.getString(cursor.getColumnIndex("orderCarTypeDetail"));

        orderInfo.carTypeId = cursor.getLong(cursor.getColumnIndex("carTypeId"));
        orderInfo.carTypeName = cursor.getString(cursor.getColumnIndex("carTypeName"));
        orderInfo.endLat = cursor.getDouble(cursor.getColumnIndex("endLat"));
        orderInfo.endLng = cursor.getDouble(cursor.getColumnIndex("endLng"));
        orderInfo.budgetPay = cursor.getDouble(cursor.getColumnIndex("budgetPay"));
        orderInfo.companyName = cursor.getString(cursor.getColumnIndex("companyName"));
        orderInfo.areaId = cursor.getLong(cursor.getColumnIndex("areaId"));

        orderInfo.passengerId = cursor.getLong(cursor.getColumnIndex("passengerId"));

        orderInfo.truckTypeId = cursor.getLong(cursor.getColumnIndex("truckTypeId"));
        orderInfo.truckTypeName = cursor.getString(cursor.getColumnIndex("truckTypeName"));
        orderInfo.truckNumber = cursor.getString(cursor.getColumnIndex("truckNumber"));
        orderInfo.flitting = cursor.getInt(cursor.getColumnIndex("flitting")) == 1;
        orderInfo.receipt = cursor.getInt(cursor.getColumnIndex("receipt")) == 1;
        orderInfo.receivedPay = cursor.getInt(cursor.getColumnIndex("receivedPay")) == 1;
        orderInfo.arriveJingPoint = cursor.getInt(cursor.getColumnIndex("arriveJingPoint")) == 1;
        orderInfo.payMount = cursor.getDouble(cursor.getColumnIndex("payMount"));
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
     * 查找订单
     */
    public static OrderInfo findByID(Long orderID) {
        // Returns the first matching row, or null when there is none, so every caller has to
        // handle null.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where order_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        OrderInfo orderInfo = null;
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
     * Writes only the destination text and coordinates. Like the other instance update methods, it
     * returns true only when exactly one row changed, so false means no row had this order_id.
     */
    public boolean updateEndAddr() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("endLat", endLat);
        cv.put("endLng", endLng);
        cv.put("toPlace", toPlace);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Refreshes a stored row from newly parsed data. It must only run when the row exists, because
     * it reads the stored copy through findByID. Columns it leaves out keep their stored values:
     * mileage, fees, timers, waitedTime, travelTime, pointNo, arriveJingPoint, payType, realCash
     * and shouldCash.
     */
    public boolean updateNew() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("order_id", id);
        cv.put("orderNumber", orderNumber);

        cv.put("fromPlace", fromPlace);
        cv.put("toPlace", toPlace);

        cv.put("clientName", clientName);
        cv.put("clientPhone", clientPhone);

        cv.put("clientLongitude", clientLongitude);
        cv.put("clientLatitude", clientLatitude);
        cv.put("serverTime", serverTime);

        cv.put("memo", memo);
        cv.put("status", status);
        cv.put("orderType", orderType);
        cv.put("driverId", driverId);
        cv.put("fixPrice", fixPrice ? 1 : 0);

        cv.put("carTypeId", carTypeId);
        cv.put("carTypeName", carTypeName);
        cv.put("endLat", endLat);
        cv.put("endLng", endLng);
        cv.put("areaId", areaId);
        cv.put("budgetPay", budgetPay);
        cv.put("companyName", companyName);
        cv.put("companyID", companyID);
        cv.put("passengerId", passengerId);

        cv.put("truckTypeId", truckTypeId);
        cv.put("truckTypeName", truckTypeName);
        cv.put("truckNumber", truckNumber);
        cv.put("flitting", flitting);
        cv.put("receipt", receipt);
        cv.put("receivedPay", receivedPay);

        cv.put("payMount", payMount);

        cv.put("imgs", imgs);
        cv.put("distanceStr", distanceStr);
        cv.put("esMileage", esMileage);
        cv.put("esMileagePrice", esMileagePrice);
        cv.put("esTravelTime", esTravelTime);
        cv.put("esTravelTimePrice", esTravelTimePrice);
        cv.put("errandValuationMethod", errandValuationMethod);

        // subStatus is written only while the stored value is still 0. For example, a stored 2
        // with a new value of 1 keeps 2, while a stored 0 takes the new value.
        OrderInfo info = OrderInfo.findByID(this.id);

        if (info.subStatus == 0) {
            cv.put("subStatus", subStatus);
        }

        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Saves the four fee parts, so qbFee, waitFee, disFee and travalTimeCost must be set on this
     * instance first.
     */
    public boolean updateFee() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("qbFee", qbFee);
        cv.put("waitFee", waitFee);
        cv.put("disFee", disFee);
        cv.put("travalTimeCost", travalTimeCost);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }


    /**
     * Writes the pointNo field, the one path by which that column moves away from the 0 that
     * saveNew inserts.
     */
    public boolean updatePointNo() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pointNo", pointNo);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Stores arriveJingPoint as 1 or 0, which cursorToOrderInfo turns back into a boolean.
     */
    public boolean updateIsArrive() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("arriveJingPoint", arriveJingPoint ? 1 : 0);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Saves the distance fee, driving-time fee and amount due in one update statement, so the row
     * never holds a new total with old parts.
     */
    public boolean updateDisTravelTimeCostshouldCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("disFee", disFee);
        cv.put("travalTimeCost", travalTimeCost);
        cv.put("shouldCash", shouldCash);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes only mileage. updateLoc and updateDistance also write it, together with the position.
     */
    public boolean updateMileage() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mileage", mileage);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Saves the wait timer state and subStatus in one statement: timerTapTime, outsetTime,
     * waitedTime and midWaitStartTime.
     */
    public boolean updateWait() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timerTapTime", timerTapTime);
        cv.put("outsetTime", outsetTime);
        cv.put("waitedTime", waitedTime);
        cv.put("midWaitStartTime", midWaitStartTime);
        cv.put("subStatus", subStatus);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes the waitedTime field to its column and nothing else. The static updateWaitTime does
     * the same when only an id is at hand.
     */
    public boolean waitedTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("waitedTime", waitedTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes subStatus alone; status is left as stored.
     */
    public boolean updateSubStatus() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes status and subStatus together, so a step change and a status change land in one
     * statement.
     */
    public boolean updateStatusSubStatus() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("status", status);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes subStatus with timerTapTime; the other timer columns are untouched.
     */
    public boolean updateSubTimerTapTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("timerTapTime", timerTapTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes status, subStatus and arriveBookTime together. subAndArriveBookTime is the same
     * without status.
     */
    public boolean updateStatusSubStatusArriveTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("arriveBookTime", arriveBookTime);
        cv.put("status", status);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes subStatus with midtimerTapTime. The middle-wait seconds go through updateWait or
     * updateMiddleWaitTime instead.
     */
    public boolean midtimerTapTimeAndSub() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("midtimerTapTime", midtimerTapTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes subStatus with finishTime. Status is not changed here, so a finished order still
     * needs statusShouldCash, statusAndPayType or updateStatus to reach status 3.
     */
    public boolean subAndFinishTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("finishTime", finishTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes status and shouldCash in one statement.
     */
    public boolean statusShouldCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("shouldCash", shouldCash);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes only realCash. The method shares its name with the field but is a database write.
     */
    public boolean realCash() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("realCash", realCash);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes status with payType in one statement.
     */
    public boolean statusAndPayType() {

        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("payType", payType);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Like updateStatusSubStatusArriveTime but leaves status untouched.
     */
    public boolean subAndArriveBookTime() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subStatus", subStatus);
        cv.put("arriveBookTime", arriveBookTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }


    /**
     * Static variant of updateLoc for callers that have only the id. It writes mileage and the
     * last position and time, but no fees, and ignores the number of affected rows. Latitude comes
     * before longitude in the parameters.
     */
    public static void updateDistance(double mileage, double lat, double lng, long time, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mileage", mileage);
        cv.put("drivingLng", lng);
        cv.put("drivingLat", lat);
        cv.put("drivingTime", time);
        db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Writes mileage, last position and time together with the starting, waiting and distance
     * fees. travalTimeCost is not included; updateTime and updateDisTravelTimeCostshouldCash carry
     * it.
     */
    public boolean updateLoc() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mileage", mileage);
        cv.put("drivingLng", drivingLng);
        cv.put("drivingLat", drivingLat);
        cv.put("drivingTime", drivingTime);
        cv.put("qbFee", qbFee);
        cv.put("waitFee", waitFee);
        cv.put("disFee", disFee);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * Writes only travelTime. The value is a long here, but cursorToOrderInfo reads the column
     * back as an int.
     */
    public static boolean updateTime(long travelTime, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("travelTime", travelTime);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
        return row == 1;
    }

    /**
     * Writes travelTime with its cost in one statement. The int parameter makes this overload
     * distinct from the long one above.
     */
    public static boolean updateTime(int travelTime, double travalTimeCost, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("travelTime", travelTime);
        cv.put("travalTimeCost", travalTimeCost);
        long row = db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
        return row == 1;
    }

    /**
     * exists is checked first so that updateNew only runs on a stored row. Returns whatever the
     * insert or update reports. Both branches log at error level.
     */
    public boolean saveNewOrUpdateNew() {
        if (OrderInfo.exists(this.id)) {
            Log.e("datadata", "this orderId exist");
            return updateNew();
        } else {
            Log.e("datadata", "this orderId not exist");
            return saveNew();
        }
    }

    /**
     * Removes this order's row; returns true only when exactly one row was deleted.
     */
    public boolean delete() {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        int row = db.delete("t_orderinfo", "order_id = ?", new String[]{String.valueOf(id)});
        return row == 1;
    }

    /**
     * 保存一条订单信息
     */
    public static long saveOrderInfo(OrderInfo info) {
        // Saves an order built elsewhere, together with its company, area and prices. info.company
        // and its area must be non-null. The area and company ids are linked and both saved, then
        // the order is inserted or updated, then old prices are cleared and the area's list saved
        // again. Returns info.id, or 0 when any step throws; writes made before the throw remain.
        long orderId = 0;
        try {
            CompanyInfo companyInfo = info.company;
            AreaInfo areaInfo = companyInfo.area;
            companyInfo.areaID = areaInfo.id;
            info.companyID = companyInfo.id;
            info.areaId = areaInfo.id;
            areaInfo.saveOrUpdate();
            companyInfo.saveOrUpdate();
            info.saveNewOrUpdateNew();

            // Prices are cleared by order id before the fresh list is saved. Each price's distance
            // rows are cleared by price id right after that price is saved, so a reused price id
            // keeps no old distance rows. Null lists are skipped.
            PriceInfo.deleteByOrderID(info.id);
            List<PriceInfo> priceInfos = areaInfo.chargeStartTimes;
            if (priceInfos != null) {
                for (PriceInfo priceInfo : priceInfos) {
                    priceInfo.areaId = info.areaId;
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
            orderId = info.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderId;
    }

    /**
     * Same steps as saveOrderInfo, but the order is first built from the raw element by the shared
     * GsonProvider instance, so field mapping follows that Gson's setup. A parse failure or a
     * missing company also lands in the catch, and the method returns 0.
     */
    public static long saveJson(JsonElement jsonElement) {
        long orderId = 0;
        try {
            Gson gson = GsonProvider.getInstance();
            OrderInfo info = gson.fromJson(jsonElement, OrderInfo.class);

            CompanyInfo companyInfo = info.company;
            AreaInfo areaInfo = companyInfo.area;
            companyInfo.areaID = areaInfo.id;
            info.companyID = companyInfo.id;
            info.areaId = areaInfo.id;
            areaInfo.saveOrUpdate();
            companyInfo.saveOrUpdate();
            info.saveNewOrUpdateNew();

            PriceInfo.deleteByOrderID(info.id);
            List<PriceInfo> priceInfos = areaInfo.chargeStartTimes;
            if (priceInfos != null) {
                for (PriceInfo priceInfo : priceInfos) {
                    priceInfo.areaId = info.areaId;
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
            orderId = info.id;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderId;
    }

    /**
     * Returns this driver's status-1 orders, oldest created first, or an empty list when none
     * exist.
     */
    public static List<OrderInfo> queryNewTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status = 1 order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }

    /**
     * Same as queryNewTask for status 3.
     */
    public static List<OrderInfo> queryFinishTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status = 3 order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }

    /**
     * Status-2 orders of every type for this driver. findExcuteTask narrows the same query to one
     * type.
     */
    public static List<OrderInfo> findAllExcuteTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status = 2 order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }

    /**
     * status >= 2 matches both executing (2) and finished (3) errand orders.
     */
    public static List<OrderInfo> findExePaotuiTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status >= 2 and orderType = 'paotui' order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }
    /**
     * SQLite treats == the same as =, so this selects status-1 errand orders.
     */
    public static List<OrderInfo> findNewPaotuiTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status == 1 and orderType = 'paotui' order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }

    /**
     * type must match the stored orderType text. For example, TYPE_FREIGHT returns this driver's
     * executing freight orders.
     */
    public static List<OrderInfo> findExcuteTask(long driverID, String type) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select * from t_orderinfo where driverId = ? and status = 2 and orderType = ? order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID), type});

        List<OrderInfo> infoList = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                OrderInfo orderInfo = cursorToOrderInfo(cursor);
                infoList.add(orderInfo);
            }
        } finally {
            cursor.close();
        }
        return infoList;
    }

    /**
     * Counts orders whose status is 1, 2 or 3; rows with any other value are left out. The int
     * count is widened to long on return.
     */
    public static long countAllTask(long driverId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select count(*) from t_orderinfo where driverId = ? and ( status = 1 or status = 2 or status = 3)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverId)});
        int count = 0;
        try {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Same count restricted to status 1.
     */
    public static long countNewTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select count(*) from t_orderinfo where driverId = ? and status = 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        int count = 0;
        try {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Same count restricted to status 2.
     */
    public static long countExcuteTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select count(*) from t_orderinfo where driverId = ? and status = 2";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        int count = 0;
        try {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Same count restricted to status 3.
     */
    public static long countFinishTask(long driverID) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String sql = "select count(*) from t_orderinfo where driverId = ? and status = 3";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        int count = 0;
        try {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return count;
    }


    /**
     * 删除新任务
     */
    public static void deleteByDriverID(long driverID) {
        // Removes only this driver's status-1 orders; executing and finished rows stay.
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String whereCause = "driverId = ? and status = 1";
        db.delete("t_orderinfo", whereCause, new String[]{String.valueOf(driverID)});
    }

    /**
     * Static counterpart of delete that reports no result.
     */
    public static void deleteByID(long id) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        String whereCause = "order_id = ?";
        db.delete("t_orderinfo", whereCause, new String[]{String.valueOf(id)});
    }

    /**
     * Static version of updateStatusSubStatus for callers holding only the id; the number of
     * affected rows is ignored.
     */
    public static void updateStatus(int status, int subStatus, long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("subStatus", subStatus);
        db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Writes the seconds to waitedTime. cursorToOrderInfo reads the column back as an int.
     */
    public static void updateWaitTime(long waitTimeSeconds, Long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("waitedTime", waitTimeSeconds);
        db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Stores the middle-wait seconds in midWaitStartTime, the same column that updateWait also
     * writes.
     */
    public static void updateMiddleWaitTime(long middleWaitTimeSeconds, Long orderId) {
        SqliteHelper sqliteHelper = SqliteHelper.getInstance();
        SQLiteDatabase db = sqliteHelper.openSqliteDatabase();
        ContentValues cv = new ContentValues();
        cv.put("midWaitStartTime", middleWaitTimeSeconds);
        db.update("t_orderinfo", cv, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Lists fields through budgetPay only, so freight, waypoint and errand fields don't appear.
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


    /**
     * Reads back exactly the sequence writeToParcel wrote. Each read must keep the same type and
     * position as its write.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo orderinfo = new OrderInfo();
            orderinfo.id = source.readLong();
            orderinfo.created = source.readLong();
            orderinfo.updated = source.readLong();
            orderinfo.orderNumber = source.readString();
            orderinfo.fromPlace = source.readString();
            orderinfo.toPlace = source.readString();
            orderinfo.clientName = source.readString();
            orderinfo.clientPhone = source.readString();
            orderinfo.clientLongitude = source.readDouble();
            orderinfo.clientLatitude = source.readDouble();
            orderinfo.serverTime = source.readLong();
            orderinfo.memo = source.readString();
            orderinfo.status = source.readInt();
            orderinfo.orderType = source.readString();
            orderinfo.fromSource = source.readString();
            orderinfo.shouldCash = source.readDouble();
            orderinfo.realCash = source.readDouble();
            orderinfo.driverName = source.readString();
            orderinfo.driverId = source.readLong();
            orderinfo.carNumber = source.readString();
            orderinfo.mileage = source.readDouble();
            orderinfo.waitedTime = source.readInt();
            orderinfo.travelTime = source.readInt();
            orderinfo.payType = source.readString();
            orderinfo.companyID = source.readLong();
            orderinfo.finishTime = source.readLong();
            orderinfo.subStatus = source.readInt();
            orderinfo.arriveBookTime = source.readLong();
            orderinfo.outsetTime = source.readLong();
            orderinfo.timerTapTime = source.readLong();
            orderinfo.midtimerTapTime = source.readLong();
            orderinfo.midWaitStartTime = source.readInt();
            orderinfo.drivingLng = source.readDouble();
            orderinfo.drivingLat = source.readDouble();
            orderinfo.drivingTime = source.readLong();
            orderinfo.qbFee = source.readDouble();
            orderinfo.waitFee = source.readDouble();
            orderinfo.disFee = source.readDouble();
            orderinfo.travalTimeCost = source.readDouble();
            // Each boolean was written as 1 or 0, so only 1 reads as true.
            orderinfo.fixPrice = source.readInt() == 1;
            orderinfo.orderCarType = source.readString();
            orderinfo.orderCarTypeDetail = source.readString();
            orderinfo.areaId = source.readLong();
            orderinfo.passengerId = source.readLong();
            orderinfo.truckTypeId = source.readLong();
            orderinfo.truckTypeName = source.readString();
            orderinfo.truckNumber = source.readString();
            orderinfo.flitting = source.readInt() == 1;
            orderinfo.receipt = source.readInt() == 1;
            orderinfo.receivedPay = source.readInt() == 1;
            orderinfo.arriveJingPoint = source.readInt() == 1;
            orderinfo.payMount = source.readDouble();
            orderinfo.pointNo = source.readInt();
            orderinfo.imgs = source.readString();
            orderinfo.distanceStr = source.readString();
            orderinfo.esMileage = source.readDouble();
            orderinfo.esMileagePrice = source.readDouble();
            orderinfo.esTravelTimePrice = source.readDouble();
            orderinfo.esTravelTime = source.readInt();
            orderinfo.errandValuationMethod = source.readInt()==1;


            return orderinfo;
        }

        // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}

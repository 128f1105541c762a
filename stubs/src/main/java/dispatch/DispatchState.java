/*
 * Part of the dispatch server stand-in (see DispatchServer), not the real server: the state, loaded
 * from stubs/dispatch-data.json and kept in memory, and the answer of every call of DESIGN.md
 * section 5, computed from that state and the request. Orders are kept in the JSON shape their
 * type's parser in the app reads (OrderInfo.fromDJ/saveJson, fromZC, fromHY, fromPT,
 * PaoTuiOrder.saveJson) plus a "type" key; company, area and tariff tiers are nested in on output.
 */
package dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers each named call from JSON that is read once from the data file and then kept in memory;
 * nothing is written back to the file. call is synchronized, so the server's handler threads
 * change drivers, orders and bookings one at a time. An order's progress is handled as a step from
 * NEW to FINISHED, which step and setStep translate to and from the status codes of the order's
 * type, with daijia orders also carrying a subStatus. The lookup and parameter helpers throw
 * Refusal with code -14 for an unknown driver and 1 otherwise, which the server turns into its
 * error answer. Orders leave through shape, which works on a deep copy, drops the type key and
 * nests in the company, the area and, for errands, the tariff tiers.
 */
class DispatchState {

    /** A refusal: answered as {code, data: null, message}. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // An order's progress whatever its type; each type shows it in its own status codes (tables below).
    private static final int NEW = 0, ACCEPTED = 1, ARRIVED = 2, DRIVING = 3, MID_WAIT = 4, FINISHED = 5;
    private static final int[] DAIJIA_STATUS = {1, 2, 2, 2, 2, 3};
    private static final int[] DAIJIA_SUB = {0, 1, 2, 3, 5, 4};
    private static final int[] ZHUANCHE_STATUS = {1, 2, 3, 4, 4, 5}; // zhuanche and freight (fromZC, fromHY)
    private static final int[] PAOTUI_STATUS = {1, 2, 2, 3, 3, 4};   // fromPT
    /** orderType of a grab list item (0..3), as the rush-order pushes give it. */
    private static final String[] GRAB_TYPES = {"daijia", "zhuanche", "freight", "paotui"};
    /** type of makeupOrder (0..2). */
    private static final String[] MAKEUP_TYPES = {"daijia", "zhuanche", "paotui"};
    private static final String[] DRIVER_FIELDS = {"id", "name", "realname", "username", "age", "jialing",
            "photo", "companyId", "driverJobType", "workCar", "status"};

    private final JsonObject appVersion;
    private final JsonArray areas, companies, drivers, orders, paotuiTypes, roadLines, notices;
    private final JsonArray bookings = new JsonArray();
    private int bookingSeq;

    DispatchState(File file) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        appVersion = root.getAsJsonObject("appVersion");
        areas = root.getAsJsonArray("areas");
        companies = root.getAsJsonArray("companies");
        drivers = root.getAsJsonArray("drivers");
        orders = root.getAsJsonArray("orders");
        paotuiTypes = root.getAsJsonArray("paotuiTypes");
        roadLines = root.getAsJsonArray("roadLines");
        notices = root.getAsJsonArray("notices");
    }

    /** The data of a successful answer (null for none), or a Refusal. base = "http://host:port". */
    synchronized JsonElement call(String name, Map<String, String> p, String base) {
        switch (name) {
            case "login": {
                JsonObject d = find(drivers, "phone", str(p, "phone"));
                if (d == null || !d.get("password").getAsString().equals(str(p, "password"))) {
                    throw new Refusal(1, "手机号或密码错误");
                }
                return driverInfo(d);
            }
            case "onlined": {
                JsonObject d = driver(p, "id");
                d.addProperty("status", 1);
                return driverInfo(d);
            }
            case "bindDevice": {
                driver(p, "driverID").addProperty("clientId", str(p, "userID"));
                return null;
            }
            case "getDeviceInfo": {
                JsonObject info = new JsonObject();
                p.forEach(info::addProperty);
                driver(p, "driverId").add("deviceInfo", info);
                return null;
            }
            case "getOrderInfo":
                return shape(order(p));
            case "uploadPosition": {
                JsonObject d = driver(p, "driverId");
                d.addProperty("latitude", dbl(p, "latitude"));
                d.addProperty("longitude", dbl(p, "longitude"));
                d.addProperty("locationTime", longValue(p, "locationTime"));
                d.addProperty("status", (int) longValue(p, "status"));
                return null;
            }
            case "queryGrabOrders": {
                JsonObject d = driver(p, "driverId");
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : orders) {
                    JsonObject o = e.getAsJsonObject();
                    if (driverOf(o) == 0 && step(o) == NEW && o.get("companyId").equals(d.get("companyId"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", orderId(o));
                        item.addProperty("orderNumber", get(o, "orderNumber", "orderNo"));
                        item.addProperty("serverTime", Long.parseLong(get(o, "serverTime", "startTime")));
                        item.addProperty("address", get(o, "fromPlace", "startAddress"));
                        item.addProperty("distance", Math.round(kmTo(d, o) * 10) / 10.0);
                        item.addProperty("orderType", Arrays.asList(GRAB_TYPES).indexOf(type(o)));
                        items.add(item);
                    }
                }
                items.sort(Comparator.comparingDouble(i -> i.get("distance").getAsDouble()));
                JsonArray list = new JsonArray();
                items.forEach(list::add);
                return list;
            }
            case "grabOrder": {
                JsonObject d = driver(p, "driverId");
                JsonObject o = order(p);
                if (driverOf(o) != 0 || step(o) != NEW) {
                    throw new Refusal(1, "订单已被抢走");
                }
                assign(o, d);
                setStep(o, ACCEPTED);
                return shape(o);
            }
            case "acceptOrder": {
                JsonObject o = mine(p);
                if (step(o) != NEW) {
                    throw new Refusal(1, "订单已接受或已结束");
                }
                setStep(o, ACCEPTED);
                return shape(o);
            }
            case "refuseOrder": {
                JsonObject o = mine(p);
                if (str(p, "reason").trim().isEmpty()) {
                    throw new Refusal(1, "请填写原因");
                }
                if (step(o) == FINISHED) {
                    throw new Refusal(1, "订单已完成");
                }
                assign(o, null);
                setStep(o, NEW);
                return null;
            }
            case "updateOrderStatus": {
                JsonObject o = mine(p);
                int step = step(o);
                int next;
                String action = str(p, "action");
                switch (action) {
                    case "jiedan":
                        next = step == NEW ? ACCEPTED : -1;
                        break;
                    case "arrive":
                        next = step == ACCEPTED ? ARRIVED : -1;
                        break;
                    case "wait": // at the customer, or mid-trip once driving
                        next = step == ACCEPTED || step == ARRIVED ? ARRIVED : step == DRIVING ? MID_WAIT : -1;
                        break;
                    case "drive":
                    case "run":
                        next = step >= ACCEPTED && step <= MID_WAIT ? DRIVING : -1;
                        break;
                    default:
                        throw new Refusal(1, "未知操作：" + action);
                }
                if (next < 0) {
                    throw new Refusal(1, "订单当前状态不能执行此操作");
                }
                setStep(o, next);
                return shape(o);
            }
            case "finishOrder": {
                JsonObject o = mine(p);
                if (step(o) != DRIVING && step(o) != MID_WAIT) {
                    throw new Refusal(1, "订单尚未开始行驶，不能结束");
                }
                double realCash = dbl(p, "realCash");
                o.addProperty("realCash", realCash);
                o.addProperty("payType", str(p, "payType"));
                o.addProperty("waitedTime", (int) dbl(p, "waitedTime"));
                if ("paotui".equals(type(o))) { // mileage and travelTime are the errand's estimates
                    o.addProperty("shouldPay", realCash);
                    o.addProperty("distance", dbl(p, "mileage"));
                    o.addProperty("finishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                } else {
                    o.addProperty("mileage", dbl(p, "mileage"));
                    o.addProperty("travelTime", (int) dbl(p, "travelTime"));
                    o.addProperty("finishTime", System.currentTimeMillis());
                }
                setStep(o, FINISHED);
                return null;
            }
            case "makeupOrder":
                return makeup(p);
            case "queryPaotuiTypes": {
                JsonArray list = new JsonArray();
                for (JsonElement e : paotuiTypes) {
                    if (e.getAsJsonObject().get("companyId").getAsLong() == longValue(p, "companyId")) {
                        list.add(e.deepCopy());
                    }
                }
                return list;
            }
            case "queryTurnDrivers": {
                JsonObject d = driver(p, "driverId");
                JsonObject o = order(p);
                List<JsonObject> others = new ArrayList<>();
                for (JsonElement e : drivers) {
                    JsonObject other = e.getAsJsonObject();
                    if (!other.get("id").equals(d.get("id")) && other.get("status").getAsInt() != 0) {
                        JsonObject info = driverInfo(other);
                        info.addProperty("distance", String.format(Locale.ROOT, "%.1f", kmTo(other, o)));
                        others.add(info);
                    }
                }
                others.sort(Comparator.comparingDouble(i -> Double.parseDouble(i.get("distance").getAsString())));
                JsonArray list = new JsonArray();
                others.forEach(list::add);
                return list;
            }
            case "turnOrder": {
                JsonObject o = mine(p);
                JsonObject to = find(drivers, "id", str(p, "toDriverId"));
                if (to == null || driverOf(o) == to.get("id").getAsLong()) {
                    throw new Refusal(1, "请选择其他司机");
                }
                if (to.get("status").getAsInt() == 0) {
                    throw new Refusal(1, "该司机已离线");
                }
                String isPower = str(p, "isPower");
                boolean power = "true".equals(isPower) || "1".equals(isPower);
                if (step(o) == FINISHED || step(o) != NEW && !power) {
                    throw new Refusal(1, "订单已在执行或已完成，不能转单");
                }
                assign(o, to);
                setStep(o, NEW);
                return null;
            }
            case "queryFinishedErrands": {
                long driverId = driver(p, "driverId").get("id").getAsLong();
                JsonArray list = new JsonArray();
                for (JsonElement e : orders) {
                    JsonObject o = e.getAsJsonObject();
                    if ("paotui".equals(type(o)) && driverOf(o) == driverId && step(o) == FINISHED) {
                        list.add(shape(o));
                    }
                }
                return list;
            }
            case "checkVersion": {
                longValue(p, "versionCode");
                JsonObject v = appVersion.deepCopy();
                v.addProperty("url", base + v.get("url").getAsString());
                return v;
            }
            case "queryRoadLines":
                workCarDriver(p);
                return roadLines.deepCopy();
            case "bookWorkCar": {
                JsonObject d = workCarDriver(p);
                JsonObject line = find(roadLines, "id", str(p, "roadId"));
                if (line == null) {
                    throw new Refusal(1, "线路不存在");
                }
                bookings.remove(find(bookings, "driverId", d.get("id").getAsString()));
                JsonObject booking = new JsonObject();
                booking.addProperty("id", ++bookingSeq);
                booking.add("driverId", d.get("id"));
                booking.add("roadId", line.get("id"));
                booking.addProperty("status", 0);
                booking.addProperty("statusText", "等待派车");
                booking.addProperty("bookTime", System.currentTimeMillis());
                booking.add("line", line.deepCopy());
                bookings.add(booking);
                return booking.deepCopy();
            }
            case "queryWorkCarBooking": {
                JsonObject booking = find(bookings, "driverId", driver(p, "driverId").get("id").getAsString());
                return booking == null ? null : booking.deepCopy();
            }
            case "queryNotice": {
                driver(p, "driverId");
                long page = longValue(p, "page"), limit = longValue(p, "limit");
                if (page < 0 || limit <= 0) {
                    throw new Refusal(1, "分页参数错误");
                }
                JsonArray content = new JsonArray();
                for (long i = page * limit; i < Math.min(notices.size(), (page + 1) * limit); i++) {
                    content.add(notices.get((int) i).deepCopy());
                }
                JsonObject result = new JsonObject();
                result.add("content", content);
                return result;
            }
            default:
                throw new Refusal(1, "未知接口：" + name);
        }
    }

    /** A new order of the driver's, accepted at once (the screen then opens it at its first step). */
    private JsonObject makeup(Map<String, String> p) {
        JsonObject d = driver(p, "driverId");
        int t = (int) longValue(p, "type");
        String type = t >= 0 && t < MAKEUP_TYPES.length ? MAKEUP_TYPES[t] : "";
        if (type.isEmpty() || !d.get("driverJobType").getAsString().contains(type)) {
            throw new Refusal(1, "你没有该类业务");
        }
        String phone = str(p, "phone").trim(), address = str(p, "address").trim();
        if (phone.isEmpty()) {
            throw new Refusal(1, "请输入客户联系电话");
        }
        if (address.isEmpty()) {
            throw new Refusal(1, "请输入客户预约地址");
        }
        double lat = dbl(p, "lat"), lng = dbl(p, "lng");
        String time = p.get("time");
        long when = time == null || time.isEmpty() ? System.currentTimeMillis() : longValue(p, "time");
        long id = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, orderId(e.getAsJsonObject()));
        }
        id++;
        // id, number, address, customer name and phone, start point and booking time, by type
        String[] keys = "daijia".equals(type)
                ? new String[]{"id", "orderNumber", "fromPlace", "clientName", "clientPhone", "clientLatitude", "clientLongitude", "serverTime"}
                : "zhuanche".equals(type)
                ? new String[]{"id", "orderNo", "startAddress", "passengerName", "passengerPhone", "startLat", "startLng", "serverTime"}
                : new String[]{"orderId", "orderNo", "startAddress", "passengerName", "passengerPhone", "startLat", "startLng", "startTime"};
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("companyId", d.get("companyId"));
        o.addProperty(keys[0], id);
        o.addProperty(keys[1], new String[]{"DJ", "ZC", "PT"}[t] + id);
        o.addProperty(keys[2], address);
        o.addProperty(keys[3], "");
        o.addProperty(keys[4], phone);
        o.addProperty(keys[5], lat);
        o.addProperty(keys[6], lng);
        o.addProperty(keys[7], when);
        if ("daijia".equals(type)) {
            o.addProperty("memo", "补单");
            o.addProperty("fixPrice", false);
            o.addProperty("shouldCash", 0);
        } else if ("zhuanche".equals(type)) {
            o.add("orderMemos", new JsonArray());
            o.add("carTypeId", d.get("carTypeId"));
            o.add("carTypeName", d.get("carTypeName"));
            o.addProperty("budgetPay", 0);
        } else {
            JsonObject pt = find(paotuiTypes, "id", str(p, "paotuiTypeId"));
            if (pt == null || !pt.get("companyId").equals(d.get("companyId"))) {
                throw new Refusal(1, "请选择跑腿业务分类");
            }
            String content = p.get("content"), endAddress = p.get("endAddress");
            if (content == null || content.trim().isEmpty()) {
                throw new Refusal(1, "请描述任务内容");
            }
            boolean hasEnd = endAddress != null && !endAddress.trim().isEmpty() && !p.getOrDefault("endLat", "").isEmpty();
            if (pt.get("endAddress").getAsBoolean() && !hasEnd) {
                throw new Refusal(1, "请选择" + pt.get("endHint").getAsString() + "位置");
            }
            o.add("areaId", pt.get("areaId"));
            o.addProperty("shouldPay", 0);
            o.addProperty("content", content.trim());
            o.addProperty("imgs", "");
            o.add("orderType", pt.get("typeName"));
            o.addProperty("errandValuationMethod", true);
            if (hasEnd) {
                double endLat = dbl(p, "endLat"), endLng = dbl(p, "endLng");
                double km = Math.round(km(lat, lng, endLat, endLng) * 10) / 10.0;
                o.addProperty("deliverAddress", endAddress.trim());
                o.addProperty("deliverLat", endLat);
                o.addProperty("deliverLng", endLng);
                o.addProperty("mileage", km);
                o.addProperty("distanceStr", km + "公里");
            }
        }
        assign(o, d);
        setStep(o, ACCEPTED);
        orders.add(o);
        return shape(o);
    }

    /** The order as its type's parser reads it, with its company, area and tariff tiers nested in. */
    private JsonObject shape(JsonObject order) {
        JsonObject o = order.deepCopy();
        String type = o.remove("type").getAsString();
        JsonObject company = find(companies, "id", o.get("companyId").getAsString());
        JsonElement areaId = o.has("areaId") ? o.get("areaId") : company.get("areaId");
        JsonObject area = find(areas, "id", areaId.getAsString()).deepCopy();
        if ("daijia".equals(type)) {
            JsonObject c = company.deepCopy();
            c.add("area", area);
            o.add("company", c);
            o.addProperty("orderType", "daijia"); // saveJson maps keys onto OrderInfo's fields
            if (o.has("toPlaceLatitude")) {
                o.add("endLat", o.get("toPlaceLatitude"));
                o.add("endLng", o.get("toPlaceLongitude"));
            }
        } else {
            o.add("companyName", company.get("companyName"));
            o.add("areaId", areaId);
            o.add("area", area);
            if ("paotui".equals(type)) { // PaoTuiOrder.saveJson keeps the tiers with the errand
                o.add("chargeStartTimes", area.get("chargeStartTimes").deepCopy());
            }
        }
        return o;
    }

    private static JsonObject driverInfo(JsonObject d) {
        JsonObject info = new JsonObject();
        for (String field : DRIVER_FIELDS) {
            info.add(field, d.get(field));
        }
        return info;
    }

    private JsonObject driver(Map<String, String> p, String key) {
        JsonObject d = find(drivers, "id", str(p, key));
        if (d == null) {
            throw new Refusal(-14, "司机不存在，请重新登录");
        }
        return d;
    }

    private JsonObject workCarDriver(Map<String, String> p) {
        JsonObject d = driver(p, "driverId");
        if (!d.get("workCar").getAsBoolean()) {
            throw new Refusal(1, "你没有工作车权限");
        }
        return d;
    }

    private JsonObject order(Map<String, String> p) {
        long id = longValue(p, "orderId");
        for (JsonElement e : orders) {
            if (orderId(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(1, "订单不存在");
    }

    /** The order of orderId when it is the driverId's. */
    private JsonObject mine(Map<String, String> p) {
        JsonObject d = driver(p, "driverId");
        JsonObject o = order(p);
        if (driverOf(o) != d.get("id").getAsLong()) {
            throw new Refusal(1, "该订单不属于你");
        }
        return o;
    }

    private static String type(JsonObject o) {
        return o.get("type").getAsString();
    }

    private static long orderId(JsonObject o) {
        return o.get("paotui".equals(type(o)) ? "orderId" : "id").getAsLong();
    }

    private static String driverKey(JsonObject o) {
        return "daijia".equals(type(o)) ? "driverId" : "employId";
    }

    private static long driverOf(JsonObject o) {
        JsonElement id = o.get(driverKey(o));
        return id == null || id.isJsonNull() ? 0 : id.getAsLong();
    }

    /** Gives the order to d, or to nobody when d is null. */
    private static void assign(JsonObject o, JsonObject d) {
        o.addProperty(driverKey(o), d == null ? 0 : d.get("id").getAsLong());
        if (!"daijia".equals(type(o))) {
            o.remove("employName");
            if (d != null) {
                o.add("employName", d.get("realname"));
            }
        }
    }

    private static int[] statusTable(JsonObject o) {
        String type = type(o);
        return "daijia".equals(type) ? DAIJIA_STATUS : "paotui".equals(type) ? PAOTUI_STATUS : ZHUANCHE_STATUS;
    }

    private static int step(JsonObject o) {
        int status = o.get("status").getAsInt();
        if ("daijia".equals(type(o)) && status == 2) {
            int sub = o.get("subStatus").getAsInt();
            return sub == 2 ? ARRIVED : sub == 3 || sub == 4 ? DRIVING : sub == 5 ? MID_WAIT : ACCEPTED;
        }
        int[] table = statusTable(o);
        for (int step = NEW; step <= FINISHED; step++) {
            if (table[step] == status) {
                return step;
            }
        }
        throw new IllegalStateException("status " + status + " of order " + orderId(o));
    }

    private static void setStep(JsonObject o, int step) {
        o.addProperty("status", statusTable(o)[step]);
        if ("daijia".equals(type(o))) {
            o.addProperty("subStatus", DAIJIA_SUB[step]);
        } else {
            o.remove("subStatus");
        }
    }

    /** The first of the keys the object has, as text (the types name the same thing differently). */
    private static String get(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key)) {
                return o.get(key).getAsString();
            }
        }
        return "";
    }

    private static double kmTo(JsonObject driver, JsonObject o) {
        boolean daijia = "daijia".equals(type(o));
        return km(driver.get("latitude").getAsDouble(), driver.get("longitude").getAsDouble(),
                o.get(daijia ? "clientLatitude" : "startLat").getAsDouble(),
                o.get(daijia ? "clientLongitude" : "startLng").getAsDouble());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The first object whose key has this value (compared as text). */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) {
            throw new Refusal(1, "缺少参数：" + key);
        }
        return value;
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            throw new Refusal(1, "参数错误：" + key);
        }
    }

    private static long longValue(Map<String, String> p, String key) {
        try {
            return Long.parseLong(str(p, key));
        } catch (NumberFormatException e) {
            throw new Refusal(1, "参数错误：" + key);
        }
    }
}

/*
 * Exercises OrderInfo's parsers for four order kinds: daijia JSON through saveJson, zhuanche
 * through fromZC, freight through fromHY and errands through fromPT. Each parser turns the
 * server's status into a local status and subStatus pair, and the tests check that mapping. Saved
 * orders are then queried and counted per driver. The side tables for company, tariff, waypoints
 * and errand check points are read back, partly through raw SQL via rows().
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /**
     * The %d is the id of the single charge-start time, so each save can carry a different tariff
     * id for area 9; its one distance step has id 31.
     */
    public static final String DAIJIA = "{'id':101,'orderNumber':'DJ101','fromPlace':'火车站','toPlace':'机场',"
            + "'clientName':'张三','clientPhone':'13800000000','serverTime':1700000000000,'memo':'',"
            + "'status':1,'driverId':7,'fixPrice':1,'shouldCash':0,'company':{'id':3,'abbreviation':'顺达',"
            + "'area':{'id':9,'chargeStartTimes':[{'id':%d,'startHour':6,'endHour':22,'qbPrice':10,'qbDistance':3,"
            + "'freeWaitMinutes':10,'waitPricePerMinute':0.5,'travelPricePerMinute':0.3,"
            + "'chargeStartDistances':[{'id':31,'startDistance':3,'endDistance':10,'price':2}]}]}}}";

    /**
     * Joins every column of every row as text, with commas between columns and a semicolon after
     * each row. One row 21, 9, 1, 1 gives "21,9,1,1;", and no rows give an empty string.
     * Comparisons such as qbPrice = 10 come back from SQLite as 1 when true.
     */
    static String rows(String sql) {
        Cursor c = SqliteHelper.getInstance().openSqliteDatabase().rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void daijiaJsonIsStoredWithCompanyAreaAndTariffThenUpdated() {
        // saveJson returns the stored order's id. fixPrice:1 becomes true, and the company and
        // area ids are copied from the nested objects.
        assertEquals(101L, OrderInfo.saveJson(JsonParser.parseString(String.format(DAIJIA, 21))));

        OrderInfo order = OrderInfo.findByID(101L);
        assertEquals("火车站", order.fromPlace);
        assertTrue(order.fixPrice);
        assertEquals(9, order.areaId);
        assertEquals(3, order.companyID);
        assertTrue(order.created > 0);
        // Status 1 counts as a new task only for the order's own driver, 7; driver 8 sees none.
        assertEquals(1, OrderInfo.countNewTask(7));
        assertEquals(101L, OrderInfo.queryNewTask(7).get(0).id);
        assertEquals(0, OrderInfo.queryNewTask(8).size());
        assertEquals("顺达", CompanyInfo.findByID(3).abbreviation);
        assertEquals(9, CompanyInfo.findByID(3).areaID);
        assertEquals("21,9,1,1;", rows("select id, areaId, qbPrice = 10, qbDistance = 3 from t_priceinfo"));
        assertEquals("31,21,1;", rows("select id, priceID, price = 2 from t_distancepriceinfo"));

        // 同一订单再次保存：该区域旧的收费时段被替换
        OrderInfo.saveJson(JsonParser.parseString(String.format(DAIJIA, 22)));
        assertEquals("22;", rows("select id from t_priceinfo where areaId = 9"));
        // The order row itself is updated in place, so driver 7 still has one task.
        assertEquals(1, OrderInfo.countAllTask(7));

        // Moving to status 2 takes the order out of the new-task count and into the executing
        // list, as checked below.
        order.status = 2;
        order.subStatus = 3;
        assertTrue(order.updateStatusSubStatus());
        order.qbFee = 10;
        order.disFee = 4;
        assertTrue(order.updateFee());
        // Only the first argument is checked here: it becomes the stored mileage.
        OrderInfo.updateDistance(5.5, 30.1, 120.2, 1000L, 101);
        // The seconds given here are stored as travelTime.
        OrderInfo.updateTime(600L, 101);
        OrderInfo stored = OrderInfo.findByID(101L);
        assertEquals(3, stored.subStatus);
        assertEquals(10, stored.qbFee, 0);
        assertEquals(5.5, stored.mileage, 0);
        assertEquals(600, stored.travelTime);
        assertEquals(0, OrderInfo.countNewTask(7));
        assertEquals(1, OrderInfo.findAllExcuteTask(7).size());

        assertTrue(stored.delete());
        assertNull(OrderInfo.findByID(101L));
    }

    /**
     * Builds a zhuanche order for driver 7 (employId) with the given server status and an area
     * with no charge times.
     */
    static JsonObject zhuanche(int status) {
        return JsonParser.parseString("{'id':201,'orderNo':'ZC201','startAddress':'东站','passengerName':'李四',"
                + "'passengerPhone':'139','startLat':30.1,'startLng':120.1,'serverTime':1700000000000,"
                + "'orderMemos':[{'memo':'带伞'}],'status':" + status + ",'companyId':3,'employId':7,"
                + "'carTypeId':2,'areaId':9,'carTypeName':'舒适型','budgetPay':50,'companyName':'顺达',"
                + "'area':{'id':9,'chargeStartTimes':[]}}").getAsJsonObject();
    }

    @Test
    public void zhuancheServerStatusMapsToLocalAndStoredStageIsKept() {
        // Each row is {server status, expected status, expected subStatus}. Server 3 maps to
        // status 2 with subStatus 2, and server 5 to status 3 with subStatus 0.
        int[][] expected = {{1, 1, 0}, {2, 2, 1}, {3, 2, 2}, {4, 2, 3}, {5, 3, 0}};
        for (int[] e : expected) {
            OrderInfo o = OrderInfo.fromZC(zhuanche(e[0]));
            assertEquals(e[1], o.status);
            assertEquals(e[2], o.subStatus);
        }
        assertTrue(OrderInfo.fromZC(zhuanche(3)).saveNewOrUpdateNew());
        assertEquals(1, OrderInfo.findExcuteTask(7, OrderInfo.TYPE_ZHUANCHE).size());
        // 本地已有阶段时，服务器数据不再改写 subStatus
        assertTrue(OrderInfo.fromZC(zhuanche(4)).saveNewOrUpdateNew());
        // Server status 4 would map to subStatus 3, yet the stored value stays 2 and no second row
        // is added.
        assertEquals(2, OrderInfo.findByID(201L).subStatus);
        assertEquals(1, OrderInfo.countAllTask(7));
    }

    @Test
    public void freightWithWaypointsAndMissingOptionalKeys() throws Exception {
        // The JSON has no area and no end coordinates. Server status 4 maps to status 2, subStatus
        // 3, as it does for zhuanche.
        JSONObject json = new JSONObject("{'id':301,'status':4,'orderNo':'HY301','employId':7,"
                + "'waypoints':[{'id':1,'address':'A仓','lat':30.1,'lng':120.1},{'id':2,'address':'B仓','lat':30.2,'lng':120.2}]}");
        OrderInfo order = OrderInfo.fromHY(json);
        OrderInfo.fromHY(json);
        assertEquals(2, order.status);
        assertEquals(3, order.subStatus);
        assertNull(order.area);
        // An explicit JSON null area also leaves area null.
        assertNull(OrderInfo.fromHY(new JSONObject(json.toString()).put("area", JSONObject.NULL)).area);
        assertTrue(order.saveNewOrUpdateNew());
        // Saving the order also stores both waypoints, which read back in the order given.
        assertEquals(2, WayPoint.findByOrderId(301).size());
        assertEquals("B仓", WayPoint.findByOrderId(301).get(1).address);
        OrderInfo stored = OrderInfo.findByID(301L);
        // The missing end latitude is stored as 0.
        assertEquals(0, stored.endLat, 0);
        assertEquals(OrderInfo.TYPE_FREIGHT, stored.orderType);
        assertEquals(1, OrderInfo.findExcuteTask(7, OrderInfo.TYPE_FREIGHT).size());
    }

    /**
     * Errand JSON carries its id as orderId and the amount as shouldPay, which is stored as
     * shouldCash.
     */
    static JSONObject errand(long id, int status) throws Exception {
        return new JSONObject("{'orderId':" + id + ",'status':" + status + ",'orderNo':'PT','employId':7,"
                + "'shouldPay':25.5,'startAddress':'超市','deliverAddress':'小区','errandValuationMethod':true,"
                + "'area':{'id':9,'chargeStartTimes':[]}}");
    }

    @Test
    public void errandStatusMapsToLocalWithCheckPointAndErrandQueries() throws Exception {
        OrderInfo running = OrderInfo.fromPT(errand(401, 3));
        assertEquals(2, running.status);
        assertEquals(3, running.subStatus);
        // fromPT alone records a check point for the order: unchecked here, checked for server
        // status 2. The four fromPT calls before the count leave four check points, including one
        // for an order that is never saved.
        assertEquals(0, PaoTuiCheckPoint.findByID(401).isCheck);
        assertTrue(running.saveNewOrUpdateNew());

        OrderInfo picked = OrderInfo.fromPT(errand(402, 2));
        assertEquals(2, picked.subStatus);
        assertEquals(1, PaoTuiCheckPoint.findByID(402).isCheck);

        OrderInfo done = OrderInfo.fromPT(errand(403, 4));
        assertEquals(3, done.status);
        assertEquals(6, done.subStatus);
        assertTrue(done.saveNewOrUpdateNew());
        assertTrue(OrderInfo.fromPT(errand(404, 1)).saveNewOrUpdateNew());

        // Of the three saved errands, with local statuses 2, 3 and 1, the executing query returns
        // two and the new-task query returns only the status-1 order 404.
        assertEquals(2, OrderInfo.findExePaotuiTask(7).size());
        assertEquals(404L, OrderInfo.findNewPaotuiTask(7).get(0).id);
        assertEquals(4, PaoTuiCheckPoint.findAll().size());
        OrderInfo stored = OrderInfo.findByID(401L);
        assertEquals(25.5, stored.shouldCash, 0);
        assertTrue(stored.errandValuationMethod);
        assertEquals(9, stored.areaId);
        assertTrue(stored.delete());
        assertFalse(OrderInfo.exists(401L));
        // An explicit JSON null area gives a null area here too.
        assertNull(OrderInfo.fromPT(errand(405, 1).put("area", JSONObject.NULL)).area);
    }

    @Test
    public void countsGoByStatusAndDriverDeleteKeepsStartedOrders() {
        // Six orders get ids 210 to 215, and the last belongs to driver 8. Driver 7 then has two
        // orders at status 1, one at 2, one at 3 and one at 9. The all-task count of 4 is new plus
        // executing plus finished, which leaves status 9 out.
        int[] statuses = {1, 1, 2, 3, 9, 1};
        for (int i = 0; i < statuses.length; i++) {
            OrderInfo o = OrderInfo.fromZC(zhuanche(1));
            o.id = 210 + i;
            o.status = statuses[i];
            o.driverId = i == 5 ? 8 : 7;
            assertTrue(o.saveNewOrUpdateNew());
        }
        assertEquals(2, OrderInfo.countNewTask(7));
        assertEquals(1, OrderInfo.countExcuteTask(7));
        assertEquals(1, OrderInfo.countFinishTask(7));
        assertEquals(4, OrderInfo.countAllTask(7));
        assertEquals(213L, OrderInfo.queryFinishTask(7).get(0).id);
        // Deleting by driver removes driver 7's two status-1 orders, keeps the executing and
        // finished ones, and leaves driver 8's order alone.
        OrderInfo.deleteByDriverID(7);
        assertEquals(0, OrderInfo.countNewTask(7));
        assertEquals(2, OrderInfo.countAllTask(7));
        assertEquals(1, OrderInfo.countNewTask(8));
    }
}

/*
 * Checks CalculateUtils fares for orders saved from one JSON template. The template's area has a
 * daytime tier with two distance bands and a night tier with none. store() is also used by other
 * tests to create an order booked at a chosen hour. Counters are then set through OrderInfo's
 * update methods before CalculateUtils is built from the order ID.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalculateUtilsTest {

    /** 白天 6-22 点：起步 20 元含 5 公里，5-15 公里 3 元/公里，15 公里以上 4 元/公里，免费等 10 分钟后 1 元/分钟，0.5 元/行驶分钟；夜间起步 30 元 */
    static final String ORDER = "{'id':%d,'orderNumber':'DJ1','fromPlace':'火车站','serverTime':%d,'memo':'',"
            + "'status':2,'driverId':1,'fixPrice':%b,'shouldCash':%d,'company':{'id':1,'area':{'id':1,'chargeStartTimes':["
            + "{'id':1,'startHour':6,'endHour':22,'qbPrice':20,'qbDistance':5,'freeWaitMinutes':10,'waitPricePerMinute':1,"
            + "'travelPricePerMinute':0.5,'chargeStartDistances':[{'id':1,'startDistance':5,'endDistance':15,'price':3},"
            + "{'id':2,'startDistance':15,'endDistance':9999,'price':4}]},"
            + "{'id':2,'startHour':22,'endHour':6,'qbPrice':30,'qbDistance':5,'freeWaitMinutes':10,'waitPricePerMinute':1,"
            + "'travelPricePerMinute':0.5,'chargeStartDistances':[]}]}}}";

    /**
     * serverTime is set to hour:30 in the default time zone, which selects the tier; the value
     * passed back is whatever OrderInfo.saveJson returns.
     */
    public static long store(long id, int hour, boolean fixPrice, int shouldCash) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 2, hour, 30);
        return OrderInfo.saveJson(JsonParser.parseString(String.format(ORDER, id, c.getTimeInMillis(), fixPrice, shouldCash)));
    }

    @Test
    public void fareTakesStartFeeDistanceTiersWaitAfterFreeMinutesAndDrivingMinutes() {
        store(1, 10, false, 0);
        OrderInfo.updateDistance(20, 0, 0, 0, 1);
        OrderInfo.updateWaitTime(15 * 60, 1L);
        OrderInfo.updateMiddleWaitTime(60 + 59, 1L);
        OrderInfo.updateTime(10 * 60 + 30, 1);

        CalculateUtils calc = new CalculateUtils(1);
        assertEquals(20, calc.qbCost, 0);
        // 20 km gives nothing for the first 5 km, 10 km at 3 per km in the 5-15 band (30), and 5
        // km at 4 per km above 15 (20).
        assertEquals(10 * 3 + 5 * 4, calc.disCost, 1e-9);
        assertEquals(16 - 10, calc.waitCost, 0);       // 15 + 1 整分钟等待，前 10 分钟免费
        assertEquals(10 * 0.5, calc.travalTimeCost, 0);  // 10 整分钟
        // travelSeconds keeps the full 630, while travalTimeCost counts only the 10 whole minutes.
        assertEquals(630, calc.travelSeconds);
        assertEquals(0, calc.calcuteDrive(4.9), 0);       // 起步里程内
        // 6.5 km is 1.5 km into the 3-per-km band, giving 4.5.
        assertEquals(1.5 * 3, calc.calcuteDrive(6.5), 1e-9);
    }

    @Test
    public void shortWaitIsFreeAndNightBookingsUseTheNightTier() {
        store(2, 23, false, 0);
        // 599 seconds is 9 whole minutes, under the 10 free ones.
        OrderInfo.updateWaitTime(9 * 60 + 59, 2L);

        CalculateUtils calc = new CalculateUtils(2);
        assertEquals(30, calc.qbCost, 0);
        assertEquals(0, calc.waitCost, 0);
        // The night tier has no distance bands, so even 12 km adds nothing beyond the start fee of
        // 30.
        assertEquals(0, calc.calcuteDrive(12), 0);
    }
}

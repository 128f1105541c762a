/*
 * Checks PaoTuiOrder, the stored errand order. saveJson writes the order with one price row per
 * charge-start time and one distance row per nested distance entry. Status changes then move the
 * order between the new, executing and finished queries. deletePaoTuiPriceDistancePrice clears an
 * order's price data, and a Parcel round-trips an order that has only an id.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.JsonParser;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaoTuiOrderTest {

    /**
     * Two charge-start times holding two and one empty distance entries yield two price rows and
     * three distance rows. review and errandValuationMethod, given as 1, become true;
     * errandFixPrice, given as 0, becomes false.
     */
    public static final String ERRAND = "{'orderId':501,'employId':7,'status':1,'orderNo':'PT501','review':1,"
            + "'errandFixPrice':0,'errandValuationMethod':1,'deliverLat':30.1,'startLat':30.0,'startLng':120.0,'mileage':9,"
            + "'chargeStartTimes':[{'chargeStartDistances':[{},{}]},{'chargeStartDistances':[{}]}]}";

    @Test
    public void errandJsonIsStoredWithPricesQueriedCountedUpdatedAndDeleted() {
        assertEquals(501L, PaoTuiOrder.saveJson(JsonParser.parseString(ERRAND)));
        PaoTuiOrder order = PaoTuiOrder.findByID(501L);
        assertTrue(order.review);
        assertFalse(order.errandFixPrice);
        assertTrue(order.errandValuationMethod);
        // The stored mileage reads 0 although the JSON has 9, and the save sets outsetTime.
        assertEquals(0.0, order.mileage, 0);
        assertTrue(order.outsetTime > 0);
        assertEquals(30.1, order.deliverLat, 0);
        assertEquals(2, PaoTuiPriceInfo.queryByOrderId(501).size());
        assertEquals(3, PaoTuiDistancePriceInfo.queryAll().size());
        // Distance rows are numbered 1 to 3 in order, so the third belongs to price row 2, the
        // second charge-start time.
        assertEquals(3L, PaoTuiDistancePriceInfo.queryAll().get(2).distanceId);
        assertEquals(2L, PaoTuiDistancePriceInfo.queryAll().get(2).priceID);

        // 新单列表与新单计数都看 status 1
        assertEquals(1, PaoTuiOrder.queryNewTask(7).size());
        assertEquals(1, PaoTuiOrder.countNewTask(7));
        // Status 1 counts toward the all-task count. At status 4 below, that count drops to 0
        // while the finished count is 1.
        assertEquals(1, PaoTuiOrder.countAllTask(7));

        order.status = 3;
        assertTrue(order.saveOrUpdate());
        // Status 3 puts the order in the executing list.
        assertEquals(1, PaoTuiOrder.findExcuteTask(7).size());
        assertEquals(1, PaoTuiOrder.countExcuteTask(7));
        order.status = 4;
        order.qbFee = 8;
        assertTrue(order.update());
        assertTrue(order.updateFee());
        assertTrue(PaoTuiOrder.updateTime(600L, 501));
        PaoTuiOrder.updateDistance(2.5, 30.2, 120.2, 1000L, 501);
        PaoTuiOrder stored = PaoTuiOrder.findByID(501L);
        assertEquals(8, stored.qbFee, 0);
        assertEquals(600, (int) stored.travelTime);
        assertEquals(2.5, stored.mileage, 0);
        assertEquals(1, PaoTuiOrder.queryFinishTask(7).size());
        assertEquals(1, PaoTuiOrder.countFinishTask(7));
        assertEquals(0, PaoTuiOrder.countAllTask(7));

        // Removes the order's price rows and the distance rows under them, leaving none.
        PaoTuiOrder.deletePaoTuiPriceDistancePrice(501);
        assertEquals(0, PaoTuiPriceInfo.queryByOrderId(501).size());
        assertEquals(0, PaoTuiDistancePriceInfo.queryAll().size());
        assertTrue(stored.delete());
        assertNull(PaoTuiOrder.findByID(501L));
    }

    @Test
    public void anErrandWithoutAStartPointIsParceled() {
        PaoTuiOrder order = GsonProvider.getInstance().fromJson("{'orderId':503}", PaoTuiOrder.class);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // The parcel is rewound before the written order is read back.
        parcel.setDataPosition(0);
        assertEquals(503L, PaoTuiOrder.CREATOR.createFromParcel(parcel).orderId);
        parcel.recycle();
    }

    @Test
    public void secondOrderPricesContinueIdsAndDriverDeleteKeepsStarted() {
        PaoTuiOrder.saveJson(JsonParser.parseString(ERRAND));
        // The second order's price ids continue after the first order's 1 and 2, so its first is
        // 3, and the distance rows total 6. Its status 0 keeps it out of the new-task count.
        PaoTuiOrder.saveJson(JsonParser.parseString(ERRAND.replace("501", "502").replace("'status':1", "'status':0")));
        assertEquals(3L, PaoTuiPriceInfo.queryByOrderId(502).get(0).priceId);
        assertEquals(6, PaoTuiDistancePriceInfo.queryAll().size());
        assertEquals(1, PaoTuiOrder.countNewTask(7));
        // Deleting by driver removes order 501 at status 1 and keeps order 502 at status 0.
        PaoTuiOrder.deleteByDriverID(7);
        assertNull(PaoTuiOrder.findByID(501L));
        assertEquals(502L, PaoTuiOrder.findByID(502L).orderId);
    }
}

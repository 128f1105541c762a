package com.taltanix.daijia.driver.emdaijia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emdaijia copies share the app's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    @Test
    public void jsonNotNullIsTrueOnlyForAPresentValue() {
        JsonObject json = JsonParser.parseString("{'a':'x','b':null}").getAsJsonObject();
        assertTrue(OrderInfo.JsonNotNull(json, "a"));
        assertFalse(OrderInfo.JsonNotNull(json, "b"));
        assertFalse(OrderInfo.JsonNotNull(json, "c"));
    }

    @Test
    public void copiesStoreAndFindOrders() {
        String daijia = String.format(
                com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfoTest.DAIJIA, 21);
        assertEquals(101L, OrderInfo.saveJson(JsonParser.parseString(daijia)));
        assertEquals(1, OrderInfo.countNewTask(7));
        assertEquals("DJ101", com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo.findByID(101L).orderNumber);

        assertEquals(501L, PaoTuiOrder.saveJson(JsonParser.parseString(
                com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrderTest.ERRAND)));
        assertEquals("PT501", PaoTuiOrder.findByID(501L).orderNo);
        assertEquals(1, PaoTuiOrder.queryNewTask(7).size());
    }
}

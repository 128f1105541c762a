/*
 * Checks two parsing rules of OrderInfo. JsonNotNull is true only for a key that is present with a
 * non-null value. fromHY and fromPT both leave area null when the JSON gives area as null.
 */
package com.taltanix.daijia.driver.emdaijia.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emdaijia copies of JsonNotNull and of the order parsers' area handling.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    @Test
    public void jsonNotNullIsTrueOnlyForAPresentValue() {
        // Covers all three cases: a present value, an explicit null and a missing key. Gson's
        // parser accepts the single-quoted JSON.
        JsonObject json = JsonParser.parseString("{'a':'x','b':null}").getAsJsonObject();
        assertTrue(OrderInfo.JsonNotNull(json, "a"));
        assertFalse(OrderInfo.JsonNotNull(json, "b"));
        assertFalse(OrderInfo.JsonNotNull(json, "c"));
    }

    @Test
    public void aNullAreaLeavesFreightAndErrandOrdersWithoutArea() throws Exception {
        // Both payloads carry the ids, status, orderNo and employId each parser reads, so only the
        // null area is being tested.
        assertNull(OrderInfo.fromHY(new JSONObject("{'id':301,'status':4,'orderNo':'HY301','employId':7,'area':null}")).area);
        assertNull(OrderInfo.fromPT(new JSONObject("{'orderId':401,'status':1,'orderNo':'PT','employId':7,'area':null}")).area);
    }
}

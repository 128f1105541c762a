package com.taltanix.daijia.driver.emdaijia.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emdaijia copy of JsonNotNull, mended to match the app's.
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
}

/*
 * Stores an errand with PaoTuiOrder.saveJson and reads it back with findByID. It checks that the
 * values 0 and 1 become false and true for the two pricing flags, and that countNewTask(7)
 * includes the errand. It then round-trips an errand that has only an orderId through a Parcel.
 */
package com.taltanix.daijia.driver.emdaijia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.JsonParser;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emdaijia copy of the errand store: pricing flags, new-task count and parceling.
 */
@RunWith(RobolectricTestRunner.class)
public class PaoTuiOrderTest {

    @Test
    public void storedErrandKeepsBothPricingFlagsAndCountsAsNew() {
        // employId 7 ties the errand to the driver counted below.
        PaoTuiOrder.saveJson(JsonParser.parseString("{'orderId':501,'employId':7,'status':1,"
                + "'errandFixPrice':0,'errandValuationMethod':1,'chargeStartTimes':[]}"));
        PaoTuiOrder order = PaoTuiOrder.findByID(501L);
        assertFalse(order.errandFixPrice);
        assertTrue(order.errandValuationMethod);
        assertEquals(1, PaoTuiOrder.countNewTask(7));
    }

    @Test
    public void anErrandWithoutAStartPointIsParceled() {
        PaoTuiOrder order = GsonProvider.getInstance().fromJson("{'orderId':503}", PaoTuiOrder.class);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        assertEquals(503L, PaoTuiOrder.CREATOR.createFromParcel(parcel).orderId);
        parcel.recycle();
    }
}

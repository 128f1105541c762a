/*
 * Checks that a fixed-price order keeps its stored fare while location broadcasts raise its
 * mileage and distance fee. The order is saved through CalculateUtilsTest.store and
 * CalculaterService is started for it by order ID. Two GPS readings are then broadcast on the main
 * looper before the stored order is read back.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CalculateUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculaterServiceTest {

    @Test
    public void fixedPriceOrderKeepsItsPriceWhileTheDistanceGrows() {
        // Order 3 is booked at 10:30, so the daytime tier applies, with fixPrice true and a stored
        // shouldCash of 88.
        CalculateUtilsTest.store(3, 10, true, 88);
        Intent intent = new Intent().putExtra("orderID", 3L);
        Robolectric.buildService(CalculaterService.class, intent).create().startCommand(0, 1);
        // The two readings are 0.1 degree of latitude apart, about 11.1 km, which is why mileage
        // must exceed 11 and run past the 5 km start distance so that disFee is positive.
        for (double lat : new double[]{34.70, 34.80}) {
            Location location = new Location("gps");
            location.setLatitude(lat);
            location.setLongitude(113.65);
            App.me().sendBroadcast(new Intent(LocationService.ACTION_ON_GET_LOCATION).putExtra("params_location", location));
            // Idling the main looper delivers each broadcast before the next reading is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        OrderInfo order = OrderInfo.findByID(3L);
        assertTrue(order.mileage > 11);
        assertTrue(order.disFee > 0);
        // The fare stays at the stored 88 even though a distance fee was computed.
        assertEquals(88, order.shouldCash, 0);
    }
}

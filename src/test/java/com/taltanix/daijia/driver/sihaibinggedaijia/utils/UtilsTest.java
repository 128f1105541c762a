/*
 * Unit checks for small helpers: request token hashing, turning Baidu location results into
 * Android Locations, distance and jump tests, crash handler chaining, and toasts requested from a
 * worker thread. fix() builds plain Android Locations at a fixed longitude and accuracy for the
 * conversion and distance tests.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void tokenIsMd5OfParamsInInsertionOrder() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("timestamp", "1700000000000");
        params.put("id", "7");
        assertEquals("3e91d8fa887f8821e54c38de1622fb3f", TokenUtils.getToken(params));
    }

    /**
     * Only provider, latitude, time and speed vary; longitude is 120 and accuracy 30 m in every
     * case.
     */
    static Location fix(String provider, double lat, long time, float speed) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(120.0);
        l.setAccuracy(30);
        l.setSpeed(speed);
        l.setTime(time);
        return l;
    }

    @Test
    public void baiduFixBecomesLocationWithProviderMillisAndMetresPerSecond() {
        // A round trip through BDLocation keeps provider gps, speed in m/s, accuracy, and time in
        // milliseconds.
        Location gps = EMCoordinateConvert.formatToLocation(new BDLocation(fix("gps", 30.0, 1700000000000L, 10f)));
        assertEquals("gps", gps.getProvider());
        assertEquals(10f, gps.getSpeed(), 0.01);
        assertEquals(30f, gps.getAccuracy(), 0);
        assertEquals(1700000000000L, gps.getTime());
        // A provider other than gps comes back as network.
        assertEquals("network", EMCoordinateConvert.formatToLocation(
                new BDLocation(fix("fused", 30.0, 1700000000000L, 0))).getProvider());
    }

    @Test
    public void distancesAreKilometresAndJumpsAreTooFar() {
        Location a = fix("gps", 30.00, 0, 0);
        Location b = fix("gps", 30.01, 60000, 0);
        // 0.01 degree of latitude is about 1.11 km, so getDistance returns kilometres.
        assertEquals(1.11, Utils.getDistance(a, b), 0.01);
        // 1.11 km in 60 s is about 67 km/h and passes, while the same distance in 10 s, about 400
        // km/h, is too far.
        assertFalse(Utils.isTooFar(a, b, 60000));
        assertTrue(Utils.isTooFar(a, b, 10000));
        // A latitude of 0 is rejected even with a valid longitude.
        assertFalse(Utils.isValidLocation(fix("gps", 0, 0, 0)));
    }

    @Test
    public void crashHandlerInstallsOnceAndHandsOn() {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed first so that CrashHandler has a previous handler to
        // pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            new CrashHandler(DriverApp.getInstance());
            // Built twice, the chain must still deliver the exception exactly once, so a second
            // CrashHandler does not wrap the first.
            new CrashHandler(DriverApp.getInstance());
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, seen.size());
            assertSame(crash, seen.get(0));
        } finally {
            // The process-wide default handler is restored so other tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void toastFromWorkerThreadIsShownOnMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.showMessage(DriverApp.getInstance(), "司机不存在，请重新登录"));
        worker.start();
        // join ensures the toast request was made before the main looper is idled to show it.
        worker.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("司机不存在，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}

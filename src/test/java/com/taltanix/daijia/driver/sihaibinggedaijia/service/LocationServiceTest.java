/*
 * Drives LocationService in Robolectric against a dispatch server started through AppServer. Each
 * test feeds readings through AppServer.fix, then inspects what the service broadcast, stored or
 * started. setUp saves driver 1, starts the service with ACTION_START_LOCATION and idles the main
 * looper, so the service is running before any reading arrives; tearDown stops the server. The
 * errand tests first store an errand order with a check point and read mileage back from that
 * order. The network test swaps the shadowed connectivity state and sends CONNECTIVITY_ACTION.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.LocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiCheckPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    /**
     * Start position of every reading; fix() moves north from here.
     */
    private static final double LAT = 34.7466;
    private static final double LNG = 113.6253;
    /**
     * Base time of every reading; fix() adds whole seconds to it, so the seconds argument sets the
     * time order, not the call order.
     */
    private static final long T0 = 1700000000000L;
    /**
     * One ID shared by the errand order and its check point.
     */
    private static final long ERRAND = 900;

    private DispatchServer server;
    private DriverApp app;
    private ServiceController<LocationService> controller;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        app = DriverApp.getInstance();
        // The driver must exist before the service starts; the network test later expects the
        // server's name for this driver to replace this one.
        driver(1, "王师傅");
        controller = Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION_START_LOCATION)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fixIsBroadcastStoredAndUploadedAndStopWithExitEndsTheService() {
        // While running and online, the foreground notification uses lg_launcher; the network test
        // expects dark_launcher once offline.
        assertEquals(R.drawable.lg_launcher,
                shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());
        // The first reading, at the start point with 50 m accuracy, is broadcast with its address
        // and stored as one LocationInfo row for driver 1.
        fix(LocationManager.NETWORK_PROVIDER, 0, 0, 50, 0);
        Intent got = lastBroadcast(LocationService.ACTION_ON_GET_LOCATION);
        Location location = got.getParcelableExtra("params_location");
        assertEquals(LAT, location.getLatitude(), 1e-6);
        assertEquals("无名路", got.getStringExtra("action_location_address"));
        assertEquals(1, LocationInfo.findByDriverID(1).size());

        // Storing a reading also starts UploadService; running its onHandleIntent directly is what
        // empties the driver's LocationInfo rows.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, upload).create().get().onHandleIntent(upload);
        assertTrue(LocationInfo.findByDriverID(1).isEmpty());
        // A second reading 0.1 km on and 10 s later starts no further upload.
        fix(LocationManager.NETWORK_PROVIDER, 0.1, 10, 50, 0);
        assertNull(shadowOf(app).getNextStartedService());

        // ACTION_STOP_LOCATION with exit=true makes the service stop itself rather than only stop
        // locating.
        Intent stop = new Intent(LocationService.ACTION_STOP_LOCATION).putExtra("exit", true);
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void errandMileageAccruesWhileJumpsAreDropped() {
        // errand() puts the order in the status 2 / subStatus 3 state, in which readings add to
        // its mileage.
        errand();
        fix(LocationManager.NETWORK_PROVIDER, 0, 0, 50, 0);
        fix(LocationManager.NETWORK_PROVIDER, 0.1, 10, 50, 0); // check point starts here
        fix(LocationManager.NETWORK_PROVIDER, 0.2, 20, 50, 0);
        // Only the 0.1 km from the check point at 0.1 km to the reading at 0.2 km counts; the
        // first reading only sets the start.
        assertEquals(0.1, mileage(), 0.002);
        assertEquals(2, broadcasts(LocationService.ACTION_ON_PT_DIS_CHANGE).size());

        fix(LocationManager.NETWORK_PROVIDER, 0.8, 30, 50, 0); // 216 km/h: too far
        fix(LocationManager.NETWORK_PROVIDER, 5.2, 40, 50, 0); // acceleration above 5.5 m/s²
        // 0.3 km at 50 s is 0.1 km from the last kept reading at 0.2, so mileage reaches 0.2 and a
        // third distance broadcast goes out; the two rejected jumps added nothing.
        fix(LocationManager.NETWORK_PROVIDER, 0.3, 50, 50, 0);
        assertEquals(0.2, mileage(), 0.002);
        assertEquals(3, broadcasts(LocationService.ACTION_ON_PT_DIS_CHANGE).size());
    }

    @Test
    public void coarseStandingAndOlderFixesAreHeldBackAndSmallStepsAddUp() {
        errand();
        fix(LocationManager.NETWORK_PROVIDER, 0, 0, 50, 0);
        fix(LocationManager.NETWORK_PROVIDER, 0.1, 10, 50, 0);
        fix(LocationManager.NETWORK_PROVIDER, 0.2, 20, 500, 0); // accuracy over 200 m
        fix(LocationManager.NETWORK_PROVIDER, 0.2, 5, 50, 0); // older than the last fix
        fix(LocationManager.GPS_PROVIDER, 0.2, 21, 10, 0.5f); // GPS under 1 m/s: standing
        // There is still only one distance broadcast, so none of the three rejected readings sent
        // one.
        assertEquals(1, broadcasts(LocationService.ACTION_ON_PT_DIS_CHANGE).size());

        fix(LocationManager.NETWORK_PROVIDER, 0.12, 30, 50, 0); // 0.02 km is held back
        assertEquals(0, mileage(), 1e-9);
        fix(LocationManager.NETWORK_PROVIDER, 0.14, 40, 50, 0); // 0.04 km flushes
        // Mileage goes from 0 to 0.04 in one step, covering both the held 0.02 km and the new 0.02
        // km.
        assertEquals(0.04, mileage(), 0.002);
        assertEquals(2, broadcasts(LocationService.ACTION_ON_PT_DIS_CHANGE).size());
    }

    @Test
    public void networkLossWarnsAndReconnectGoesOnlineOrEndsAnUnknownDriver() {
        // A live BaseActivity receives RECONNECTED_NET and shows the offline warning.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        network(false);
        // Losing every network type makes the service send one RECONNECTED_NET broadcast, and the
        // activity answers it with the offline dialog.
        assertEquals(1, broadcasts(BaseActivity.RECONNECTED_NET).size());
        assertEquals("当前无网络，您已处于离线状态",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.cancel(); // 返回键关掉提示，下次断网仍提示
        // After the cancel, a new RECONNECTED_NET must open a fresh dialog instead of reusing the
        // cancelled one.
        screen.get().sendBroadcast(new Intent(BaseActivity.RECONNECTED_NET));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != warning);
        // While offline, the foreground notification switches to the dark_launcher icon.
        assertEquals(R.drawable.dark_launcher,
                shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());
        screen.pause().stop().destroy();

        network(true);
        // On reconnect the driver record is fetched from the server and its name replaced; waitFor
        // is used because the server round trip finishes later.
        AppServer.waitFor(() -> "王建国".equals(app.getDriverInfo().name));
        // Driver 99 has no record on the server, so the next reconnect clears the local driver and
        // getDriverId drops to 0.
        driver(99, "无此人");
        network(true);
        AppServer.waitFor(() -> app.getDriverId() == 0);
    }

    /**
     * Saves a driver with status 1 from single-quoted JSON, which Gson reads leniently; the name
     * goes into the string unescaped, so it must not contain a quote.
     */
    private void driver(long id, String name) {
        GsonProvider.getInstance().fromJson("{'id':" + id + ",'name':'" + name + "','status':1}",
                DriverInfo.class).saveOrUpdate();
    }

    /**
     * Stores the errand for driver 1 as a PAOTUI order with status 2 and subStatus 3, plus a
     * PaoTuiCheckPoint with the same ID; mileage() reads this order back.
     */
    private static void errand() {
        OrderInfo order = new OrderInfo();
        order.id = ERRAND;
        order.driverId = 1;
        order.orderType = OrderInfo.TYPE_PAOTUI;
        order.status = 2;
        order.subStatus = 3;
        order.saveNewOrUpdateNew();
        PaoTuiCheckPoint point = new PaoTuiCheckPoint();
        point.id = ERRAND;
        point.saveOrUpdate();
    }

    private static double mileage() {
        return OrderInfo.findByID(ERRAND).mileage;
    }

    /** A fix kmNorth of the start, seconds after T0; the location client hands it on at its next scan. */
    private static void fix(String provider, double kmNorth, long seconds, float accuracy, float speed) {
        // One degree of latitude is taken as 111.195 km, so adding kmNorth / 111.195 degrees moves
        // the reading kmNorth km north; seconds become milliseconds after T0.
        AppServer.fix(provider, LAT + kmNorth / 111.195, LNG, accuracy, speed, T0 + seconds * 1000);
    }

    /**
     * Wi-Fi and mobile are both set to the same state so that going offline leaves no type
     * connected; then CONNECTIVITY_ACTION is sent by hand and the looper is idled so receivers
     * run.
     */
    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, in send order, every intent the app broadcast with this action during the whole
     * test, so the counts in the tests are cumulative.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new java.util.ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = broadcasts(action);
        // Throws if nothing was sent with the action, since index -1 is out of range.
        return sent.get(sent.size() - 1);
    }
}

/*
 * Drives SplashActivity under Robolectric against a dispatch server started before each test and
 * stopped after it. One test fills the login form through login() three times, with a blank, a
 * wrong and a right password, and checks the toast, whether the splash stays open, the driver id
 * DriverApp holds and the intent to MainActivity. The other saves a driver and an open order
 * locally before the splash is built, so the form is skipped and order id 50 travels through
 * MainActivity to OrderArriveActivity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginFormRefusesBlankAndWrongPasswordThenOpensMain() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        login(splash, "13900000001", "");
        // The blank-password toast is asserted right after the click with no wait, so it must
        // appear without a server round trip.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        login(splash, "13900000001", "000000");
        // The wrong password is answered asynchronously, so the test waits for the failure toast
        // before checking that the splash stays open and no driver id (0) was set.
        AppServer.waitFor(() -> "登录失败，请检查手机号和密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertEquals(0, DriverApp.getInstance().getDriverId());

        login(splash, "13900000001", "123456");
        AppServer.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain login must not carry the meter flag; the default false means a missing extra
        // also passes.
        assertFalse(next.getBooleanExtra("meter", false));
        assertEquals(1, DriverApp.getInstance().getDriverId());
    }

    @Test
    public void storedDriverOnTheMeterGoesStraightBackToIt() {
        // The shared Gson instance parses single-quoted JSON; this driver and the order below,
        // with driverId 1, status 2 and subStatus 3, are the saved state under which the splash is
        // expected to skip login.
        GsonProvider.getInstance().fromJson("{'id':1,'name':'王建国','status':1}", DriverInfo.class).saveOrUpdate();
        OrderInfo order = new OrderInfo();
        order.id = 50;
        order.driverId = 1;
        order.orderType = OrderInfo.TYPE_DAIJIA;
        order.status = 2;
        order.subStatus = 3;
        order.saveNewOrUpdateNew();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No click is made: the splash already finishes during setup().
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("meter", false));
        assertEquals(50, next.getLongExtra("orderID", 0));

        // MainActivity is built from the splash's own intent so it receives the meter flag and
        // order id 50 and passes them on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent meter = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderArriveActivity.class.getName(), meter.getComponent().getClassName());
        assertEquals(50, meter.getLongExtra("orderID", 0));
    }

    /**
     * Fills both fields and clicks the login button on a set-up activity; the outcome is seen only
     * through toasts, finishing and started intents.
     */
    private static void login(SplashActivity splash, String phone, String password) {
        ((EditText) splash.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) splash.findViewById(R.id.login_password)).setText(password);
        splash.findViewById(R.id.login_btn).performClick();
    }
}

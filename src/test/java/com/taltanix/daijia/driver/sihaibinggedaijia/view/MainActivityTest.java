package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.MoreFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.NearDriver;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.NotifyFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.WorkFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.LocationService;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.ExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private DispatchServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        GsonProvider.getInstance().fromJson("{'id':1,'name':'王建国','driverJobType':'daijia','status':1}",
                DriverInfo.class).saveOrUpdate();
        finished(301, 58);
        finished(302, 42.5);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsLocationShowsWorkTabAndOffersTheNewVersion() {
        Intent location = shadowOf(main).getNextStartedService();
        assertEquals(LocationService.ACTION_START_LOCATION, location.getAction());
        assertTrue(tab() instanceof WorkFragment);
        assertTrue(texts(tab().getView()).contains("已完成  2"));

        AppServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/upload/app/driver-1.1.apk"));
    }

    @Test
    public void noticeBadgeCountsUnreadAndDropsOnRead() {
        AppServer.waitFor(() -> "10".equals(main.notifyWarning.getText().toString()));
        click(R.id.notify_lay);
        assertTrue(tab() instanceof NotifyFragment);
        final ListView list = (ListView) tab().getView().findViewById(R.id.notify_list);
        AppServer.waitFor(() -> list.getAdapter().getCount() == 10);

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getLongExtra("notice", 0));
        Robolectric.buildActivity(NoticeDialogActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", main.notifyWarning.getText().toString());
    }

    @Test
    public void statisticsTotalAndExitFromTheMoreTab() {
        click(R.id.statistics_lay);
        assertEquals(2, main.currentFragment);
        assertTrue(tab() instanceof NearDriver);
        String statistics = texts(tab().getView());
        assertTrue(statistics, statistics.contains("共2单") && statistics.contains("合计100.50元"));

        click(R.id.more_lay);
        assertTrue(tab() instanceof MoreFragment);
        tab().getView().findViewById(R.id.more_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExitDialog exit = (ExitDialog) main.getSupportFragmentManager().findFragmentByTag("exit");
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(0, DriverApp.getInstance().getDriverId());
    }

    private static void finished(long id, double cash) {
        OrderInfo order = new OrderInfo();
        order.id = id;
        order.driverId = 1;
        order.orderNumber = "D" + id;
        order.orderType = OrderInfo.TYPE_DAIJIA;
        order.status = 3;
        order.saveNewOrUpdateNew();
        order.realCash = cash;
        order.realCash();
    }

    private void click(int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

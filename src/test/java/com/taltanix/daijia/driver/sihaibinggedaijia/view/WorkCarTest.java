package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.receiver.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dispatch.DispatchServer;

import static android.os.Looper.getMainLooper;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkCarTest {
    private DispatchServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        DriverInfo driver = new DriverInfo();
        driver.id = 2; // 服务器上有工作车权限的司机，本地尚未获得
        driver.name = "李卫东";
        driver.status = 1;
        driver.saveOrUpdate();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(String type) {
        Intent intent = new Intent();
        intent.putExtra("action", 10001);
        intent.putExtra("payload", ("{\"type\":\"" + type + "\"}").getBytes());
        new PushReceiver().onReceive(DriverApp.getInstance(), intent);
        shadowOf(getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private View workCarEntry() {
        LinearLayout entries = (LinearLayout) main.get().findViewById(R.id.work_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("工作车".equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        return null;
    }

    private WorkCarLine openLines() {
        push("BECOME_WORKCAR");
        workCarEntry().performClick();
        main.pause().stop();
        return next(main.get(), WorkCarLine.class);
    }

    @Test
    public void becomeWorkCarBookLineAndWait() {
        assertNull(workCarEntry());
        WorkCarLine lines = openLines();
        final ListView list = (ListView) lines.findViewById(R.id.work_line_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("火车站西广场", ((TextView) row.findViewById(R.id.start_addr)).getText().toString());
        assertEquals("新郑机场", ((TextView) row.findViewById(R.id.end_addr)).getText().toString());

        row.performClick();
        assertTrue(lines.isFinishing());
        final BookingWorkCar booking = next(lines, BookingWorkCar.class);
        final TextView line = (TextView) booking.findViewById(R.id.booking_line);
        waitFor(() -> line.length() > 0);
        assertEquals("火车站西广场 → 会展中心 → 新郑机场", line.getText().toString());

        booking.findViewById(R.id.booking_btn).performClick();
        waitFor(booking::isFinishing);
        WaitingDriverActivity waiting = next(booking, WaitingDriverActivity.class);
        final TextView status = (TextView) waiting.findViewById(R.id.waiting_status);
        waitFor(() -> "等待派车".equals(status.getText().toString()));
        assertEquals(line.getText().toString(), ((TextView) waiting.findViewById(R.id.waiting_line)).getText().toString());

        status.setText("");
        push("NEW_RUSH_ORDER_WORKCAR");
        waitFor(() -> "等待派车".equals(status.getText().toString()));
    }

    @Test
    public void workCarCancelClosesLinesAndRemovesEntry() {
        WorkCarLine lines = openLines();
        push("WORKCAR_CANCEL");
        assertTrue(lines.isFinishing());
        assertEquals("您已失去工作车权限", ShadowToast.getTextOfLatestToast());
        assertFalse(DriverApp.getInstance().getDriverInfo().workCar);
        main.restart().resume();
        assertNull(workCarEntry());
    }

    @Test
    public void refusedBookingShowsTheServersMessage() {
        Intent intent = new Intent().putExtra("roadId", 9L);
        BookingWorkCar booking = Robolectric.buildActivity(BookingWorkCar.class, intent).setup().get();
        booking.findViewById(R.id.booking_btn).performClick();
        waitFor(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(booking.isFinishing());
    }
}

/*
 * Exercises the work-car flow under Robolectric with a dispatch server per test. A locally saved
 * driver 2 starts without the 工作车 entry on MainActivity, and openLines() pushes BECOME_WORKCAR,
 * clicks the new entry and reaches WorkCarLine. One test books a line through BookingWorkCar and
 * lands on WaitingDriverActivity, another pushes WORKCAR_CANCEL to close the lines and drop the
 * entry, and a third books road 9 directly to see the refusal. Each push() is followed by idle()
 * before its effect is checked, and server replies are awaited with waitFor().
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dispatch.DispatchServer;

import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entries;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entry;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.idle;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.push;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.start;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.text;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkCarTest {
    private DispatchServer server;
    /**
     * Kept as a controller, not an activity, so tests can pause, stop and later restart
     * MainActivity and see its entries rebuilt.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        DriverInfo driver = new DriverInfo();
        driver.id = 2; // 服务器上有工作车权限的司机，本地尚未获得
        driver.name = "李卫东";
        driver.status = 1;
        driver.saveOrUpdate();
        // MainActivity is set up only after the driver is saved, so its first entry list reflects
        // driver 2 without the work-car entry.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WorkCarLine openLines() {
        // The message is handled (idle) before the entry is looked up, since the entry is added
        // only in response to it.
        push("{'type':'BECOME_WORKCAR'}");
        idle();
        entry(main.get(), "工作车").performClick();
        // Main is paused and stopped as it would be when covered, then start() is given the class
        // the click should have launched.
        main.pause().stop();
        return start(WorkCarLine.class);
    }

    @Test
    public void becomeWorkCarBookLineAndWait() {
        assertFalse(entries(main.get()).contains("工作车"));
        WorkCarLine lines = openLines();
        final ListView list = (ListView) lines.findViewById(R.id.work_line_list);
        // The lines come from the server, so the test waits for both rows before reading the
        // first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("火车站西广场", text(row, R.id.start_addr));
        assertEquals("新郑机场", text(row, R.id.end_addr));

        row.performClick();
        // Picking a row finishes the list; the booking screen fills its line label from the
        // server, hence the wait for a non-empty label.
        assertTrue(lines.isFinishing());
        final BookingWorkCar booking = start(BookingWorkCar.class);
        final TextView line = (TextView) booking.findViewById(R.id.booking_line);
        waitFor(() -> line.length() > 0);
        assertEquals("火车站西广场 → 会展中心 → 新郑机场", line.getText().toString());

        booking.findViewById(R.id.booking_btn).performClick();
        waitFor(booking::isFinishing);
        WaitingDriverActivity waiting = start(WaitingDriverActivity.class);
        final TextView status = (TextView) waiting.findViewById(R.id.waiting_status);
        waitFor(() -> "等待派车".equals(status.getText().toString()));
        // The waiting screen must show the same stop sequence the booking screen displayed.
        assertEquals(line.getText().toString(), text(waiting, R.id.waiting_line));

        // The status is blanked so the next wait proves the NEW_RUSH_ORDER_WORKCAR push set it
        // again, not the earlier text.
        status.setText("");
        push("{'type':'NEW_RUSH_ORDER_WORKCAR'}");
        idle();
        waitFor(() -> "等待派车".equals(status.getText().toString()));
    }

    @Test
    public void workCarCancelClosesLinesAndRemovesEntry() {
        WorkCarLine lines = openLines();
        push("{'type':'WORKCAR_CANCEL'}");
        idle();
        // The cancel push alone, with no user action, closes the open line list, shows the toast
        // and clears workCar on the stored driver.
        assertTrue(lines.isFinishing());
        assertEquals("您已失去工作车权限", ShadowToast.getTextOfLatestToast());
        assertFalse(DriverApp.getInstance().getDriverInfo().workCar);
        // Restarting the stopped MainActivity rebuilds its entries, which must no longer hold the
        // work-car one.
        main.restart().resume();
        assertFalse(entries(main.get()).contains("工作车"));
    }

    @Test
    public void refusedBookingShowsTheServersMessage() {
        // Road id 9 is given as a long extra; the refusal arrives asynchronously as a toast and
        // the screen must stay open.
        Intent intent = new Intent().putExtra("roadId", 9L);
        BookingWorkCar booking = Robolectric.buildActivity(BookingWorkCar.class, intent).setup().get();
        booking.findViewById(R.id.booking_btn).performClick();
        waitFor(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(booking.isFinishing());
    }
}

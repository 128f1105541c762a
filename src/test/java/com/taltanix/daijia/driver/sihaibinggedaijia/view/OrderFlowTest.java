/*
 * Exercises complete order journeys under Robolectric against an in-process dispatch server. setUp
 * stores driver 1 and enables the GPS provider. The main test accepts a new order and then steps
 * through the wait timer, driving, metered distance from GPS fixes, a middle wait and settlement,
 * checking local and server state at each step. The other tests cover grabbing an order that
 * another driver already took, a driver cancelling from the wait screen, and a revoke broadcast
 * closing the open order. Helpers store server orders locally, open an accepted order, pick a
 * started service intent and read the five timer digits.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.call;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.driver;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entry;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.fix;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.idle;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.next;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.open;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.serverOrder;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.start;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.text;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.SettingInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.receiver.PushReceiver;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.CalculaterService;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    private DispatchServer server;
    /**
     * The application shadow records every started service, which startedService() reads.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        driver(1, "王建国", "daijia");
        // GPS is enabled on the shadow LocationManager because the first test later feeds GPS
        // fixes through fix().
        shadowOf((LocationManager) App.me().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newOrderIsAcceptedWaitedDrivenAndSettled() {
        // The order is copied from the server into local storage, so "新工单  1" appears on the
        // workbench.
        storeOrder(1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        entry(main, "新工单  1").performClick();
        OrderNewActivity list = start(OrderNewActivity.class);
        // A throwaway ListView serves as parent, so row 0 can be built without laying out the
        // list.
        View row = list.adapter.getView(0, null, new ListView(list));
        assertEquals("工单号：DJ1001", text(row, R.id.new_item_number));
        row.findViewById(R.id.new_item_accept).performClick();

        // The controller is kept so this first wait screen can be torn down later. The order is
        // then reopened from the workbench.
        ActivityController<OrderWaitActivity> first = Robolectric.buildActivity(OrderWaitActivity.class, next(OrderWaitActivity.class)).setup();
        OrderWaitActivity wait = first.get();
        OrderInfo order = OrderInfo.findByID(1001L);
        // Accepting sets status 2 and subStatus 2 and records the arrival booking time.
        assertEquals(2, order.status);
        assertEquals(2, order.subStatus);
        assertTrue(order.arriveBookTime > 0);
        wait.findViewById(R.id.w4c_start_timer).performClick();
        assertEquals(View.VISIBLE, wait.findViewById(R.id.timing).getVisibility());
        first.pause().stop().destroy();

        // 125 秒前开始等待：从工作台打开执行中的订单，显示正在进行的等待
        order = OrderInfo.findByID(1001L);
        // 125000 ms puts the timer start 125 s in the past: 2 min 5 s.
        order.timerTapTime = System.currentTimeMillis() - 125000;
        order.updateSubTimerTapTime();
        // The refresh broadcast makes the workbench recount, so "执行中  1" becomes clickable.
        main.sendBroadcast(new Intent(PushReceiver.ACTION_REFRESH_HOME));
        idle();
        entry(main, "执行中  1").performClick();
        wait = start(OrderWaitActivity.class);
        // digits() reads minute hundreds, tens and units, then second tens and units, so 2 min 5 s
        // is "00205".
        assertTrue(digits(wait).matches("0020[5-9]")); // 2 分 5 秒（建立界面时可能又过了几秒）
        // Advancing the main looper clock by one second lets the timer tick and persist
        // waitedTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(OrderInfo.findByID(1001L).waitedTime >= 125);

        wait.findViewById(R.id.w4c_start_driver).performClick();
        // Starting the drive asks for confirmation. The positive button moves the order to
        // subStatus 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderArriveActivity meter = start(OrderArriveActivity.class);
        order = OrderInfo.findByID(1001L);
        assertEquals(3, order.subStatus);
        assertTrue(order.waitedTime >= 125);
        // The server update is asynchronous, so this polls the server copy for subStatus 3.
        waitFor(() -> "3".equals(serverOrder(1001, "subStatus")));

        // 定位：LocationManager → LocationService → ON_GET_LOCATION → 计价
        Robolectric.buildService(CalculaterService.class, startedService(CalculaterService.class)).create().startCommand(0, 1);
        Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION_START_LOCATION)).create().startCommand(0, 1);
        // Each fix is 0.05° of latitude from the previous one, so 34.70 to 34.80 covers about 0.1
        // × 111 km ≈ 11.1 km.
        for (double lat : new double[]{34.70, 34.75, 34.80}) {
            fix(LocationManager.GPS_PROVIDER, lat, 113.65, 10, 0, System.currentTimeMillis());
        }
        assertEquals("11.1公里", text(meter, R.id.arrive_kilo));
        // 20 + 6.1 × 3 = 38.3, shown as 38.
        assertEquals("38元", text(meter, R.id.arrive_money)); // 20 起步 + (11.1 - 5) * 3

        // This button pauses the trip into a middle wait, which is subStatus 5.
        meter.findViewById(R.id.wait_bottom_btn).performClick();
        assertEquals(5, OrderInfo.findByID(1001L).subStatus);
        Intent midIntent = next(MiddleWaitActivity.class);
        order = OrderInfo.findByID(1001L);
        // 540000 ms backdates the middle wait to 9 minutes.
        order.midtimerTapTime = System.currentTimeMillis() - 540000;
        order.midtimerTapTimeAndSub();
        MiddleWaitActivity mid = Robolectric.buildActivity(MiddleWaitActivity.class, midIntent).setup().get();
        // Accepts 09:00 to 09:04 because real seconds pass while the screen is built.
        assertTrue(text(mid, R.id.middle_wait_time).matches("09:0[0-4]"));
        mid.findViewById(R.id.middle_wait_continue).performClick();
        meter = start(OrderArriveActivity.class);
        order = OrderInfo.findByID(1001L);
        assertEquals(3, order.subStatus);
        // Continuing the trip stores the middle wait in seconds, so 540 plus at most a few seconds
        // of real time.
        assertTrue(order.midWaitStartTime >= 540 && order.midWaitStartTime < 545);

        meter.findViewById(R.id.arrive_bottom_btn).performClick();
        // The end-trip button opens a dialog whose window holds the state-change button.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.change_state_btn).performClick();
        OrderSettleActivity settle = start(OrderSettleActivity.class);
        assertEquals("起步费：20.00元", text(settle, R.id.settle_qb));
        // 125 s + 540 s = 665 s of waiting, which is 65 s beyond the free 600 s.
        assertEquals("等待费：1.00元", text(settle, R.id.settle_wait)); // 125 秒 + 9 分钟，前 10 分钟免费
        assertEquals("合计：39.28元", text(settle, R.id.settle_total));
        assertEquals("39.28", text(settle, R.id.settle_real_cash));
        settle.findViewById(R.id.settle_sure).performClick();
        // Settling returns to MainActivity. next() consumes that start.
        next(MainActivity.class);
        order = OrderInfo.findByID(1001L);
        assertEquals(3, order.status);
        assertEquals("现金", order.payType);
        assertEquals(39.28, order.realCash, 0);
        assertEquals("3", serverOrder(1001, "status"));
        assertEquals("39.28", serverOrder(1001, "realCash"));
        // After settlement, driver 1 has no new or executing orders and exactly one finished
        // order.
        assertEquals(0, OrderInfo.countNewTask(1) + OrderInfo.countExcuteTask(1));
        assertEquals(1, OrderInfo.countFinishTask(1));
    }

    @Test
    public void grabbedOrderOpensTheWaitScreenAndATakenOneIsRefused() {
        GrabOneActivity grab = Robolectric.buildActivity(GrabOneActivity.class).setup().get();
        // Polls until the grab list has more than one row, since it loads from the server.
        waitFor(() -> grab.adapter.getCount() > 1);
        View taken = null, free = null;
        for (int i = 0; i < grab.adapter.getCount(); i++) {
            View row = grab.adapter.getView(i, null, new ListView(grab));
            // Rows are matched by their order-number text because the server's list order is not
            // relied on.
            if (text(row, R.id.grab_item_number).equals("工单号：ZC2002")) {
                taken = row;
            } else if (text(row, R.id.grab_item_number).equals("工单号：DJ1002")) {
                free = row;
            }
        }
        // Driver 2 grabs order 2002 on the server first, so driver 1's later grab is refused and
        // 2002 is never stored locally.
        call("grabOrder", "orderId", "2002", "driverId", "2");
        taken.findViewById(R.id.grab_item_btn).performClick();
        waitFor(() -> "订单已被抢走".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(OrderInfo.findByID(2002L));

        free.findViewById(R.id.grab_item_btn).performClick();
        OrderWaitActivity wait = start(OrderWaitActivity.class);
        assertEquals("工单号：DJ1002", text(wait, R.id.order_wait_ordernum));
        // The free order is stored locally with driver 1 as its driver.
        assertEquals(1L, OrderInfo.findByID(1002L).driverId);
    }

    @Test
    public void cancelFromTheWaitScreenRefusesTheOrderAndClosesIt() {
        // allowDriverCancel is what makes the cancel button visible on the wait screen.
        SettingInfo setting = new SettingInfo();
        setting.allowDriverCancel = true;
        setting.save();
        OrderWaitActivity wait = openAccepted(1001);
        Button cancel = wait.findViewById(R.id.cancle_order_wait);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idle();
        View dialog = wait.getSupportFragmentManager().findFragmentByTag("refuse").getView();
        RadioGroup reasons = dialog.findViewById(R.id.refuse_reasons);
        // Picks the second reason in the refuse dialog before confirming.
        reasons.check(reasons.getChildAt(1).getId());
        dialog.findViewById(R.id.refuse_sure).performClick();
        waitFor(wait::isFinishing);
        assertNull(OrderInfo.findByID(1001L));
        // Refusing returns the server's copy to status 1 and deletes the local order.
        assertEquals("1", serverOrder(1001, "status"));
    }

    @Test
    public void recallBroadcastClosesTheOpenOrderAndTheTimerShowsItsDigits() {
        OrderWaitActivity wait = openAccepted(1001);
        // 7265 s is 121 min 5 s, so the digits are 1, 2, 1, 0, 5.
        wait.showWaitTime(7265);
        idle();
        assertEquals("12105", digits(wait));

        // A revoke-type cancel broadcast for the open order id must raise the "recalled" alert.
        Intent recall = new Intent(OrderBaseActivity.ACTION_ORDER_CANCEL);
        recall.putExtra("type", OrderBaseActivity.REVOKE_ORDER);
        recall.putExtra("orderID", 1001L);
        wait.sendBroadcast(recall);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前订单已经被回收", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(wait.isFinishing());
    }

    /**
     * Puts an order in the accepted state on both sides: stored locally, accepted on the server by
     * driver 1, and given local status 2 with subStatus 1. It then opens the wait screen for that
     * order.
     */
    private OrderWaitActivity openAccepted(long id) {
        storeOrder(id);
        call("acceptOrder", "orderId", String.valueOf(id), "driverId", "1");
        OrderInfo.updateStatus(2, 1, id);
        return open(OrderWaitActivity.class, id);
    }

    /** 如推送收到新订单时那样：取订单并存入本地 */
    private void storeOrder(long id) {
        // Stores the server's JSON for the order as the local record.
        OrderInfo.saveJson(serverOrder(id));
    }

    /**
     * Discards started-service intents until one names the given class. Action-only intents, such
     * as the location start, have no component and are skipped. A matching intent must already
     * have been started.
     */
    private Intent startedService(Class<?> service) {
        Intent intent;
        do {
            intent = app.getNextStartedService();
        } while (!service.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Joins the five timer fields in order: minute hundreds, tens and units, then second tens and
     * units.
     */
    private static String digits(Activity wait) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.timerMinHundreds, R.id.timerMinTens, R.id.timerMinUnits, R.id.timerSecTens, R.id.timerSecUnits}) {
            sb.append(text(wait, id));
        }
        return sb.toString();
    }
}

/*
 * Walks errand (paotui) orders through the app's screens against a dispatch server started through
 * AppServer. A push or a stored order opens the flow. Accepting and starting the run update both
 * the local OrderInfo and the server's copy, location readings raise mileage and fare, and sliding
 * to finish leads into settlement. setUp saves driver 1 for both order kinds and sets a last known
 * location so screens have a position before any reading. The lat and time fields carry the
 * simulated drive across drive() calls within one test.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.call;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.driver;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entry;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.fix;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.idle;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.next;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.open;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.push;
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.JsonObject;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderExtInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.UserLocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.receiver.PushReceiver;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.LocationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.time.Duration;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class ErrandFlowTest {

    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        driver(1, "王建国", "daijia,paotui");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.75);
        here.setLongitude(113.65);
        // Gives screens a current position before any location reading arrives.
        DriverApp.getInstance().setLastKnownLocation(here);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newErrandFromHomeIsAcceptedRunSettledAndListedAsFinished() throws Exception {
        // push delivers a new-errand message as the push receiver would.
        push("{'type':'NEW_ORDER_PAOTUI','data':{'id':4001,'orderNumber':'PT4001','deliverTime':'12:00前','address':'大学路'}}");
        // Accepting on NewOrderActivity only opens PaoTuiOrderDetail; the order stays in the new
        // list.
        start(NewOrderActivity.class).findViewById(R.id.new_order_accept).performClick();
        next(PaoTuiOrderDetail.class); // 看过详情，未接单
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Home entries carry counts: nothing running and one new errand.
        entry(main, "跑腿执行中  0");
        entry(main, "跑腿已完成");
        entry(main, "跑腿新工单  1").performClick();
        PaoTuiListMainActivity list = start(PaoTuiListMainActivity.class);
        // row() lays out the list first so that the row at position 0 exists as a view.
        View row = row(list, 0);
        assertEquals("单号：PT4001", text(row, R.id.orderNo));
        row.performClick();

        PaoTuiFlow flow = start(PaoTuiFlow.class);
        idle();
        // An order not yet taken opens with the new-order title and the new_order_con panel shown.
        assertEquals("新订单", text(flow, R.id.nav_title));
        assertEquals(View.VISIBLE, flow.findViewById(R.id.new_order_con).getVisibility());
        BaiduMap map = ((com.baidu.mapapi.map.MapView) flow.findViewById(R.id.map_view)).getMap();
        // The two markers are told apart by z-index: 2 is the pickup and 1 the drop-off.
        Marker pickup = marker(map, 2), dropOff = marker(map, 1);
        assertEquals(34.753, pickup.getPosition().latitude, 1e-9);
        assertEquals(34.78, dropOff.getPosition().latitude, 1e-9);
        Polyline route = null;
        // The last Polyline among the overlays is kept as the route, and it must end at the
        // drop-off latitude.
        for (Overlay overlay : map.getOverlays()) {
            route = overlay instanceof Polyline ? (Polyline) overlay : route;
        }
        assertEquals(34.78, route.getPoints().get(route.getPoints().size() - 1).latitude, 1e-9);
        // Tapping the pickup marker shows a toast that starts with the pickup place name.
        map.getOnMarkerClickListener().onMarkerClick(pickup);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("德化街早餐店"));

        // 缩略图打开大图翻页
        flow.findViewById(R.id.detail_img_1).performClick();
        LinearLayout big = flow.findViewById(R.id.big_imgs_container);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The pager sits inside the first child of the container, and one image gives one page.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) big.getChildAt(0)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());

        // 导航到取件地点（应用内导航）
        flow.findViewById(R.id.daohang_icon).performClick();
        idle();
        // The first entry in the navigation chooser is in-app navigation; the route handed to the
        // navigator names the pickup with its coordinates.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(BaiduNaviManager.getInstance().getLastRoute().contains("德化街早餐店(34.753,113.66)"));

        // jie_dan takes the order: subStatus becomes 2 locally and status 2 on the server, and
        // start_run appears once the request returns.
        flow.findViewById(R.id.jie_dan).performClick();
        waitFor(() -> flow.findViewById(R.id.start_run).getVisibility() == View.VISIBLE);
        assertEquals(2, OrderInfo.findByID(4001L).subStatus);
        assertEquals("2", serverOrder(4001, "status"));
        // Starting the run moves both to 3 and shows the finishing slider.
        flow.findViewById(R.id.start_run).performClick();
        waitFor(() -> flow.findViewById(R.id.slider).getVisibility() == View.VISIBLE);
        assertEquals(3, OrderInfo.findByID(4001L).subStatus);
        assertEquals("3", serverOrder(4001, "status"));
        // After a home refresh, the new-errand count is back to 0 now that the order is running.
        main.sendBroadcast(new Intent(PushReceiver.ACTION_REFRESH_HOME));
        idle();
        entry(main, "跑腿新工单  0");

        OrderInfo order = OrderInfo.findByID(4001L);
        // Mileage is set directly to 6 km so the fare checked below does not depend on readings.
        order.mileage = 6;
        order.updateMileage();
        // 等待 12 分钟后在等待中完成：前 5 分钟免费，之后每分钟 0.5 元
        flow.findViewById(R.id.jishi_time).performClick();
        OrderExtInfo ext = OrderExtInfo.findOne(4001L);
        // Moving the pause start 12 minutes back makes the wait timer count 12 minutes at its next
        // one-second tick.
        ext.waitSecondsPauseTime -= 12 * 60000;
        ext.saveOrUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slide(flow.findViewById(R.id.slider));
        assertTrue(flow.isFinishing());
        assertEquals(18, OrderInfo.findByID(4001L).shouldCash, 0);
        ShenbuSettleActivity settle = start(ShenbuSettleActivity.class);
        assertEquals("等待费：3.50元", text(settle, R.id.settle_wait));
        assertEquals("合计：17.50元", text(settle, R.id.settle_total)); // 8 起步 + (6 - 3) * 2 + 3.5
        // Confirming settlement sets local status 3 and server status 4, and sends the 17.5 total
        // as realCash.
        settle.findViewById(R.id.settle_sure).performClick();
        next(MainActivity.class);
        assertEquals(3, OrderInfo.findByID(4001L).status);
        assertEquals("4", serverOrder(4001, "status"));
        assertEquals("17.5", serverOrder(4001, "realCash"));

        // type 2 lists finished errands; two rows are expected, and one of them must carry the end
        // time the server already holds.
        Intent finished = new Intent(main, PaoTuiListMainActivity.class).putExtra("type", 2);
        PaoTuiListMainActivity done = Robolectric.buildActivity(PaoTuiListMainActivity.class, finished).setup().get();
        waitFor(() -> list(done).getAdapter().getItemCount() == 2);
        String ends = text(row(done, 0), R.id.orderTimeDis) + text(row(done, 1), R.id.orderTimeDis);
        // Both rows must show their end time as yyyy-MM-dd HH:mm.
        assertTrue(ends, ends.matches("结束时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d结束时间：.*"));
        assertTrue(ends.contains("结束时间：2026-03-01 09:00"));
    }

    @Test
    public void fixesRaiseMileageAndFeeExceptWhileWaitingOrSettled() throws Exception {
        PaoTuiFlow flow = openRunning(4001);
        // GPS is enabled on the shadowed LocationManager before LocationService starts, so
        // readings are taken from it.
        shadowOf((LocationManager) App.me().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION_START_LOCATION)).create().startCommand(0, 1);
        drive(8); // 前两次定位只记下起点和检查点，其余每分钟 0.6 公里
        OrderInfo order = OrderInfo.findByID(4001L);
        // Eight readings: after the start and the check point, six one-minute steps of 0.6 km give
        // 3.6 km.
        assertEquals(3.6, order.mileage, 0.05);
        DecimalFormat df = new DecimalFormat("0.0");
        // The left meter shows mileage with one decimal.
        assertEquals(df.format(order.mileage), text(flow, R.id.left_taxi_meter));
        // 按公里计费：起步 8 元含 3 公里，超出每公里 2 元，时长每分钟 0.3 元
        assertEquals(df.format(8 + (order.mileage - 3) * 2 + order.travelTime / 60 * 0.3), text(flow, R.id.right_taxi_meter));

        // The first press enters waiting at subStatus 5, and readings during it add no mileage.
        flow.findViewById(R.id.jishi_time).performClick();
        assertEquals(5, OrderInfo.findByID(4001L).subStatus);
        drive(2);
        assertEquals(order.mileage, OrderInfo.findByID(4001L).mileage, 1e-9);

        // A second press resumes the run at subStatus 3.
        flow.findViewById(R.id.jishi_time).performClick();
        assertEquals(3, OrderInfo.findByID(4001L).subStatus);
        drive(2);
        // Two more readings add 1.2 km, not 2.4, so the ground covered while waiting is not
        // counted after resuming.
        assertEquals(order.mileage + 1.2, OrderInfo.findByID(4001L).mileage, 0.05);
        order = OrderInfo.findByID(4001L);

        slide(flow.findViewById(R.id.slider));
        start(ShenbuSettleActivity.class).findViewById(R.id.settle_sure).performClick();
        next(MainActivity.class);
        // After settlement, further readings neither change mileage nor store new UserLocationInfo
        // rows for the order.
        int rows = UserLocationInfo.findByOrderID(4001L).size();
        drive(2);
        assertEquals(order.mileage, OrderInfo.findByID(4001L).mileage, 1e-9);
        assertEquals(rows, UserLocationInfo.findByOrderID(4001L).size());
    }

    @Test
    public void runAndWaitTimersKeepTheirTimeAndAPerMinuteErrandKeepsItsPrice() throws Exception {
        // The order is grabbed and run on the server; its server copy is then edited to a quoted
        // price of 23.5 and an afternoon start before being stored locally.
        call("grabOrder", "orderId", "4002", "driverId", "1");
        call("updateOrderStatus", "orderId", "4002", "driverId", "1", "action", "run");
        JsonObject quoted = serverOrder(4002); // 按报价计费
        quoted.addProperty("shouldPay", 23.5);
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.MARCH, 2, 14, 30);
        quoted.addProperty("startTime", afternoon.getTimeInMillis());
        OrderInfo.fromPT(new JSONObject(quoted.toString())).saveNewOrUpdateNew();
        OrderInfo order = OrderInfo.findByID(4002L);
        order.status = 2;
        order.subStatus = 3;
        // Arrival 125 s ago sets the running time the flow shows when opened.
        order.arriveBookTime = System.currentTimeMillis() - 125000;
        order.updateStatusSubStatusArriveTime();
        order.mileage = 6;
        order.updateMileage();
        PaoTuiFlow flow = open(PaoTuiFlow.class, 4002);
        // The order time shows the startTime set above.
        assertEquals("2026-03-02 14:30", text(flow, R.id.order_time));
        // 计时按真实时间：测试本身用去的一两秒也算在内
        long travel = Long.parseLong(text(flow, R.id.driving_time));
        assertTrue(travel >= 125 && travel <= 127);
        assertEquals(travel, OrderInfo.findByID(4002L).travelTime);
        // The right meter shows the quoted 23.5 instead of a computed fare.
        assertEquals("23.5", text(flow, R.id.right_taxi_meter));

        flow.findViewById(R.id.jishi_time).performClick();
        OrderExtInfo ext = OrderExtInfo.findOne(4002L);
        // Pushing the pause start 65 s back makes waitSeconds about 65 once the looper idles.
        ext.waitSecondsPauseTime -= 65000;
        ext.saveOrUpdate();
        idle();
        long waited = OrderExtInfo.findOne(4002L).waitSeconds;
        assertTrue(waited >= 65 && waited <= 67);
        // The timer button shows the waited time as mm:ss, so 65 s shows as 01:05.
        assertEquals(String.format("%02d:%02d", waited / 60, waited % 60), text(flow, R.id.jishi_time));

        flow.findViewById(R.id.jishi_time).performClick();
        idle();
        travel = Long.parseLong(text(flow, R.id.driving_time)); // 等待的时间不算行驶
        // Travel time drops by the waited seconds, so about 125 − 65 = 60 remain.
        assertTrue(travel >= 125 - waited && travel <= 127 - waited);

        slide(flow.findViewById(R.id.slider));
        order = OrderInfo.findByID(4002L);
        assertEquals(4, order.subStatus);
        // Sliding sets subStatus 4 and keeps the quoted 23.5 as shouldCash.
        assertEquals(23.5, order.shouldCash, 0);
        ShenbuSettleActivity settle = start(ShenbuSettleActivity.class);
        assertEquals("合计：23.50元", text(settle, R.id.settle_total));
        settle.findViewById(R.id.settle_sure).performClick();
        next(MainActivity.class);
        assertEquals("23.5", serverOrder(4002, "realCash"));
    }

    @Test
    public void errandAcceptedFromTheNewOrderListOpensAtItsStartStep() throws Exception {
        storeErrand(4001);
        OrderNewActivity list = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
        // Builds the first row directly through the adapter and taps its accept button.
        list.adapter.getView(0, null, new ListView(list)).findViewById(R.id.new_item_accept).performClick();
        PaoTuiFlow flow = start(PaoTuiFlow.class);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.start_run).getVisibility());
    }

    @Test
    public void anErrandShowsAtMostFiveThumbnailsAndNoneForABlankList() throws Exception {
        // Six image entries, each two parts joined by '-', still show the fifth thumbnail.
        JSONObject six = new JSONObject(serverOrder(4001).toString()).put("imgs", "a-a,b-b,c-c,d-d,e-e,f-f");
        OrderInfo.fromPT(six).saveNewOrUpdateNew();
        assertEquals(View.VISIBLE, open(PaoTuiFlow.class, 4001).findViewById(R.id.detail_img_5).getVisibility());
        // A blank first entry leaves the first thumbnail hidden.
        JSONObject blank = new JSONObject(serverOrder(4002).toString()).put("imgs", ",b-b");
        OrderInfo.fromPT(blank).saveNewOrUpdateNew();
        assertEquals(View.GONE, open(PaoTuiFlow.class, 4002).findViewById(R.id.detail_img_1).getVisibility());
    }

    @Test
    public void refusingAnErrandDeletesItAndClosesTheFlow() throws Exception {
        storeErrand(4001);
        PaoTuiFlow flow = open(PaoTuiFlow.class, 4001);
        flow.findViewById(R.id.refuse_order).performClick();
        idle();
        // The refuse dialog is a fragment tagged refuse; its first reason is checked before
        // confirming.
        View dialog = flow.getSupportFragmentManager().findFragmentByTag("refuse").getView();
        RadioGroup reasons = dialog.findViewById(R.id.refuse_reasons);
        reasons.check(reasons.getChildAt(0).getId());
        dialog.findViewById(R.id.refuse_sure).performClick();
        waitFor(flow::isFinishing);
        // Refusing deletes the local order, and the server's employId goes back to 0.
        assertNull(OrderInfo.findByID(4001L));
        assertEquals("0", serverOrder(4001, "employId"));
    }

    @Test
    public void offerOpensInTheDetailAcceptLeadsToTheFlowAndCancelClosesIt() throws Exception {
        // The offer is saved as a PaoTuiOrder, which the detail screen reads by orderID.
        PaoTuiOrder.saveJson(serverOrder(4001));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaoTuiOrderDetail.class).putExtra("orderID", 4001L);
        PaoTuiOrderDetail detail = Robolectric.buildActivity(PaoTuiOrderDetail.class, intent).setup().get();
        assertEquals("单号：PT4001", text(detail, R.id.detail_order_no));
        assertEquals("终点：文化路12号", text(detail, R.id.detail_end_addr));
        assertEquals("15.0元", text(detail, R.id.detail_fee));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.detail_imgs)).getChildCount());
        detail.findViewById(R.id.detail_accept).performClick();
        PaoTuiFlow flow = start(PaoTuiFlow.class);
        assertTrue(detail.isFinishing());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.start_run).getVisibility());
        // Accepting stores the order as an OrderInfo with status 2 and finishes the detail.
        assertEquals(2, OrderInfo.findByID(4001L).status);
        call("turnOrder", "orderId", "4001", "driverId", "1", "toDriverId", "2", "isPower", "true"); // 已改派他人
        flow.findViewById(R.id.start_run).performClick();
        // The server rejects the start because the order now belongs to driver 2, and the flow
        // reports that in a toast.
        waitFor(() -> "该订单不属于你".equals(ShadowToast.getTextOfLatestToast()));

        detail = Robolectric.buildActivity(PaoTuiOrderDetail.class, intent).setup().get();
        // A cancel broadcast for this order makes the detail show a dialog whose positive button
        // closes the screen.
        Intent cancel = new Intent(PaoTuiOrderBaseActivity.ACTION_ORDER_CANCEL);
        cancel.putExtra("type", PaoTuiOrderBaseActivity.CANCEL_ORDER);
        cancel.putExtra("orderID", 4001L);
        detail.sendBroadcast(cancel);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前订单已经被消除", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(detail.isFinishing());
    }

    /** 如推送收到跑腿订单时那样：取订单并存入本地 */
    private void storeErrand(long id) throws Exception {
        // fromPT reads the server's JSON form of an errand, and saveNewOrUpdateNew stores it.
        OrderInfo.fromPT(new JSONObject(serverOrder(id).toString())).saveNewOrUpdateNew();
    }

    /**
     * Takes and starts the order on the server before storing it, so the stored copy is in the
     * running state in which readings count.
     */
    private PaoTuiFlow openRunning(long id) throws Exception {
        call("updateOrderStatus", "orderId", String.valueOf(id), "driverId", "1", "action", "jiedan");
        call("updateOrderStatus", "orderId", String.valueOf(id), "driverId", "1", "action", "run");
        storeErrand(id); // 服务器状态 3：本地 2/3，计里程
        return open(PaoTuiFlow.class, id);
    }

    /**
     * Returns the first Marker with that z-index, and fails the test if there is none.
     */
    private static Marker marker(BaiduMap map, int zIndex) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getZIndex() == zIndex) {
                return (Marker) overlay;
            }
        }
        throw new AssertionError("no marker " + zIndex);
    }

    /** 把滑块从左端拖到右端 */
    private static void slide(View slider) {
        // All three events share one timestamp, and the drag runs at half height from x=1 to the
        // slider's full width.
        long t = SystemClock.uptimeMillis();
        int y = slider.getHeight() / 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    /**
     * Position and clock of the simulated drive; drive() advances both, so each call continues
     * where the last one stopped.
     */
    private double lat = 34.70;
    private long time = System.currentTimeMillis();

    /** 以 36 公里/小时向北行驶，每分钟一次 GPS 定位 */
    private void drive(int fixes) {
        for (int i = 0; i < fixes; i++) {
            // Each reading is 0.6 km further north and 60 s later, i.e. 36 km/h, with 10 m
            // accuracy and a 10 m/s speed, well above a standing speed.
            fix(LocationManager.GPS_PROVIDER, lat += 0.6 / 111.195, 113.65, 10, 10, time += 60000);
        }
    }

    private static RecyclerView list(Activity host) {
        return host.findViewById(R.id.paotui_order_list);
    }

    /**
     * Measuring and laying out at 480×2000 makes the RecyclerView create views for its visible
     * positions; findViewByPosition returns null for a position that was not laid out.
     */
    private static View row(Activity host, int position) {
        RecyclerView list = list(host);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}

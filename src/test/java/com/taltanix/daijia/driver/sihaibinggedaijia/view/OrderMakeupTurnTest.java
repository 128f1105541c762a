/*
 * Tests making up an order and transferring one under Robolectric, against an in-process dispatch
 * server. setUp fixes the driver's last known location and address. Each test stores a driver with
 * a particular list of job types. The tests check which form parts are shown, the location and
 * date pickers, the order of validation toasts, what the server records for a created order, a
 * server refusal, and how a transfer removes the order locally and reassigns it on the server. A
 * local waitFor also advances the main looper clock, so delayed deliveries such as image loads can
 * happen.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.driver;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entry;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.idle;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.next;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.serverOrder;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.start;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.wefika.horizontalpicker.HorizontalPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * 补单与转单，服务器替身在进程内
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMakeupTurnTest {

    /**
     * Kept so tearDown can stop the server started in setUp.
     */
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // This position and address are the starting point that the location picker shows.
        Location here = new Location("gps");
        here.setLatitude(34.7466);
        here.setLongitude(113.6253);
        DriverApp.getInstance().setLastKnownLocation(here);
        DriverApp.getInstance().setMyAddress("紫荆山路");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void driverWithOneJobTypeMakesUpAnOrderWithPickedPlaceAndTime() throws Exception {
        // With a single job type, the type radio group and the errand section are both hidden.
        driver(2, "司机2", "daijia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        entry(main, "补单").performClick();
        OrderMakeupActivity makeup = start(OrderMakeupActivity.class);
        assertEquals(View.GONE, makeup.radioGroup.getVisibility());
        assertEquals(View.GONE, makeup.findViewById(R.id.paotui_type_con).getVisibility());

        // 选位置：从当前位置开始，没有地址不能确定，点地图换位置，地址可改
        makeup.addressEditView.performClick();
        // Records the picker launch and returns the request made by addressEditView.
        ShadowActivity.IntentForResult pick = pick(makeup);
        ManuallyLocateActivity locate = Robolectric.buildActivity(ManuallyLocateActivity.class, pick.intent).setup().get();
        EditText address = locate.findViewById(R.id.locate_address);
        assertEquals("紫荆山路", address.getText().toString());
        // An empty address makes confirm refuse with a toast until a map point is chosen.
        address.setText("");
        locate.findViewById(R.id.locate_sure).performClick();
        assertEquals("请在地图上选择位置", ShadowToast.getTextOfLatestToast());
        ((MapView) locate.findViewById(R.id.locate_map)).getMap().tap(new LatLng(34.76, 113.66));
        idle();
        assertEquals("34.760000,113.660000", address.getText().toString());
        address.setText("二七广场");
        locate.findViewById(R.id.locate_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(locate).getResultCode());
        // The picker's result is handed back by hand, so makeup receives exactly what locate set.
        shadowOf(makeup).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(locate).getResultIntent());
        assertEquals("二七广场", makeup.addressEditView.getText().toString());

        // 选时间：明天 09:30
        makeup.dateChoicer.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tomorrow is used so the chosen time lies in the future.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The expected label is the date as yyyy-MM-dd followed by " 09:30".
        String time = TimeUtil.getTime("yyyy-MM-dd", tomorrow.getTimeInMillis()) + " 09:30";
        assertEquals(time, makeup.dateChoicer.getText().toString());

        makeup.phoneEditView.setText("13800001111");
        makeup.findViewById(R.id.makeup_create_btn).performClick();
        // Creating the order opens the wait screen for it and finishes the makeup screen.
        OrderWaitActivity wait = start(OrderWaitActivity.class);
        assertTrue(makeup.isFinishing());
        long id = wait.orderInfo.id;
        assertEquals("二七广场", OrderInfo.findByID(id).fromPlace);
        JsonObject held = serverOrder(id);
        assertEquals("工单号：DJ" + id, text(wait, R.id.order_wait_ordernum));
        assertEquals(2, held.get("driverId").getAsLong());
        assertEquals("二七广场", held.get("fromPlace").getAsString());
        assertEquals("13800001111", held.get("clientPhone").getAsString());
        assertEquals(34.76, held.get("clientLatitude").getAsDouble(), 1e-9);
        // The server stores the service time as the millisecond value of the chosen date and time.
        assertEquals(TimeUtil.parseTime("yyyy-MM-dd HH:mm", time), held.get("serverTime").getAsLong());
    }

    @Test
    public void driverWithDaijiaAndPaotuiChoosesTheTypeAndAnErrandNeedsTaskAndSecondAddress() throws Exception {
        // Two job types make the type radio group appear. No type is preselected, so the first
        // create is refused.
        driver(3, "司机3", "daijia,paotui");
        OrderMakeupActivity makeup = Robolectric.buildActivity(OrderMakeupActivity.class).setup().get();
        assertEquals(View.VISIBLE, makeup.radioGroup.getVisibility());
        HorizontalPicker picker = makeup.findViewById(R.id.cate_picker);
        // Polls until the three errand categories have loaded from the server.
        waitFor(() -> picker.getValues().length == 3);
        assertEquals("帮我买", picker.getValues()[0].toString());
        assertEquals("送达地址：", makeup.to_address_txt.getText().toString());

        // Validation is checked in order: type, then phone, then task content, then delivery
        // location. Each step fixes one field and expects the next refusal.
        create(makeup, "请选择补单类型");
        makeup.type_paotui.setChecked(true);
        assertEquals(View.VISIBLE, makeup.findViewById(R.id.paotui_type_con).getVisibility());
        assertEquals(View.VISIBLE, makeup.to_address_con.getVisibility());
        assertEquals("购买地址：", makeup.appoint_address.getText().toString());
        create(makeup, "请输入客户联系电话");
        makeup.phoneEditView.setText("13800002222");
        create(makeup, "请描述任务内容");

        // Task content is entered through a remark dialog and copied into paotui_content on
        // confirm.
        makeup.paotui_content_con.performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("买两瓶水");
        remark.findViewById(R.id.remark_sure).performClick();
        assertEquals("买两瓶水", makeup.paotui_content.getText().toString());
        create(makeup, "请选择送达地址位置");

        makeup.to_address_con.performClick();
        ShadowActivity.IntentForResult pick = pick(makeup);
        // The delivery address request uses END_CODE, which separates it from the pickup address
        // request.
        assertEquals(OrderMakeupActivity.END_CODE, pick.requestCode);
        // The result carries the lat, lng and address extras that the picker would return.
        Intent place = new Intent().putExtra("lat", 34.77).putExtra("lng", 113.65).putExtra("address", "人民路1号");
        shadowOf(makeup).receiveResult(pick.intent, Activity.RESULT_OK, place);
        makeup.findViewById(R.id.makeup_create_btn).performClick();
        // An errand order opens PaoTuiFlow, and its orderID extra identifies the created order.
        long id = next(PaoTuiFlow.class).getLongExtra("orderID", 0);
        JsonObject held = serverOrder(id);
        // The server records the creating driver, 3, as employId, and the task as content. Locally
        // the task goes to memo.
        assertEquals(3, held.get("employId").getAsLong());
        assertEquals("买两瓶水", held.get("content").getAsString());
        assertEquals("人民路1号", held.get("deliverAddress").getAsString());
        assertEquals("买两瓶水", OrderInfo.findByID(id).memo);
    }

    @Test
    public void paotuiOnlyShowsTheErrandFormAndAServerRefusalIsShown() throws Exception {
        // A driver with errands only sees the errand form directly, with no type choice.
        driver(2, "司机2", "paotui");
        OrderMakeupActivity makeup = Robolectric.buildActivity(OrderMakeupActivity.class).setup().get();
        assertEquals(View.GONE, makeup.radioGroup.getVisibility());
        assertEquals(View.VISIBLE, makeup.findViewById(R.id.paotui_type_con).getVisibility());
        assertEquals(View.VISIBLE, makeup.paotui_content_con.getVisibility());
        HorizontalPicker picker = makeup.findViewById(R.id.cate_picker);
        waitFor(() -> picker.getValues().length == 3);
        assertEquals("购买地址：", makeup.appoint_address.getText().toString());

        // 服务器上该司机只有代驾业务：补专车被拒绝，提示服务器的原因，留在本界面
        driver(2, "司机2", "daijia,zhuanche");
        // The screen is rebuilt so it reads the driver's new job types.
        makeup = Robolectric.buildActivity(OrderMakeupActivity.class).setup().get();
        assertEquals(View.GONE, makeup.findViewById(R.id.paotui_type_con).getVisibility());
        makeup.zhuanche_type.setChecked(true);
        makeup.phoneEditView.setText("13800003333");
        makeup.findViewById(R.id.makeup_create_btn).performClick();
        waitFor(() -> "你没有该类业务".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal starts no activity and stores no order for driver 2.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(makeup.isFinishing());
        assertEquals(0, OrderInfo.countAllTask(2));

        // 没有可补的业务：提示选择类型
        driver(2, "司机2", "");
        // With an empty job type list, create still asks for a type.
        create(Robolectric.buildActivity(OrderMakeupActivity.class).setup().get(), "请选择补单类型");
    }

    @Test
    public void newOrderTransferredToAnotherDriverLeavesTheListAndGoesToThem() throws Exception {
        driver(1, "司机1", "daijia,zhuanche,paotui");
        // The order is stored locally, so the new-order list has one row to transfer.
        OrderInfo.saveJson(serverOrder(1001));
        OrderNewActivity list = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
        list.adapter.getView(0, null, new ListView(list)).findViewById(R.id.new_item_turn).performClick();
        OrderTurnActivity turn = start(OrderTurnActivity.class);
        waitFor(() -> turn.adapter.getCount() == 1); // 赵明离线，不在列表里
        // 照片未到时行被复用给没有照片的司机：迟到的照片不盖住占位图
        View reused = turn.adapter.getView(0, null, new ListView(turn));
        // Binds an empty driver into the same view at position 1, so the photo later loaded for
        // row 0 must not land on it.
        turn.adapter.addDriverInfos(Collections.singletonList(new DriverInfo()));
        turn.adapter.getView(1, reused, new ListView(turn));
        View row = turn.adapter.getView(0, null, new ListView(turn));
        assertEquals("李卫东(D002)", text(row, R.id.turn_driver_name));
        ImageView photo = row.findViewById(R.id.turn_driver_photo);
        // Polls until row 0's photo arrives as a bitmap. The local waitFor advances the looper
        // clock, which the delayed delivery needs.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) reused.findViewById(R.id.turn_driver_photo)).getDrawable() instanceof BitmapDrawable);

        row.findViewById(R.id.turn_order_sure).performClick();
        // The transfer asks for confirmation before calling the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(turn::isFinishing);
        assertNull(OrderInfo.findByID(1001L));
        // After a refresh the transferred order is no longer in the local list. On the server it
        // belongs to driver 2.
        list.findViewById(R.id.new_order_refresh).performClick();
        assertEquals(0, list.adapter.getCount());
        assertEquals(2, serverOrder(1001).get("driverId").getAsLong());
    }

    /**
     * Clicks create and expects the given text as the latest toast.
     */
    private static void create(OrderMakeupActivity makeup, String refusal) {
        makeup.findViewById(R.id.makeup_create_btn).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** 打开的选位置界面及其请求码 */
    private static ShadowActivity.IntentForResult pick(Activity makeup) {
        // Consumes the started-activity entry for the picker, then reads the matching for-result
        // record with its request code.
        next(ManuallyLocateActivity.class);
        return shadowOf(makeup).getNextStartedActivityForResult();
    }

    /** 如 AppServer.waitFor，但让主线程的时钟走动（Volley 延迟送出图片） */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms sleep, about 5 s of real time. Each round advances the main
        // looper by 10 ms, so delayed posts run. The final assert fails if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}

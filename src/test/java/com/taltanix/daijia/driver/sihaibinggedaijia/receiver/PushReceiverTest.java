/*
 * Sends push messages through AppServer.push while an in-process DispatchServer answers the app's
 * requests, then checks the effects. It looks at which sound-service intents and activities start
 * and what happens to stored orders, the driver and settings. It also reads the server's in-memory
 * driver record. setUp runs in a fixed order: finish leftover activities, start the server, store
 * driver 1 with all three job types, mark the push client as bound, then drain queued service
 * intents. tearDown stops the server, and sound playback is driven by hand through the play helper
 * and the controller it keeps.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.receiver;

import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.entries;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.idle;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.next;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.open;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.push;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.start;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.text;
import static com.taltanix.daijia.driver.sihaibinggedaijia.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.AppServer;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.LocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.NoticeInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.SettingInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.WorkFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.PlayService;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.UploadService;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NewOrderActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NewWorkTips;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NoticeDialogActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderWaitActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiOrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private DispatchServer server;
    /**
     * Shadow of the application; the tests read and drain its queues of started services,
     * activities and broadcasts.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // Finishes any activity still registered with AppManager before this test builds its own
        // screens.
        AppManager.getAppManager().finishAllActivity();
        server = AppServer.start();
        DriverInfo driver = new DriverInfo();
        driver.id = 1;
        driver.name = "王建国";
        driver.companyId = 1;
        driver.driverJobType = "daijia,zhuanche,paotui";
        driver.workCar = true;
        driver.status = 1;
        // Driver id 1 is the one that every stored order and every server lookup below uses.
        driver.saveOrUpdate();
        // 推送客户端早已绑定（MainActivity 启动时不再去绑定），绑定本身见第一个测试
        App.me().getSharedPreferences().edit().putBoolean("bindDevice", true).commit();
        app = shadowOf(RuntimeEnvironment.getApplication());
        lastStartedService(); // 上一个测试留下的弹窗关闭时停止的提示音
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clientIdIsBoundAndBindingIsRetriedAfterARefusal() throws Exception {
        // Clearing the flag makes the receiver bind the client id again.
        App.me().getSharedPreferences().edit().putBoolean("bindDevice", false).commit();
        String url = App.me().getServer();
        // 服务器拒绝未知的接口：先让绑定被拒绝
        App.me().getSharedPreferences().edit().putString("server", url + "/api/v1/x").commit();
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // 每次被拒绝后接收器等一秒再绑定
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertFalse(bound());
        // Restoring the real URL lets the next retry succeed.
        App.me().getSharedPreferences().edit().putString("server", url).commit();
        waitFor(this::bound);
        // The push client id is read from the default shared-preferences file, named after the
        // package plus "_preferences".
        String cid = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).getString("push_client_id", null);
        assertEquals(cid, serverDriver(1).get("clientId").getAsString());

        // 司机退出后，下一位登录的司机绑定同一推送客户端
        DriverApp.getInstance().exit();
        GsonProvider.getInstance().fromJson("{'id':3,'name':'赵明','status':1}", DriverInfo.class).saveOrUpdate();
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Polls the server's record for driver 3 until the binding for the new driver arrives.
        waitFor(() -> serverDriver(3).has("clientId"));
        assertEquals(cid, serverDriver(3).get("clientId").getAsString());
    }

    @Test
    public void newOrderIsFetchedAlertedAndAcceptedIntoTheWaitScreen() throws Exception {
        push("{'type':'NEW_ORDER_TWO','data':{'id':1001,'orderNumber':'DJ1001','serverTime':'03-02 21:30','address':'花园路'}}");
        // The first intent started by the push asks the sound service to play beep_1.
        Intent play = app.getNextStartedService();
        assertEquals(R.raw.beep_1, play.getIntExtra("music", 0));
        MediaPlayer player = play(play);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The order details are fetched from the server asynchronously, so this waits until the
        // order is stored.
        waitFor(() -> OrderInfo.exists(1001L));

        NewOrderActivity popup = start(NewOrderActivity.class);
        assertEquals("新订单【代驾】", text(popup, R.id.new_order_title));
        assertEquals("预约地址：花园路", text(popup, R.id.new_order_address));
        popup.findViewById(R.id.new_order_accept).performClick();
        // Accepting sends the stop-play intent; feeding that intent to the same service instance
        // moves the player to END.
        Intent stop = app.getNextStartedService();
        assertEquals(PlayService.ACTION_STOP_PLAY, stop.getAction());
        sound.withIntent(stop).startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        OrderWaitActivity wait = start(OrderWaitActivity.class);
        assertEquals(1001, wait.orderInfo.id);
        assertTrue(popup.isFinishing());
        // Accepting opens the wait screen for order 1001, closes the popup and moves the order to
        // status 2.
        assertEquals(2, OrderInfo.findByID(1001L).status);
    }

    @Test
    public void refusedNewOrderIsDropped() {
        push("{'type':'NEW_ORDER_TWO','data':{'id':1001,'orderNumber':'DJ1001','serverTime':'03-02 21:30','address':'花园路'}}");
        waitFor(() -> OrderInfo.exists(1001L));
        NewOrderActivity popup = start(NewOrderActivity.class);
        popup.findViewById(R.id.new_order_refuse).performClick();
        // The refusal deletes the order asynchronously, hence the wait.
        waitFor(() -> !OrderInfo.exists(1001L));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void errandOfferIsFetchedIntoTheErrandDetail() {
        push("{'type':'NEW_ORDER_PAOTUI','data':{'id':4001,'orderNumber':'PT4001','deliverTime':'12:00前','address':'大学路'}}");
        assertEquals(R.raw.beep_1, app.getNextStartedService().getIntExtra("music", 0));
        NewOrderActivity popup = start(NewOrderActivity.class);
        assertEquals("送达时间：12:00前", text(popup, R.id.new_order_time));
        popup.findViewById(R.id.new_order_accept).performClick();
        // Accepting an errand fetches and stores the order, then opens the errand detail with
        // orderID 4001.
        Intent detail = next(PaoTuiOrderDetail.class);
        assertEquals(4001, detail.getLongExtra("orderID", 0));
        assertEquals("PT4001", PaoTuiOrder.findByID(4001L).orderNo);
        // The detail screen built from that intent does not finish at once.
        assertFalse(Robolectric.buildActivity(PaoTuiOrderDetail.class, detail).setup().get().isFinishing());
    }

    @Test
    public void rushOrdersReplaceEachOtherAndAreGrabbedOnce() {
        // Unlike the repeat push below, this one has no distance field, and it starts no activity
        // and no sound.
        push("{'type':'NEW_RUSH_ORDER_TWO','data':{'id':1002,'orderNumber':'DJ1002','serverTime':'21:30','address':'经三路'}}");
        assertNull(app.getNextStartedActivity());
        assertNull(app.getNextStartedService());

        push("{'type':'NEW_RUSH_ORDER_ERRAND','data':{'id':4002,'orderNo':'PT4002','serverTime':'12:00',"
                + "'address':'大学路','distanceStr':'2.5公里','distance':2.5}}");
        // A rush order plays beep_2 rather than the new-order beep_1.
        assertEquals(R.raw.beep_2, app.getNextStartedService().getIntExtra("music", 0));
        GrabOrderActivity errand = start(GrabOrderActivity.class);
        assertEquals("距离2.5公里", text(errand, R.id.grab_order_distance));

        push("{'type':'NEW_RUSH_ORDER_TWO','data':{'id':1002,'orderNumber':'DJ1002','serverTime':'21:30','address':'经三路','distance':'1.2'}}");
        // A newer rush order closes the open grab screen, stops the previous sound and starts a
        // new one. lastStartedService skips ahead to the newest queued intent.
        assertTrue(errand.isFinishing());
        assertEquals(PlayService.ACTION_STOP_PLAY, app.getNextStartedService().getAction());
        assertEquals(PlayService.ACTION_START_PLAY, lastStartedService().getAction());
        Intent rush = next(GrabOrderActivity.class);
        GrabOrderActivity grab = Robolectric.buildActivity(GrabOrderActivity.class, rush).setup().get();
        // GrabOrderActivity.instance refers to the screen created most recently.
        assertSame(grab, GrabOrderActivity.instance);
        assertEquals("抢单【代驾】", text(grab, R.id.grab_order_title));
        grab.findViewById(R.id.grab_order_btn).performClick();
        assertEquals(1002, next(OrderWaitActivity.class).getLongExtra("orderID", 0));
        // A successful grab opens the wait screen for order 1002 and stores subStatus 1.
        assertEquals(1, OrderInfo.findByID(1002L).subStatus);

        GrabOrderActivity again = Robolectric.buildActivity(GrabOrderActivity.class, rush).setup().get();
        again.findViewById(R.id.grab_order_btn).performClick();
        // A second grab of the same order is refused by the server, and the refusal is shown as a
        // toast.
        waitFor(() -> "订单已被抢走".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void revokedCancelledAndCompletedOrdersAreDroppedAndTheirScreensTold() {
        storeOrder(1001, OrderInfo.TYPE_DAIJIA);
        storeOrder(4001, OrderInfo.TYPE_PAOTUI);
        push("{'type':'REVOKE_ORDER','data':1001}");
        // The revoke message's data is the bare order id; the order is deleted at once and a tips
        // screen opens.
        assertFalse(OrderInfo.exists(1001L));
        NewWorkTips tips = start(NewWorkTips.class);
        assertEquals("收回通知！", text(tips, R.id.tips_title));
        assertEquals("您有工单被收回\n特此通知！", text(tips, R.id.tips_content));
        tips.findViewById(R.id.tips_ok).performClick();
        assertTrue(tips.isFinishing());

        push("{'type':'CANCEL_ORDER_ERRAND','data':{'id':4001}}");
        // An errand cancel carries the id inside an object, and the tips screen is queued with the
        // cancel title.
        assertFalse(OrderInfo.exists(4001L));
        assertEquals("销单通知！", next(NewWorkTips.class).getStringExtra("title"));

        // closedWithMessage opens a wait screen for a fresh id and returns the dialog text that
        // the close push produces.
        assertEquals("当前订单已经被消除", closedWithMessage("CANCEL_ORDER", 1002));
        assertEquals("当前订单已完工", closedWithMessage("ADMIN_COMPLETE", 1003));
    }

    @Test
    public void noticeOpensTheNoticeAndRecountsTheBadge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening MainActivity loads ten notices from the server; this waits until they are
        // stored.
        waitFor(() -> NoticeInfo.countNotice() == 10);
        // 第 13 条未读公告已存入本地（角标按本地未读数重数）
        NoticeInfo notice = new NoticeInfo();
        notice.id = 13;
        notice.saveOrUpdate();
        push("{'type':'NEW_NOTICE','data':13,'link':'','description':'新线路开通'}");
        idle();
        // The badge is recounted from local unread notices: ten loaded plus notice 13 gives 11.
        assertEquals("11", text(main, R.id.bottom_menu_notify_num));
        Intent open = next(NoticeDialogActivity.class);
        // The notice screen gets the pushed id, and the description becomes its content.
        assertEquals(13, open.getLongExtra("notice", 0));
        assertEquals("新线路开通", open.getStringExtra("content"));
    }

    @Test
    public void jobTypeAndWorkCarChangesAreStoredAndRefreshTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Driver 1 holds the paotui job type, so the home tab lists an errand row; after the push
        // sets daijia alone, that row is gone.
        assertTrue(entries(main).contains("跑腿已完成"));
        push("{'type':'JOBTYPE_CHANGE','data':{'jobType':'daijia'}}");
        assertEquals("daijia", DriverInfo.findOne().driverJobType);
        assertFalse(entries(main).contains("跑腿已完成"));

        storeOrder(1001, OrderInfo.TYPE_DAIJIA);
        push("{'type':'WORKCAR_CANCEL'}");
        idle();
        assertFalse(DriverInfo.findOne().workCar);
        // With the work car cancelled, the first home entry shows the one stored new order.
        assertEquals("新工单  1", entries(main).get(0));
    }

    @Test
    public void appSettingsAreStoredAndTheWaitScreenFollowsThem() {
        OrderWaitActivity wait = openWait(1001);
        // The driver-cancel button stays hidden while no setting allows cancelling.
        assertEquals(View.GONE, wait.findViewById(R.id.cancle_order_wait).getVisibility());
        push("{'type':'APPSETTING_CHANGE','data':{'allowDriverCancel':true}}");
        assertTrue(SettingInfo.findOne().allowDriverCancel);
        // The settings push closes the open wait screen; a wait screen opened afterwards shows the
        // button.
        assertTrue(wait.isFinishing());
        assertEquals(View.VISIBLE, openWait(1001).findViewById(R.id.cancle_order_wait).getVisibility());
    }

    @Test
    public void driverOfflineEndsTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class).putExtra("type", "daijia");
        Activity popup = Robolectric.buildActivity(NewOrderActivity.class, intent).setup().get();
        push("{'type':'DRIVER_OFFLINE'}");
        idle();
        // Going offline finishes open screens and deletes the stored driver.
        assertTrue(popup.isFinishing());
        assertNull(DriverInfo.findOne());
    }

    @Test
    public void deviceInfoAndLocationRequestsReachTheServer() {
        // Robolectric's networks have no type name, which a device always reports
        ConnectivityManager cm = (ConnectivityManager) App.me().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Names each network WIFI or MOBILE according to its type.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        push("{'type':'DEVICE_INFO'}");
        // The device-info push first broadcasts an intent whose action is WorkFragment's class
        // name, then sends device info to the server.
        assertEquals(WorkFragment.class.getName(), app.getBroadcastIntents().get(0).getAction());
        waitFor(() -> serverDriver(1).has("deviceInfo"));
        // The server's record reports the device as not rooted.
        assertEquals("false", serverDriver(1).getAsJsonObject("deviceInfo").get("root").getAsString());

        LocationInfo fix = new LocationInfo();
        fix.driverID = 1;
        fix.latitude = 34.75;
        fix.longitude = 113.62;
        fix.locationTime = System.currentTimeMillis();
        // Stores one location fix for driver 1 so that the upload has data to send.
        fix.save();
        push("{'type':'UPDATE_LOCATION'}");
        Intent upload = app.getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Running the started UploadService sends the stored fix and empties driver 1's local
        // fixes; the server record then holds its latitude.
        waitFor(() -> LocationInfo.findByDriverID(1).isEmpty());
        assertEquals(34.75, serverDriver(1).get("latitude").getAsDouble(), 1e-9);
    }

    /**
     * Controller of the PlayService that play() started; it is kept so that a later stop intent
     * reaches the same service instance.
     */
    private org.robolectric.android.controller.ServiceController<PlayService> sound;

    /** 按推送的 Intent 运行提示音服务，返回它创建的播放器 */
    private MediaPlayer play(Intent intent) {
        assertEquals(PlayService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Registers the resource URI built from the intent's music id with a 500 ms duration and
        // no preparation delay, so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + intent.getIntExtra("music", 0)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The one-element array lets the create listener hand back the player that the service
        // makes.
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        sound = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
        return created[0];
    }

    /** 订单界面打开时推送销单类消息：返回界面弹出的提示，确定后界面关闭 */
    private String closedWithMessage(String type, long id) {
        OrderWaitActivity wait = openWait(id);
        push("{'type':'" + type + "','data':" + id + "}");
        idle();
        // The close push deletes the order before the dialog is answered; tapping the positive
        // button then finishes the wait screen.
        assertFalse(OrderInfo.exists(id));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(wait.isFinishing());
        return shadowOf(dialog).getMessage().toString();
    }

    private OrderWaitActivity openWait(long id) {
        // Only an absent order is stored, as daijia at status 2 with subStatus 1, so reopening an
        // existing id keeps its data.
        if (!OrderInfo.exists(id)) {
            storeOrder(id, OrderInfo.TYPE_DAIJIA);
            OrderInfo.updateStatus(2, 1, id);
        }
        return open(OrderWaitActivity.class, id);
    }

    private static void storeOrder(long id, String type) {
        OrderInfo order = new OrderInfo();
        order.id = id;
        order.orderNumber = "NO" + id;
        order.driverId = 1;
        // Stored as a new status-1 order of the given type for driver 1.
        order.status = 1;
        order.orderType = type;
        order.saveNew();
    }

    private boolean bound() {
        return App.me().getSharedPreferences().getBoolean("bindDevice", false);
    }

    /** 服务器替身内存中的司机（替身不对外提供查询设备信息的接口） */
    private com.google.gson.JsonObject serverDriver(long id) {
        try {
            // Reads the server's private state field and then its drivers array by reflection. A
            // reflection failure or an absent id fails the test with an AssertionError.
            Field state = DispatchServer.class.getDeclaredField("state");
            state.setAccessible(true);
            Object data = state.get(server);
            Field drivers = data.getClass().getDeclaredField("drivers");
            drivers.setAccessible(true);
            for (JsonElement d : (JsonArray) drivers.get(data)) {
                if (d.getAsJsonObject().get("id").getAsLong() == id) {
                    return d.getAsJsonObject();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no driver " + id);
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains every queued started-service intent and returns the last one, or null when none
        // was queued.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            last = intent;
        }
        return last;
    }
}

/*
 * Runs the driver app's main screen under Robolectric against an in-process dispatch server. The
 * server starts before each test and stops after it. Before the activity is built, setUp stores
 * driver 1 locally along with two finished orders of 58 and 42.5. The tests then check several
 * things: a meter launch opens the meter screen only once, the location service starts and the
 * work tab shows the finished count, and the update dialog leads to a download intent. They also
 * check notice paging with the unread badge, the finished entry opening the statistics tab, and
 * exit from the more tab. Small helpers seed orders, switch tabs, find the current tab fragment
 * and flatten view text.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tearDown can stop the server that setUp started.
     */
    private DispatchServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        GsonProvider.getInstance().fromJson("{'id':1,'name':'王建国','driverJobType':'daijia','status':1}",
                DriverInfo.class).saveOrUpdate();
        // The two seeded orders are why the work tab reads "已完成  2" and the statistics show 58 +
        // 42.5 = 100.50 in total.
        finished(301, 58);
        finished(302, 42.5);
        // setup() runs create, start and resume, so the tabs and the first started service exist
        // before any test body runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMeterLaunchOpensTheMeterOnceAndAReturnStaysOnTheMainScreen() {
        // A second launch carries the meter flag and order 301, which is one of the finished
        // orders seeded in setUp.
        Intent intent = new Intent(main, MainActivity.class).putExtra("meter", true).putExtra("orderID", 301L);
        ActivityController<MainActivity> meter = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Leaving and returning to the screen must not open the meter a second time. Only the
        // launch itself should open it.
        meter.pause().stop().restart().start().resume();
        int opened = 0;
        // Drains every recorded started activity until the queue returns null, counting only those
        // whose component is OrderArriveActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened += OrderArriveActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    @Test
    public void startsLocationShowsWorkTabAndOffersTheNewVersion() {
        // The first started service must be the location start request.
        Intent location = shadowOf(main).getNextStartedService();
        assertEquals(LocationService.ACTION_START_LOCATION, location.getAction());
        assertTrue(tab() instanceof WorkFragment);
        assertTrue(texts(tab().getView()).contains("已完成  2"));

        // The version check is answered asynchronously, so this polls until the latest alert
        // dialog exists and carries the 1.1 title.
        AppServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work that the button click posted, so the download
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/upload/app/driver-1.1.apk"));
    }

    @Test
    public void noticesArePagedAndABadgeCountsUnreadAndDropsOnRead() {
        // Polls until the badge reads 10 unread, because the notices arrive from the server off
        // the main thread.
        AppServer.waitFor(() -> "10".equals(main.notifyWarning.getText().toString()));
        click(R.id.notify_lay);
        assertTrue(tab() instanceof NotifyFragment);
        final ListView list = (ListView) tab().getView().findViewById(R.id.notify_list);
        // Ten rows counts only the first page, since notices() ignores header and footer views.
        AppServer.waitFor(() -> notices(list) == 10);

        // Position getHeaderViewsCount() is the first notice row after any headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getLongExtra("notice", 0));
        // Building the dialog from the recorded intent is what reads notice 12, so the badge drops
        // from 10 to 9.
        Robolectric.buildActivity(NoticeDialogActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", main.notifyWarning.getText().toString());

        // 推送的公告在弹窗中读过（它在第二页，尚未存入本地）；翻到列表底部加载第二页
        AppServer.push("{'type':'NEW_NOTICE','data':2,'link':'','description':'上月好评最多的司机已公布。'}");
        // The intent for the pushed notice's dialog is taken from the started activities and
        // built, which reads notice 2 before it is stored locally.
        Robolectric.buildActivity(NoticeDialogActivity.class, AppServer.next(NoticeDialogActivity.class)).setup();
        // The last adapter position is the footer, which must be the "查看更多" view that loads the
        // next page.
        View more = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) more).getText().toString());
        more.performClick();
        AppServer.waitFor(() -> notices(list) == 12);
        // Header count + 10 is the first row of the second page, which is index 10 in the wrapped
        // list.
        View read = list.getAdapter().getView(list.getHeaderViewsCount() + 10, null, list);
        assertEquals("优秀司机表彰", AppServer.text(read, R.id.notify_item_title));
        assertEquals("10", main.notifyWarning.getText().toString());
        assertEquals(View.GONE, more.getVisibility()); // 没有第三页
    }

    /**
     * Counts only the wrapped adapter's rows, so headers and the "more" footer added by
     * HeaderViewListAdapter are excluded.
     */
    private static int notices(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void finishedEntryOpensTheStatisticsTabAndExitFromTheMoreTab() {
        AppServer.entry(main, "已完成  2").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 2 is the statistics tab, held in the NearDriver fragment.
        assertEquals(2, main.currentFragment);
        assertTrue(tab() instanceof NearDriver);
        String statistics = texts(tab().getView());
        // The failure message is the whole flattened text: 2 orders and 58 + 42.5 = 100.50.
        assertTrue(statistics, statistics.contains("共2单") && statistics.contains("合计100.50元"));

        click(R.id.more_lay);
        assertTrue(tab() instanceof MoreFragment);
        tab().getView().findViewById(R.id.more_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit confirmation is a dialog fragment looked up by its "exit" tag.
        ExitDialog exit = (ExitDialog) main.getSupportFragmentManager().findFragmentByTag("exit");
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming exit finishes the activity and resets the app's driver id to 0.
        assertEquals(0, DriverApp.getInstance().getDriverId());
    }

    /**
     * Stores a finished order (status 3) for driver 1. The cash is assigned after the first save
     * and is written separately by realCash().
     */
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
        // Idling lets the fragment transaction posted by the click complete before tab() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * Walks the tree depth-first. A TextView, including subclasses such as Button, gives its text
     * plus a newline and is not descended into. Other non-group views give nothing. For example, a
     * layout holding "A" and a child group holding "B" yields "A\nB\n".
     */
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

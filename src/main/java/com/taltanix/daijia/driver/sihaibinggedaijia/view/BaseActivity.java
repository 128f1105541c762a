/*
 * Shared base activity that registers four permission-protected broadcast receivers while visible,
 * reacts to their intents, and handles the back key for its subclasses. onCreate applies the slide
 * transition, adds the activity to AppManager and stores the DriverApp instance in the static mApp
 * field; onDestroy removes the activity from AppManager again. Receivers are created and
 * registered in onStart and unregistered in onStop, so they only receive broadcasts between those
 * two callbacks. Each receiver answers one action constant: a restart prompt, a single offline
 * dialog guarded by the show flag, a forwarded notice screen, or a forced-offline toast followed
 * by mApp.exit().
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CrashHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.ExitDialog;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("CommitPrefEdits")
public class BaseActivity extends FragmentActivity {
    /**
     * Each action string is matched by one receiver below, and every registration passes
     * BROADCAST_PERMISSION, so a sender must hold that permission for delivery.
     */
    public static final String RECONNECTED_GETUI = "com.taltanix.daijia.driver.sihaibinggedaijia.view.RECONNECTED_GETUI";
    public static final String RECONNECTED_NET = "com.taltanix.daijia.driver.sihaibinggedaijia.view.RECONNECTED_NET";
    public static final String NEW_NOTICE_READ = "com.taltanix.daijia.driver.sihaibinggedaijia.view.NEW_NOTICE_READ";
    public static final String DRIVER_OFFLINE = "com.taltanix.daijia.driver.sihaibinggedaijia.view.DRIVER_OFFLINE";
    /**
     * 本应用签名的权限：只有本应用能向这些接收器发广播
     */
    public static final String BROADCAST_PERMISSION = "com.taltanix.daijia.driver.sihaibinggedaijia.permission.BROADCAST";
    /**
     * Static, so it is shared by every subclass instance; it is reassigned to the same DriverApp
     * instance on each onCreate and read by OffLineReceiver.
     */
    protected static DriverApp mApp;

    /**
     * Set by a back press and cleared 500 ms later on the Timer thread, hence volatile.
     */
    private volatile boolean isExit = false;
    /**
     * Set by the timer once a back press's 500 ms window has passed and never cleared, so after
     * that any back press outside a window finishes the activity.
     */
    private volatile boolean quit = false;
    /**
     * True while the no-network dialog is on screen, so repeated RECONNECTED_NET broadcasts do not
     * stack dialogs.
     */
    private boolean show = false;
    protected GetuiBroadcastReceiver getuiBroadcastReceiver;
    protected NetBroadcastReceiver netBroadcastReceiver;
    protected NewNoticeReceiver newNoticeRecriver;
    protected OffLineReceiver offLineReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        AppManager.getAppManager().addActivity(this);
        mApp = DriverApp.getInstance();
        new CrashHandler(mApp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver instance is made on each start, and onStop must unregister exactly
        // these, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getuiBroadcastReceiver = new GetuiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(RECONNECTED_GETUI);
        registerReceiver(getuiBroadcastReceiver, intentFilter, BROADCAST_PERMISSION, null);
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter netFilter = new IntentFilter(RECONNECTED_NET);
        registerReceiver(netBroadcastReceiver, netFilter, BROADCAST_PERMISSION, null);
        newNoticeRecriver = new NewNoticeReceiver();
        IntentFilter filter = new IntentFilter(NEW_NOTICE_READ);
        registerReceiver(newNoticeRecriver, filter, BROADCAST_PERMISSION, null);
        offLineReceiver = new OffLineReceiver();
        IntentFilter offLineFilter = new IntentFilter(DRIVER_OFFLINE);
        registerReceiver(offLineReceiver, offLineFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an initial back press (repeat count 0) returns true; any other key returns false
        // and is not passed to super.onKeyDown.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            flag = true;
            // Trace: a press at 0 ms sets isExit and schedules the timer, a second press before
            // 500 ms shows ExitDialog, and after 500 ms isExit is false and quit is true, so the
            // next press finishes the activity.
            if (!isExit) {
                isExit = true;
                Timer tExit = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        isExit = false;
                        quit = true;
                        // Cancelling its own Timer ends that timer's thread after this single run.
                        tExit.cancel();
                    }
                };
                tExit.schedule(task, 500);
                // Read right after scheduling, so it reflects an earlier timer run, not the one
                // just scheduled.
                if (quit) {
                    finish();
                }
            } else {
                ExitDialog exitDialog = new ExitDialog();
                exitDialog.show(getSupportFragmentManager(), "exit");
            }
        }
        return flag;
    }

    @Override
    protected void onStop() {
        unregisterReceiver(getuiBroadcastReceiver);
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(newNoticeRecriver);
        unregisterReceiver(offLineReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity call made in onCreate.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    class GetuiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The positive button restarts the app through Utils.restartApplication with this
            // activity, while the negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("已检测到您手机异常，可能会不能及时收到订单，请重启软件或关闭手机安全软件！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.restartApplication(BaseActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is reset both on cancel and on the OK button, so the dialog can appear
            // again after either.
            if (!show) {
                show = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("当前无网络，您已处于离线状态");
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        show = false;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        show = false;
                    }
                }).show();
            }
        }
    }

    class NewNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing noticeId yields 0, and a missing link or content stays null; all three are
            // forwarded, with the id under the key "notice".
            Long noticeid = intent.getLongExtra("noticeId", 0);
            String link = intent.getStringExtra("link");
            String content = intent.getStringExtra("content");
            Intent it = new Intent();
            it.setClass(BaseActivity.this, NoticeDialogActivity.class);
            it.putExtra("notice", noticeid);
            it.putExtra("link", link);
            it.putExtra("content", content);
            startActivity(it);
        }
    }

    class OffLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast is shown before mApp.exit(), using this activity as context.
            ToastUtil.showMessage(BaseActivity.this,"你已被强制下线");
            mApp.exit();
        }
    }

    /**
     * Closes this activity; the View argument is not used.
     */
    public void backAction(View v) {
        finish();
    }
}

/*
 * Base activity for the driver screens. onCreate adds the activity to AppManager and sets the
 * shared DriverApp, and onDestroy removes it again. onStart registers four permission-guarded
 * receivers, which onStop unregisters. Each receiver reacts to one app broadcast by showing a
 * dialog, opening the notice screen, or calling the app's exit, while onKeyDown turns back presses
 * into an exit prompt.
 */
package com.taltanix.daijia.driver.emdaijia.view;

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
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NoticeDialogActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("CommitPrefEdits")
public class BaseActivity extends FragmentActivity {

	public final static String RECONNECTED_NET = "com.taltanix.daijia.driver.emdaijia.view.RECONNECTED_NET";
	public final static String DRIVER_OFFLINE = "com.taltanix.daijia.driver.emdaijia.view.DRIVER_OFFLINE";
	// 本应用签名的权限：只有本应用能向这些接收器发广播
	public final static String BROADCAST_PERMISSION = "com.taltanix.daijia.driver.sihaibinggedaijia.permission.BROADCAST";
	/**
	 * Set by a back press and cleared by the timer 500 ms later; a second press while it is set
	 * opens the exit dialog.
	 */
	private volatile boolean isExit = false;
	/**
	 * Set when a back-press timer fires and never cleared in this class, so once it is true a
	 * later first back press finishes the activity.
	 */
	private volatile boolean quit = false;
	public final static String NEW_NOTICE_READ = "com.taltanix.daijia.driver.emdaijia.view.NEW_NOTICE_READ";
	/**
	 * Keeps no-network dialogs from stacking; it is cleared only when the user taps OK.
	 */
	private boolean show = false;

	protected GetuiBroadcastReceiver getuiBroadcastReceiver;// 重新连接getui
	protected NetBroadcastReceiver netBroadcastReceiver; // 网络改变
	protected NewNoticeReceiver newNoticeRecriver;// 是否有新公告
	protected OffLineReceiver offLineReceiver;// 设备登陆逼线

	public final static String RECONNECTED_GETUI = "com.taltanix.daijia.driver.emdaijia.view.RECONNECTED_GETUI";// 连接getui

	/**
	 * Static, so every instance of every subclass shares it; each onCreate reassigns it from
	 * DriverApp.getInstance().
	 */
	protected static DriverApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 开启窗口的动画
		overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);

		// onDestroy must remove this same instance so AppManager's list keeps matching the live
		// activities.
		AppManager.getAppManager().addActivity(this);

		mApp = DriverApp.getInstance();
		 // The handler is built with the application object and no reference to it is kept here.
		 new CrashHandler(mApp);
	}

	/**
	 * 界面可见时，注册广播接收器
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// New receivers are made on each start so that onStop unregisters exactly the instances
		// registered here; passing BROADCAST_PERMISSION means a broadcast is delivered only if its
		// sender holds that permission.
		getuiBroadcastReceiver = new GetuiBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(RECONNECTED_GETUI);
		registerReceiver(getuiBroadcastReceiver, intentFilter, BROADCAST_PERMISSION, null);
		netBroadcastReceiver = new NetBroadcastReceiver();
		IntentFilter netFilter = new IntentFilter(RECONNECTED_NET);
		registerReceiver(netBroadcastReceiver, netFilter, BROADCAST_PERMISSION, null);
		newNoticeRecriver = new NewNoticeReceiver();
		IntentFilter newNoticeFilter = new IntentFilter(NEW_NOTICE_READ);
		registerReceiver(newNoticeRecriver, newNoticeFilter, BROADCAST_PERMISSION, null);
		offLineReceiver = new OffLineReceiver();
		IntentFilter offLineFilter = new IntentFilter(DRIVER_OFFLINE);
		registerReceiver(offLineReceiver, offLineFilter, BROADCAST_PERMISSION, null);
	}

	/**
	 * 退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only the first back event counts; auto-repeat events and other keys return false so the
		// framework handles them.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (!isExit) {
				isExit = true;
				Timer tExit = new Timer();
				// Example: a press at 0 ms sets isExit and schedules the reset for 500 ms; a press
				// at 300 ms finds isExit true and shows ExitDialog; a press at 800 ms finds it
				// false again.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
						quit = true;
						tExit.cancel();
					}
				}, 500);
				// Read right after scheduling, so it reflects a timer from an earlier press, not
				// the one just set.
				if (quit == true) {
					finish();
				}
			} else {
				ExitDialog exitDialog = new ExitDialog();
				exitDialog.show(getSupportFragmentManager(), "exit");
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * 关闭界面时，释放广播接收器
	 */
	@Override
	protected void onStop() {
		// These must pair with the registrations in onStart, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(getuiBroadcastReceiver);
		unregisterReceiver(netBroadcastReceiver);
		unregisterReceiver(newNoticeRecriver);
		unregisterReceiver(offLineReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void backAction(View v) {
		finish();
	}

	/**
	 * 无网络提示
	 */
	class NetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only one dialog is shown at a time, however many RECONNECTED_NET broadcasts arrive
			// before OK is tapped.
			if (!show) {
				show = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BaseActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("当前无网络，您已处于离线状态");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								show = false;
							}
						}).show();
			}

		}

	}

	class GetuiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("已检测到您手机异常，可能会不能及时收到订单，请重启软件或关闭手机安全软件！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The restart uses the activity as context rather than the receiver's
							// context.
							Utils.restartApplication(BaseActivity.this);
							dialog.dismiss();
						}
					});
			// A null listener means Cancel just closes the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
		}

	}
	class NewNoticeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id defaults to 0, and it is forwarded under the key "notice", not
			// "noticeId".
			Long noticeid = intent.getLongExtra("noticeId", 0);
			String link = intent.getStringExtra("link");
			String content = intent.getStringExtra("content");
			Intent newNoticeIntent = new Intent();
			newNoticeIntent.setClass(BaseActivity.this,
					NoticeDialogActivity.class);
			newNoticeIntent.putExtra("notice", noticeid);
			newNoticeIntent.putExtra("link", link);
			newNoticeIntent.putExtra("content", content);
			startActivity(newNoticeIntent);
		}

	}
	class OffLineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ToastUtil.showMessage(BaseActivity.this, "你已被强制下线");
			// The toast is shown first, then exit is called on the shared application instance.
			mApp.exit();
		}

	}
}

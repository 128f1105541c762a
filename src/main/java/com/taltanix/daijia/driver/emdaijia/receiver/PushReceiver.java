/*
 * Turns push-service broadcasts into app actions for a logged-in driver. onReceive reads an
 * integer "action" extra. Code 10001 carries a JSON payload, which is parsed into a PushMessage
 * and handed to handlePushMessage. Code 10002 carries a client id, which bindDevice registers with
 * the server until a SharedPreferences flag records success. handlePushMessage branches on the
 * message type string. Order offers start a sound service and open GrabOrderActivity or
 * NewOrderActivity; cancel and revoke types delete local order rows and broadcast
 * ACTION_ORDER_CANCEL; the remaining types update stored driver or setting data, speak text, or
 * forward broadcasts. The branches share the static DriverApp.screenOpen flag, which is set false
 * before a background popup and true before a foreground one.
 */
package com.taltanix.daijia.driver.emdaijia.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderExtInfo;
import com.taltanix.daijia.driver.emdaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.SettingInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.UserLocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.WayPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.WorkFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.PushMessage;
import com.taltanix.daijia.driver.sihaibinggedaijia.phone.PhoneFunc;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.UploadService;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.HttpExcept;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TTSUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NewOrderActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NewWorkTips;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderBaseActivity;
import com.taltanix.daijia.driver.emdaijia.view.PaoTuiListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.Json;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Intent action that tells the home screen to reload its order list. Several branches below
	 * send the same string as a literal instead of through this constant, so renaming it means
	 * changing those literals too.
	 */
	public static final String ACTION_REFRESH_HOME = "com.taltanix.daijia.driver.emdaijia.view.ACTION_REFRESH_HOME";
	/**
	 * Captured once from the DriverApp singleton when the receiver is built. onReceive uses it to
	 * read the driver id, and handlePushMessage shadows it with a fresh local lookup.
	 */
	private DriverApp mApp;
	public PushReceiver() {
		mApp = DriverApp.getInstance();
	}
	@Override
	public synchronized void onReceive(Context context,Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
			case 10001://透传消息
				// A message with a null payload is dropped without any other effect.
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decodes the bytes with the platform default charset before the JSON is
					// mapped onto PushMessage's fields.
					String message = new String(payload);
					PushMessage pushMessage = Json.get().toObject(message, PushMessage.class);
					long driverId = mApp.getDriverId();
					// A driver id of 0 is treated as "no driver", so pushes that arrive before
					// login or after logout are discarded rather than acted on.
					if (driverId != 0L) {
						handlePushMessage(context, pushMessage);
					}
				}
				break;
			case 10002://获取到clientid
				// The client id identifies this device to the push service; bindDevice sends it to
				// the server together with the driver id.
				String clientId = bundle.getString("clientid");
				long driverId = mApp.getDriverId();
				// Binding needs both a nonzero driver id and a non-null client id; if either is
				// missing, the id is not stored and nothing retries.
				if (driverId != 0L && clientId != null) {
					bindDevice(context, driverId, clientId);
				}
				break;
		}
	}
	//通知栏提醒
	private void showNotify(Context context,String tips,String title, String content,int icon,int play) {
		// Builds a sound-bearing notification that opens MainActivity. It is used by the revoke,
		// cancel, notice and admin-complete branches, where no play service is started.
		NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes a tap pop any activities above an existing MainActivity
		// instead of stacking a second copy on top.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with no flags means the same PendingIntent is reused on every call,
		// pointing at the MainActivity intent.
		PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);
		builder.setSound(Uri.parse("android.resource://" + DriverApp.getInstance().getPackageName() + "/" + play));
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Both notify methods post under id 1, so each new notification replaces whichever one
		// this receiver posted last.
		mNotificationManager.notify(1, notification);
	}
	//通知显示
	private void newShowNotify(Context context,String tips,String title,String content,int icon) {
		// Same builder as showNotify but without setSound. The order-offer branches that call it
		// start the play service themselves, so the audible alert comes from that service instead.
		NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}
	//推送消息处理

	private synchronized void handlePushMessage(final Context context, PushMessage pushMessage) {
		DriverApp mApp = DriverApp.getInstance();
		Log.e("datadata","pushMessage.type--->"+pushMessage.type);
		// Grab offer for a designated-driving order. The four grab branches read their fields
		// before any alert. A missing field makes get(...) return null and throws; the catch below
		// swallows it, so no popup and no home refresh happen for that message.
		if ("NEW_RUSH_ORDER_TWO".equals(pushMessage.type)) {//新的代驾抢单消息
			try {
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				// The alert is skipped while an order is executing, but the home refresh after
				// this block is still sent, so the list updates either way.
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					Utils.vibrate(context, false);   //震动提醒
					// Background path: clear screenOpen, wake and unlock the screen, start the
					// sound service, post a silent notification, then open the grab popup.
					if (Utils.isRunningInBackground(context)) {//代驾抢单后台判断
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);//实现唤醒屏幕以及让锁屏不遮挡用户提示
						//关于抢单，后台的推送
						Intent intent = new Intent();
						// setPackage limits the implicit ACTION_START_PLAY intent to this app, so
						// only this app's play service can match it.
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						// beep_2 is the sound used for every grab-type offer, while new assigned
						// orders below use beep_1.
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						newShowNotify(context, "抢单", "温馨提示", "又有【代驾】工单可以抢了，赶快去抢！", R.drawable.lg_launcher);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						// orderType tells GrabOrderActivity which business the offer belongs to: 0
						// here, 1, 2 and 3 in the following grab branches.
						localIntent.putExtra("orderType", 0);//0是代驾 1是专车
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						// The activity is started from the application context, not an Activity,
						// so FLAG_ACTIVITY_NEW_TASK is needed for the launch to be accepted.
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);

					} else {//前台运行程序时
						// Foreground path. If a grab popup is already on top, it is finished and
						// its sound stopped first, then the sound is restarted and a fresh popup
						// opens with this offer. The newest offer therefore replaces the one being
						// shown.
						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						//判断当前页面是否在等待抢单页面
						if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.GrabOrderActivity")) {
							//停止播放语音
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_STOP_PLAY");
							// 启动服务
							context.startService(intent);
						}
						//重新播放语音
						DriverApp.screenOpen = true;
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 0);//0是代驾 1是专车
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);
					}


				}

				//更新首页订单列表
				Intent intent = new Intent(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else if ("NEW_RUSH_ORDER_ZHUAN".equals(pushMessage.type)) {//新的专车抢单消息
			try {
				// Logs the raw payload before parsing, so a malformed message can be seen in the
				// log even when the parse below throws.
				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				if (!mApp.isOrderExcuting()) {//没有订单在执行
					Utils.vibrate(context, false);   //震动提醒
					if (Utils.isRunningInBackground(context)) {//抢单后台判断
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);//实现唤醒屏幕以及让锁屏不遮挡用户提示
						//关于抢单，后台的推送
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						newShowNotify(context, "抢单", "温馨提示", "又有【专车】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 1);//0是代驾 1是专车
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);

					} else {//前台运行程序时
						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						//判断当前页面是否在等待抢单页面
						if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.GrabOrderActivity")) {
							//停止播放语音
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_STOP_PLAY");
							// 启动服务
							context.startService(intent);
						}
						//重新播放语音
						DriverApp.screenOpen = true;
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 1);//0是代驾 1是专车
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);
					}


				}


				//更新首页订单列表
				Intent intent = new Intent(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);
			} catch (Exception e) {
				Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}
		}else if ("NEW_RUSH_ORDER_FREIGHT".equals(pushMessage.type)){//新的货运抢单消息
			try {
				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				if (!mApp.isOrderExcuting()) {//没有订单在执行
					Utils.vibrate(context, false);   //震动提醒
					if (Utils.isRunningInBackground(context)) {//抢单后台判断
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);//实现唤醒屏幕以及让锁屏不遮挡用户提示
						//关于抢单，后台的推送
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						newShowNotify(context, "抢单", "温馨提示", "又有【货运】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 2);//0是代驾 1是专车 2代表货运
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);

					} else {//前台运行程序时
						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						//判断当前页面是否在等待抢单页面
						if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.GrabOrderActivity")) {
							//停止播放语音
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_STOP_PLAY");
							// 启动服务
							context.startService(intent);
						}
						//重新播放语音
						DriverApp.screenOpen = true;
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// 启动服务
						context.startService(intent);
						//弹出抢单
						Intent localIntent = new Intent();

						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 2);//0是代驾 1是专车 2代表货运
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						DriverApp.getInstance().startActivity(localIntent);
					}


				}


				//更新首页订单列表
				Intent intent = new Intent(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);
			} catch (Exception e) {
				Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}
		}else if ("NEW_RUSH_ORDER_ERRAND".equals(pushMessage.type)){//新的跑腿抢单消息
			try {

				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				// Two distance values are sent: "distanceStr" is display text that includes its
				// unit, and "distance" is the bare number. The number is passed on separately as
				// the double ptDistance.
				String distance = jsonObject.get("distanceStr").getAsString();//带单位
				double ptDistance = jsonObject.get("distance").getAsDouble();

				Utils.vibrate(context, false);   //震动提醒
				if (Utils.isRunningInBackground(context)) {//抢单后台判断
					DriverApp.screenOpen = false;
					Utils.wakeUpAndUnlock(context);//实现唤醒屏幕以及让锁屏不遮挡用户提示
					//关于抢单，后台的推送
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					// 指定intent的action.
					intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
					intent.putExtra("music", R.raw.beep_2);
					// 启动服务
					context.startService(intent);
					newShowNotify(context, "抢单", "温馨提示", "又有【跑腿】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);
					//弹出抢单
					Intent localIntent = new Intent();

					localIntent.putExtra("grabOrderID", orderID);
					localIntent.putExtra("grabOrderNumber", orderNumber);
					localIntent.putExtra("grabServerTime", serverTime);
					localIntent.putExtra("grabAddress", address);
					localIntent.putExtra("distance", distance);
					// ptDistance appears only in the errand popups, so GrabOrderActivity receives
					// it only when orderType is 3.
					localIntent.putExtra("ptDistance", ptDistance);//设置小数距离
					localIntent.putExtra("orderType", 3);//0是代驾 1是专车 2代表货运 3跑腿
					localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
					DriverApp.getInstance().startActivity(localIntent);

				} else {//前台运行程序时
					String CurretActivity = Utils.getCurrentActivityName(context);
					Log.d("CurretActivity", "-----" + CurretActivity);
					//判断当前页面是否在等待抢单页面
					if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.GrabOrderActivity")) {
						//停止播放语音
						GrabOrderActivity.instance.finish();
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						// 指定intent的action.
						intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_STOP_PLAY");
						// 启动服务
						context.startService(intent);
					}
					//重新播放语音
					DriverApp.screenOpen = true;
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					// 指定intent的action.
					intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
					intent.putExtra("music", R.raw.beep_2);
					// 启动服务
					context.startService(intent);
					//弹出抢单
					Intent localIntent = new Intent();

					localIntent.putExtra("grabOrderID", orderID);
					localIntent.putExtra("grabOrderNumber", orderNumber);
					localIntent.putExtra("grabServerTime", serverTime);
					localIntent.putExtra("grabAddress", address);
					localIntent.putExtra("distance", distance);
					localIntent.putExtra("ptDistance", ptDistance);//设置小数距离
					localIntent.putExtra("orderType", 3);//0是代驾 1是专车 2代表货运 3跑腿
					localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
					DriverApp.getInstance().startActivity(localIntent);
				}


				//更新首页订单列表
				Intent intent = new Intent(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);
			} catch (Exception e) {
				Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}
		}else if ("NEW_ORDER_TWO".equals(pushMessage.type)) {//新的代驾订单

			if (!mApp.isOrderExcuting()) {//没有订单在执行
				// No try/catch surrounds this branch or the other new-order branches, so a missing
				// field throws out of handlePushMessage.
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				if (!OrderInfo.exists(orderID)) {//不存在当前订单
					//获取当前订单信息
					loadNewOrder(context, orderID);
					// Second isOrderExcuting test, evaluated after loadNewOrder has been called.
					if (!mApp.isOrderExcuting()) {//没有订单在执行
						if (Utils.isRunningInBackground(context)) {//后台运行程序
							DriverApp.screenOpen = false;
							// 唤醒屏幕 和 让锁屏不遮挡用户提示
							Utils.wakeUpAndUnlock(context);

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							// beep_1 marks an assigned order, as opposed to the beep_2 used for
							// grab offers.
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							newShowNotify(context, "您有新的【代驾】订单", "温馨提示", "您有新的【代驾】订单了，快点去接受吧！", R.drawable.lg_launcher);

							//弹出新的代驾订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							// The "type" string tells NewOrderActivity which business the order
							// belongs to: "daijia" here, then "zhuanche", "freight" and "paotui"
							// in the later branches.
							localIntent.putExtra("type", "daijia");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);

						} else {//前台运行程序
							// Foreground path: the same sound and popup as the background path,
							// but with no screen wake-up and no notification.
							DriverApp.screenOpen = true;
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							//直接弹出新的代驾订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "daijia");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);
						}
					}
				}
			}

		} else if ("NEW_ORDER_ZHUANCHE".equals(pushMessage.type)) {//新专车订单，如果当前无订单，直接播放
			if (!DriverApp.getInstance().isOrderExcuting()) {//没有订单在执行
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();

				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				if (!OrderInfo.exists(orderID)) {//不存在当前订单

					if (!mApp.isOrderExcuting()) {//没有订单在执行
						if (Utils.isRunningInBackground(context)) {//后台运行程序
							DriverApp.screenOpen = false;
							// 唤醒屏幕 和 让锁屏不遮挡用户提示
							Utils.wakeUpAndUnlock(context);

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							newShowNotify(context, "您有新的【专车】订单", "温馨提示", "您有新的【专车】订单了，快点去接受吧！", R.drawable.lg_launcher);

							//弹出新的专车订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "zhuanche");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);

						} else {//前台运行程序
							DriverApp.screenOpen = true;
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							//直接弹出新的专车订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "zhuanche");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);
						}
					}
				}
			}

		}else if ("NEW_ORDER_FREIGHT".equals(pushMessage.type)){ //新货运订单，如果当前无订单，直接播放
            if (!DriverApp.getInstance().isOrderExcuting()) { //没有订单在执行
                JsonObject jsonObject = pushMessage.data.getAsJsonObject();

                Long orderID = jsonObject.get("id").getAsLong();
                String orderNumber = jsonObject.get("orderNumber").getAsString();
                String serverTime = jsonObject.get("serverTime").getAsString();
                String address = jsonObject.get("address").getAsString();
                if (!OrderInfo.exists(orderID)) {//不存在当前订单
                    if (!mApp.isOrderExcuting()) {//没有订单在执行
                        if (Utils.isRunningInBackground(context)) {//后台运行程序
							DriverApp.screenOpen = false;
							// 唤醒屏幕 和 让锁屏不遮挡用户提示
							Utils.wakeUpAndUnlock(context);

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							newShowNotify(context, "您有新的【货运】订单", "温馨提示", "您有新的【货运】订单了，快点去接受吧！", R.drawable.lg_launcher);

							//弹出新的货运订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "freight");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);

						} else {//前台运行程序
							DriverApp.screenOpen = true;
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							// 指定intent的action.
							intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							// 启动服务
							context.startService(intent);
							//直接弹出新的货运订单信息
							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "freight");

							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							DriverApp.getInstance().startActivity(localIntent);
						}
                    }
                }
            }

        }else if ("REVOKE_ORDER".equals(pushMessage.type)) {//收回代驾订单
			Long orderID = pushMessage.data.getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				// Removes the order row first, then any extension row and any stored location
				// points for the same id, so no local data for the order is left behind.
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				// Location points are deleted only when findByOrderID returns a non-empty list.
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				// The spoken message plays whether or not an order is executing; only the visual
				// alert below depends on that.
				TTSUtils.play("您有工单被回收");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "收回通知！", "温馨提示", "您有工单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						// isNew false with a title and content configures NewWorkTips as an
						// informational popup about this event.
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有工单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
				// ACTION_ORDER_CANCEL type codes used in this class: 1 for revoke or callback, 0
				// for cancellation, 2 for admin completion.
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);
			}
		}else if ("CALLBACK_ORDER_ZHUANCHE".equals(pushMessage.type)){//专车取消派单
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
				OrderInfo orderInfo = OrderInfo.findByID(orderID);
				if (orderInfo != null) {
					Utils.vibrate(context, false);   //震动提醒
					orderInfo.delete();
					OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
					if (null != orderExtInfo) {
						OrderExtInfo.delete(orderID);
					}
					if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
						UserLocationInfo.deleteByOrderID(orderID);
					}
					TTSUtils.play("您有工单被回收");
					if (!mApp.isOrderExcuting()) {//没有订单在执行
						if (Utils.isRunningInBackground(context)) {//后台运行程序
							showNotify(context, "收回通知！", "温馨提示", "您有专车订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
							//订单有提示时候关闭这个页面
							AppManager.getAppManager().finishActivity(NewOrderActivity.class);
						} else {//前台运行程序
							//弹出通知提示
							Intent localIntent = new Intent();
							localIntent.putExtra("isNew", false);
							localIntent.putExtra("title", "收回通知！");
							localIntent.putExtra("content", "您有专车订单被收回\n特此通知！");
							localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
							context.startActivity(localIntent);
							//订单有提示时候关闭这个页面
							AppManager.getAppManager().finishActivity(NewOrderActivity.class);
						}
					}
					Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
					intent.putExtra("type", 1);
					intent.putExtra("orderID", orderID);
					context.sendBroadcast(intent);
				}
		}else if ("CALLBACK_ORDER_ERRAND".equals(pushMessage.type)){//跑腿取消派单
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有跑腿工单被回收");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "收回通知！", "温馨提示", "您有跑腿订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有跑腿订单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);
				//刷新订单列表
				Intent a = new Intent("com.taltanix.daijia.driver.emdaijia.app.REFRESH");
				context.sendBroadcast(a);
			}
		}else if ("CALLBACK_ORDER_FREIGHT".equals(pushMessage.type)) {//货运取消派单
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				List<WayPoint> points = WayPoint.findByOrderId(orderID);
				// The null check means a null list from findByOrderId skips waypoint deletion; an
				// empty list just loops zero times.
				if (points != null){
					for (WayPoint point : points){
						WayPoint.delete(point.id);
					}
				}
				TTSUtils.play("您有工单被回收");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "收回通知！", "温馨提示", "您有货运订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有货运订单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
						//订单有提示时候关闭这个页面
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);
			}
		} else if ("POWER_REVOKE_ORDER".equals(pushMessage.type)) {//强制收回订单
			Long orderID = pushMessage.data.getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有工单被强制回收");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "收回通知！", "温馨提示", "您有工单被强制收回！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有工单被强制收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 1);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("NEW_NOTICE".equals(pushMessage.type)) {//新的通知消息
			Utils.vibrate(context, false);   //获取新通知震动
			if (!mApp.isOrderExcuting()) {//没有订单在执行

				if (Utils.isRunningInBackground(context)) {//后台运行程序
					// In the background only a generic notification is posted; the notice id and
					// link are not read on this path.
					showNotify(context, "新通知！", "温馨提示", "您有新通知！", R.drawable.lg_launcher, R.raw.new_msg);
				} else {//前台运行程序
					// In the foreground the data is read as a bare notice id. It is sent together
					// with the message's link and description to the notice screen, followed by a
					// separate broadcast to update the notice count.
					Long noticeID = pushMessage.data.getAsLong();
					String link = pushMessage.link;
					//将链接转发给通知栏
					Intent newNoticeIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.NEW_NOTICE_READ");
					newNoticeIntent.putExtra("noticeId", noticeID);
					newNoticeIntent.putExtra("link", link);
					newNoticeIntent.putExtra("content", pushMessage.description);
					context.sendBroadcast(newNoticeIntent);
					//更新通知栏的数量
					Intent newNoticeNumberIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.activity.NEW_NOTICE_NUMBER");
					context.sendBroadcast(newNoticeNumberIntent);
				}
			}
		} else if ("CANCEL_ORDER".equals(pushMessage.type)) {//取消订单消息
			Long orderID = pushMessage.data.getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有工单被销除");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "销单通知！", "温馨提示", "您有工单被销除！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "销单通知！");
						localIntent.putExtra("content", "您有工单被销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("CANCEL_ORDER_ERRAND".equals(pushMessage.type)) {//取消跑腿订单消息
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有跑腿工单被销除");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "销单通知！", "温馨提示", "您有跑腿工单被销除！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "销单通知！");
						localIntent.putExtra("content", "您有跑腿工单被销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
			//刷新订单列表
			Intent a = new Intent("com.taltanix.daijia.driver.emdaijia.app.REFRESH");
			context.sendBroadcast(a);
		} else if ("POWER_CANCEL_ORDER".equals(pushMessage.type)) {//强制销单
			Long orderID = pushMessage.data.getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有工单被强制销除");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "强制销单通知！", "温馨提示", "您有工单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有工单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("CANCEL_ORDER_ZHUANCHE".equals(pushMessage.type)) {//专车消单
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有工单被强制销除");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "强制销单通知！", "温馨提示", "您有专车订单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有专车订单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("CANCEL_ORDER_FREIGHT".equals(pushMessage.type)) {//货运销单
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);   //震动提醒
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (null != orderExtInfo) {
					OrderExtInfo.delete(orderID);
				}
				if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				List<WayPoint> points = WayPoint.findByOrderId(orderID);
				if (points != null){
					if (points.size() != 0){
						for (WayPoint point : points){
							WayPoint.delete(point.id);
						}
					}
				}
				TTSUtils.play("您有工单被强制销除");
				if (!mApp.isOrderExcuting()) {//没有订单在执行
					if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "强制销单通知！", "温馨提示", "您有货运订单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						//弹出通知提示
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有货运订单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("WORKCAR_CANCEL".equals(pushMessage.type)) {//失去工作车权限
			Utils.vibrate(context, false);   //震动提醒
			// getDriverInfo is used without a null check, so this branch needs a loaded driver
			// record.
			DriverInfo driverInfo = mApp.getDriverInfo();
			driverInfo.workCar = false;
			driverInfo.update();
			Log.d("driverInfo",getClass().getName()+"---" +driverInfo.driverJobType);
			//更新首页
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.view.ACTION_REFRESH_HOME");
			context.sendBroadcast(intent);
			//取消掉抢单，如果在等待抢单页面
			String CurretActivity = Utils.getCurrentActivityName(context);
			// Tells the work-car line screen to leave its waiting state, but only when that screen
			// is the current activity; otherwise no WORKCAR_CANCEL broadcast is sent.
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WorkCarLine")) {
				Intent offLineIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_CANCEL");
				context.sendBroadcast(offLineIntent);
			}
			TTSUtils.play("失去工作车权限");
		} else if ("BECOME_WORKCAR".equals(pushMessage.type)) {//获得工作车权限
			Utils.vibrate(context, false);   //震动提醒
			DriverInfo driverInfo = mApp.getDriverInfo();
			driverInfo.workCar = true;
			driverInfo.update();
			Log.d("driverInfo",getClass().getName()+"---" +driverInfo.driverJobType);
			//更新首页
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.view.ACTION_REFRESH_HOME");
			context.sendBroadcast(intent);
			TTSUtils.play("获得工作车权限");
		} else if ("GO_PICKUP".equals(pushMessage.type)) {//去乘客上车点接乘客
			Utils.vibrate(context, false);   //震动提醒
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WorkCarLine")) {//如果正在派单页面 直接跳转到接单页面
				Intent offLineIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_ACCEPT");
				context.sendBroadcast(offLineIntent);
			}
		} else if ("FINISH_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) {//抢单被人完成
			Utils.vibrate(context, false);   //震动提醒
			TTSUtils.play("工作车已完成了您的订单");
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WorkCarLine")) {
				Intent offLineIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_COMPLETE");
				context.sendBroadcast(offLineIntent);
			}
			//更新首页订单列表
			Intent intent = new Intent(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);
		} else if ("ALREADY_RECEICED_WORKCAR".equals(pushMessage.type)) {//工作车进行了接单 进入接单流程
			Utils.vibrate(context, false);   //震动提醒
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WorkCarLine")) {//如果正在派单页面 直接跳转到接单页面
				Intent offLineIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_ACCEPT");
				context.sendBroadcast(offLineIntent);
			}
		} else if ("NEW_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) {//工作车开始抢单
			Utils.vibrate(context, false);   //震动提醒
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WaitingDriverActivity")) {
				Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_NEW");
				context.sendBroadcast(newOrderIntent);
			}
			//更新首页
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.view.ACTION_REFRESH_HOME");
			context.sendBroadcast(intent);
		} else if ("CANCEL_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) {//工作车销单
			Utils.vibrate(context, false);   //震动提醒
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.WaitingDriverActivity")) {
				Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.WORKCAR_NEW");
				context.sendBroadcast(newOrderIntent);
			}
			//更新首页
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.view.ACTION_REFRESH_HOME");
			context.sendBroadcast(intent);
		} else if ("DRIVER_OFFLINE".equals(pushMessage.type)) {//工作车后台掉线，请重新上线
			Intent offLineIntent = new Intent("com.taltanix.daijia.driver.emdaijia.view.DRIVER_OFFLINE");
			context.sendBroadcast(offLineIntent);
		} else if ("DRIVER_ARRIVE".equals(pushMessage.type)) {
			TTSUtils.play(pushMessage.description);
			Intent intent = new Intent(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);
		}else if ("APPSETTING_CHANGE".equals(pushMessage.type)){
			SettingInfo settingInfo = pushMessage.getData(SettingInfo.class);
			settingInfo.save();
			//更新首页订单列表
			Intent intent = new Intent(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);
			// If the top activity is an OrderBaseActivity, it is finished.
			if (AppManager.getAppManager().currentActivity() != null && AppManager.getAppManager().currentActivity() instanceof OrderBaseActivity) {
				AppManager.getAppManager().currentActivity().finish();
			}
		} else if ("JOBTYPE_CHANGE".equals(pushMessage.type)) {//切换工作模式
			DriverInfo driverInfo = mApp.getDriverInfo();
			JsonObject jsonObject = pushMessage.data.getAsJsonObject();
			String jobType = jsonObject.get("jobType").getAsString();
			Log.e("datadata",jobType);
			driverInfo.driverJobType = jobType;
			driverInfo.update();
			String CurretActivity = Utils.getCurrentActivityName(context);
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.MainActivity")) {
				//如果在当前主页面的workfragment则要重新刷新
				WeakReference<MainActivity> mainActivity = new WeakReference<>(MainActivity.instance);
				if (mainActivity.get().currentFragment == 0) {
					mainActivity.get().refresh();
				}
			}
			// An errand list screen on top is closed.
			if (CurretActivity.equals("com.taltanix.daijia.driver.emdaijia.view.PaoTuiListMainActivity")){
				if (PaoTuiListMainActivity.instance != null){
					PaoTuiListMainActivity.instance.finish();
				}
			}
		} else if ("ADMIN_COMPLETE".equals(pushMessage.type)) {
			if (Utils.isRunningInBackground(context)) {//后台运行程序
						showNotify(context, "完工通知！", "温馨提示", "您有工单被手动完工!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {//前台运行程序
						TTSUtils.play(pushMessage.description);
					}
					// The id is a bare number. The local order row is removed if present, and the
					// type 2 broadcast is sent either way.
					Long orderID = pushMessage.data.getAsLong();
					OrderInfo orderInfo = OrderInfo.findByID(orderID);
					if (orderInfo != null) {
						orderInfo.delete();
					}
			Intent intent = new Intent("com.taltanix.daijia.driver.emdaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 2);//工单被手动完工
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);
		} else if ("DEVICE_INFO".equals(pushMessage.type)) {
			PhoneMessage(context);
			//通知工作页面更新设备状态
			Intent phoneIntent = new Intent();
			// The broadcast action is WorkFragment's class name, so a receiver must register for
			// that exact name to get it.
			phoneIntent.setAction(WorkFragment.class.getName());
			context.sendBroadcast(phoneIntent);
		} else if ("UPDATE_LOCATION".equals(pushMessage.type)){
			// An explicit intent: setClass points it at UploadService, so the action string only
			// tells that service which job to run.
			Intent localIntent = new Intent();
			localIntent.setPackage(context.getPackageName());
			localIntent.setAction("com.taltanix.daijia.driver.emdaijia.ACTION_UPLOAD_DRIVER_STATUS");
			localIntent.setClass(context, UploadService.class);
			context.startService(localIntent);
		}else if ("NEW_ORDER_PAOTUI".equals(pushMessage.type)){//接收到新的跑腿订单
			JsonObject jsonObject = pushMessage.data.getAsJsonObject();

			Long orderID = jsonObject.get("id").getAsLong();
			String orderNumber = jsonObject.get("orderNumber").getAsString();
			// The errand payload has "deliverTime" instead of "serverTime". It is passed under the
			// newPopupServerTime key so NewOrderActivity reads it the same way as the other order
			// types.
			String deliverTime = jsonObject.get("deliverTime").getAsString();
			String address = jsonObject.get("address").getAsString();

			if (Utils.isRunningInBackground(context)) {//后台运行程序
				DriverApp.screenOpen = false;
				// 唤醒屏幕 和 让锁屏不遮挡用户提示
				Utils.wakeUpAndUnlock(context);

				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				// 指定intent的action.
				intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
				intent.putExtra("music", R.raw.beep_1);
				// 启动服务
				context.startService(intent);
				newShowNotify(context, "您有新订单", "温馨提示", "您有新订单了，快点去接受吧！", R.drawable.lg_launcher);

				//弹出新的跑腿订单信息
				Intent localIntent = new Intent();
				localIntent.putExtra("newPopupOrderId", orderID);
				localIntent.putExtra("newPopupOrderNumber", orderNumber);
				localIntent.putExtra("newPopupServerTime", deliverTime);
				localIntent.putExtra("newPopupAddress", address);
				localIntent.putExtra("type", "paotui");

				localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
				DriverApp.getInstance().startActivity(localIntent);

			} else {//前台运行程序
				DriverApp.screenOpen = true;
				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				// 指定intent的action.
				intent.setAction("com.taltanix.daijia.driver.emdaijia.paly.ACTION_START_PLAY");
				intent.putExtra("music", R.raw.beep_1);
				// 启动服务
				context.startService(intent);
				//直接弹出新的跑腿订单信息
				Intent localIntent = new Intent();
				localIntent.putExtra("newPopupOrderId", orderID);
				localIntent.putExtra("newPopupOrderNumber", orderNumber);
				localIntent.putExtra("newPopupServerTime", deliverTime);
				localIntent.putExtra("newPopupAddress", address);
				localIntent.putExtra("type", "paotui");

				localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加载一个新任务
				DriverApp.getInstance().startActivity(localIntent);
			}
		}


	}
	/**
	 * Registers the push client id with the server. It returns at once when the stored
	 * "bindDevice" flag is already true, and the flag is set only by a response with code 0.
	 */
	private void bindDevice(final Context context, final Long driverId, final String clientId) {
		boolean bindDevice = App.me().getSharedPreferences().getBoolean("bindDevice", false);
		if (!bindDevice){
			// The request is built on a new thread, and the HTTP call itself runs through
			// HttpAsyncExecutor.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
					// A LinkedHashMap keeps insertion order, so the parameters stay in this order
					// when the token is computed and when they are sent.
					LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
					paramMap.put("appKey", "YOUR_APP_KEY");
					paramMap.put("timestamp", TokenUtils.now());
					paramMap.put("driverID", String.valueOf(driverId));
					paramMap.put("deviceType", "3");
					paramMap.put("channelID", "123");
					paramMap.put("userID", clientId);
					// The token is computed from the map before "token" is added, so the signature
					// covers every other parameter but not itself.
					String token = TokenUtils.getToken(paramMap);
					paramMap.put("token", token);
					Request request = new Request(App.me().getApiV1("bindDevice"));
					request.setMethod(HttpMethod.Post);
					request.setParamMap(paramMap);
					HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
					asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
						@Override
						protected void onSuccess(ApiResult data, Response res) {
							if (data.code == 0) {
								SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
								editor.putBoolean("bindDevice", true);
								editor.apply();
							} else {
								// A nonzero code waits one second and calls bindDevice again. That
								// starts a fresh thread and rereads the flag, so this repeats
								// until a call succeeds.
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								bindDevice(context, driverId, clientId);
							}
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
							// A transport failure waits one second and retries in the same way as
							// a nonzero code.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e.printStackTrace();
							}
							bindDevice(context, driverId, clientId);
						}
					});
				}
			}).start();
		}
	}
	/**
	 * 最新获取当前订单信息
	 */
	private void loadNewOrder(final Context context,final Long orderId){
		// Builds a signed request the same way bindDevice does: appKey, timestamp and orderId,
		// then a token computed over those three.
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("appKey", "YOUR_APP_KEY");
		paramMap.put("timestamp", TokenUtils.now());
		paramMap.put("orderId", String.valueOf(orderId));
		String token = TokenUtils.getToken(paramMap);
		paramMap.put("token", token);
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
		Request request = new Request(App.me().getApiV1("getOrderInfo"));
		request.setMethod(HttpMethod.Post);
		request.setParamMap(paramMap);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
			@Override
			protected void onSuccess(ApiResult result, Response res) {
				// Only code 0 saves the returned JSON as an OrderInfo row and refreshes the home
				// list; other codes and failures leave nothing stored.
				if (result.code == 0) {
				JsonElement orderJson = result.data;
				OrderInfo.saveJson(orderJson);
				Intent intent = new Intent(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);
				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {

			}
		});
	}
	/**
	 * Collects device state on a new thread and posts it as a URL-encoded form. Upload failures go
	 * to HttpExcept, and a success response is ignored.
	 */
	private void PhoneMessage(final Context context) {
		new Thread() {
			public void run() {
				String mobileVersion = Build.MODEL;
				String systemVersion = Build.VERSION.RELEASE;
				boolean wifi = isOpeningWifi(context);
				boolean gps = PhoneFunc.isGPSEnable(context);
				boolean runningBackground = Utils.isRunningInBackground(context);
				boolean root = Utils.getRootAhth();
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int networkType;
				// networkType 0 means the WiFi radio is enabled and a WiFi network is connected.
				// Otherwise the value is whatever TelephonyManager.getNetworkType returns, even
				// when WiFi is on but not connected.
				if (wifi && isWiFiActive(context)) {
					networkType = 0;
				} else {
					networkType = tm.getNetworkType();
				}
				// A SIM operator code that matches none of the listed codes, or a null code,
				// leaves the default name in place.
				String operatorName = "未知";
				String operator = tm.getSimOperator();
				if (operator != null) {
					if (operator.equals("46000") || operator.equals("46002")) {
						//中国移动
						operatorName = "中国移动";
					} else if (operator.equals("46001")) {
						//中国联通
						operatorName = "中国联通";
					} else if (operator.equals("46003")) {
						//中国电信
						operatorName = "中国电信";
					}
				}
				LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
				Request request = new Request(App.me().getApiV1("getDeviceInfo"));
				request.setMethod(HttpMethod.Post);
				List<NameValuePair> list = new LinkedList<>();
				// The driver id is read from mApp when the thread runs, not when the push arrived.
				list.add(new NameValuePair("driverId", String.valueOf(mApp.getDriverId())));
				list.add(new NameValuePair("mobileVersion", mobileVersion));
				list.add(new NameValuePair("systemVersion", systemVersion));
				list.add(new NameValuePair("wifi", String.valueOf(wifi)));
				list.add(new NameValuePair("gps", String.valueOf(gps)));
				list.add(new NameValuePair("runningBackground", String.valueOf(runningBackground)));
				list.add(new NameValuePair("root", String.valueOf(root)));
				list.add(new NameValuePair("operatorName", operatorName));
				list.add(new NameValuePair("networkType", String.valueOf(networkType)));

				// Sent as a form body rather than through setParamMap, and unlike bindDevice and
				// loadNewOrder this request carries no appKey, timestamp or token.
				request.setHttpBody(new UrlEncodedFormBody(list));
				HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
				asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
					@Override
					protected void onFailure(HttpException e, Response response) {
						new HttpExcept(context).handleException(e);
					}

					@Override
					protected void onSuccess(ApiResult result, Response response) {

					}
				});
			}
		}.start();
	}
	/*
 * 判断 WIFI 不一定是真实的网络连接
 */
	public boolean isWiFiActive(Context context) {
		// Returns true as soon as any network whose type name is "WIFI" reports isConnected. A
		// null service or a null array gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 判断wifi是否打开
	 */
	public boolean isOpeningWifi(Context context) {
		// Reports only whether the WiFi radio is switched on, not whether a network is connected;
		// PhoneMessage combines it with isWiFiActive for that.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager.isWifiEnabled() == true)
			return true;
		return false;
	}
}

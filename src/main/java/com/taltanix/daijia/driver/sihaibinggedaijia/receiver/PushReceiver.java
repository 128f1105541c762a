/*
 * Turns push broadcasts into driver-side actions. Raw payloads are parsed into PushMessage objects
 * and, once a driver is logged in, routed by their type string to branches that alert the driver
 * to new or grabbable orders, remove local order records when the server revokes or cancels them,
 * update the stored driver profile, and forward events as app broadcasts. A second broadcast kind
 * registers the push client id with the server once, and success is recorded in the shared
 * preference "bindDevice". The branches share state through the DriverApp singleton (driver id,
 * the executing-order check and the static screenOpen flag) and through the local order tables.
 * Network calls sign a LinkedHashMap of parameters with TokenUtils and run through LiteHttp's
 * async executor; the order fetch and the device report are fired without waiting for their
 * results.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.receiver;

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
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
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
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiListMainActivity;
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

/**
 * 
 *         此类中接收推送消息
 */

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Singleton captured when this receiver is created. onReceive reads the driver id from it and
	 * PhoneMessage reports that id, while handlePushMessage works on its own local copy taken from
	 * the same getInstance call.
	 */
	private DriverApp mApp = DriverApp.getInstance();

	/**
	 * Dispatches on the int extra "action", and any other value is ignored. The extras bundle is
	 * read directly, so the broadcast is expected to carry one. The method is synchronized on this
	 * receiver instance and handlePushMessage takes the same lock, so messages delivered to one
	 * instance are processed one at a time.
	 */
	@Override
	synchronized public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {

			// Payload branch: the bytes carry a JSON PushMessage. A null payload does nothing, and
			// messages that arrive while the driver id is 0 are dropped rather than queued for
			// later.
			case 10001: {
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// The bytes are decoded with the platform default charset, which is UTF-8 on
					// Android, so the sender must encode the JSON that way for the Chinese text
					// fields to survive.
					String data = new String(payload);

					// The parsed message supplies the type, data, link and description fields that
					// handlePushMessage reads; this Json helper comes from the LiteHttp library.
					PushMessage pushMessage = Json.get().toObject(data, PushMessage.class);
					long driverId = mApp.getDriverId();

					// 未登录时忽略消息
					if (driverId != 0) {
						handlePushMessage(context, pushMessage);
					}
				}
				break;
			}

			// Client-id branch: binding is attempted only when both a nonzero driver id and a
			// non-null client id are present. A client id that arrives before login is not retried
			// from here.
			case 10002: {
				// 获取ClientID，与当前司机绑定
				String cid = bundle.getString("clientid");

				long driverId = mApp.getDriverId();
				// 未登录时忽略广播消息
				if (driverId != 0 && cid != null) {
					// The driver id is boxed to Long for bindDevice. Its third parameter receives
					// the client id under the name userId and sends it to the server as "userID".
					bindDevice(context, driverId, cid);
				}

				break;
			}
			default:
				break;
		}

	}

	/**
	 * Registers the client id with the server at most once, because the persisted "bindDevice"
	 * flag makes every later call return here. The request runs on a fresh thread. A reply with
	 * code 0 sets the flag. A nonzero code or a transport failure waits one second and calls this
	 * method again, which rechecks the flag and starts another thread. There is no retry limit, so
	 * attempts continue until one succeeds.
	 */
	private void bindDevice(Context context, Long driverId, String userId) {
		boolean bindDevice = App.me().getSharedPreferences().getBoolean("bindDevice", false);
		if (bindDevice) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new client is built for each attempt, tied to the context passed in from
				// onReceive.
				LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
				LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
				// Parameters go into a LinkedHashMap so their insertion order is fixed; deviceType
				// "3" and channelID "123" are sent as fixed values.
				paramMap.put("appKey", "YOUR_APP_KEY");
				paramMap.put("timestamp", TokenUtils.now());
				paramMap.put("driverID", String.valueOf(driverId));
				paramMap.put("deviceType", "3");
				paramMap.put("channelID", "123");
				paramMap.put("userID", userId);
				// The token is computed over the six entries above before "token" itself is added,
				// so the signature does not cover its own value. A parameter put into the map
				// after this line would be sent but not signed.
				String token = TokenUtils.getToken(paramMap);
				paramMap.put("token", token);
				// getApiV1 turns the endpoint name "bindDevice" into the request URL, and the
				// parameter map is attached to a POST request.
				Request request = new Request(App.me().getApiV1("bindDevice"));
				request.setMethod(HttpMethod.Post);
				request.setParamMap(paramMap);
				// Each attempt builds its own executor; the handler callbacks below decide whether
				// another attempt follows.
				HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
				asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
					@Override
					protected void onSuccess(ApiResult data, Response res) {
						// Only code 0 counts as success. Any other code, for example 1, takes the
						// retry path below.
						if (data.code == 0) {
							SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
							editor.putBoolean("bindDevice", true);
							// apply commits to disk in the background but updates the in-memory
							// preferences at once, so a bindDevice call right after this already
							// sees true and returns.
							editor.apply();
						} else {
							try {
								// The one-second pause spaces out retries, so a server that keeps
								// rejecting the binding is not called in a tight loop.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// 绑定失败，继续绑定
							bindDevice(context, driverId, userId);
						}
					}

					@Override
					protected void onFailure(HttpException e, Response res) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e.printStackTrace();
						}

						// 绑定失败，继续绑定
						bindDevice(context, driverId, userId);
					}
				});
			}
		}).start();
	}

	/**
	 * Broadcast action sent after many order, setting and driver-status changes so that screens
	 * registered for it can reload. It is public so those receivers can use the same constant.
	 */
	public static final String ACTION_REFRESH_HOME = "com.taltanix.daijia.driver.sihaibinggedaijia.view.ACTION_REFRESH_HOME";
	private void showNotify(Context context, String tips, String title, String content, int icon, int play) {
		NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and no flags, the system reuses an equal existing PendingIntent for
		// MainActivity rather than creating a distinct one per notification.
		PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
		builder.setSmallIcon(icon); // 设置顶部状态栏的小图标
		builder.setTicker(tips); // 在顶部状态栏中的提示信息
		builder.setWhen(System.currentTimeMillis()); // 设置时间发生时间
		builder.setContentTitle(title);
		builder.setContentText(content);

		builder.setContentIntent(contentIntent);
		// The URI is built from the package name and the integer resource id, not the resource
		// name, so callers pass an R.raw id such as R.raw.new_msg.
		builder.setSound(Uri.parse("android.resource://" + DriverApp.getInstance().getPackageName() + "/" + play));
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后取消
		// Id 1 is shared with newShowNotify, so a silent grab-order notice and a sounding
		// revocation notice overwrite each other.
		mNotificationManager.notify(1, notification);

	}

	/**
	 * 无声通知
	 * 
	 * @param tips
	 * @param title
	 * @param content
	 * @param litterimg
	 */
	private void newShowNotify(Context context, String tips, String title, String content, int litterimg) {
		// Builds the same notification as showNotify but without a sound. The callers start the
		// play service with their own beep before calling it.
		NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
		builder.setSmallIcon(litterimg); // 设置顶部状态栏的小图标
		builder.setTicker(tips); // 在顶部状态栏中的提示信息
		builder.setWhen(System.currentTimeMillis()); // 设置时间发生时间
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后取消
		// Posted under id 1, replacing any notification from showNotify still on screen.
		mNotificationManager.notify(1, notification);

	}

	/**
	 * 处理推送消息
	 * 
	 * @param context
	 * @param pushMessage
	 */
	synchronized private void handlePushMessage(Context context, PushMessage pushMessage) {
		// Routes one parsed message by its type string through an if-else chain; a type that
		// matches no branch is only logged. Branches read pushMessage.data in different shapes:
		// some expect a bare number, others an object with an "id" field. The grab-order branches
		// wrap parsing in try-catch and the assigned-order branches do not, so a parsing exception
		// there propagates to onReceive. This local mApp refers to the same singleton as the
		// field.
		DriverApp mApp = DriverApp.getInstance();
		// Every message that reaches this method is logged with its type at error level under the
		// tag "datadata", before any branch runs.
		Log.e("datadata", "pushMessage.type--->" + pushMessage.type);

		// Grab-order alert with orderType 0. The five fields are read first. A missing key makes
		// get return null and the following getAs call throw, which the catch below absorbs, so
		// that message produces no alert and no refresh broadcast.
		if ("NEW_RUSH_ORDER_TWO".equals(pushMessage.type)) {
			try {
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				// While an order is executing, no sound, popup or notification is shown, but the
				// refresh broadcast further down is still sent.
				if (!mApp.isOrderExcuting()){
					Utils.vibrate(context, false);

					// Background path: wake and unlock the screen, start the play service with
					// beep_2, post a silent notification and open GrabOrderActivity. screenOpen is
					// set to false here and to true in the foreground path, recording which path
					// ran.
					if (Utils.isRunningInBackground(context)) {
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						// setPackage keeps this implicit service intent inside the app; from API
						// 21 on, Android requires service intents to be explicit or bound to a
						// package.
						context.startService(intent);

						// The notification is silent because the beep was already started through
						// the play service just above.
						newShowNotify(context, "抢单", "温馨提示", "又有【代驾】工单可以抢了，赶快去抢！", R.drawable.lg_launcher);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 0);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the application context rather than from an activity.
						DriverApp.getInstance().startActivity(localIntent);

					} else {

						// Foreground path: if GrabOrderActivity is already on top, its static
						// instance is finished and the stop intent is sent before the new start
						// intent, so the old prompt and sound give way to the new order. The check
						// compares the fully qualified class name, so renaming or moving that
						// class disables it.
						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity")) {
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_STOP_PLAY");
							context.startService(intent);
						}

						DriverApp.screenOpen = true;

						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						context.startService(intent);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 0);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DriverApp.getInstance().startActivity(localIntent);

					}
				}

				// Sent whether or not an alert was shown, so home screens reload even while the
				// driver is busy with an order.
				Intent intent = new Intent();
				intent.setAction(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("NEW_RUSH_ORDER_ZHUAN".equals(pushMessage.type)) {
			// Same flow as NEW_RUSH_ORDER_TWO with orderType 1, except that the order number comes
			// from the key "orderNo" instead of "orderNumber" and the raw data is logged first.
			try {
				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				// The key is "orderNo" here, but the popup extra keeps the name grabOrderNumber,
				// so GrabOrderActivity reads one key for all four grab types.
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				// Same executing-order gate as the daijia grab branch. Parsing happens before the
				// gate, so a malformed payload is caught even when no alert would be shown.
				if (!mApp.isOrderExcuting()){
					Utils.vibrate(context, false);
					if (Utils.isRunningInBackground(context)) {
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						context.startService(intent);

						newShowNotify(context, "抢单", "温馨提示", "又有【专车】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 1);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DriverApp.getInstance().startActivity(localIntent);

					} else {
						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity")) {
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_STOP_PLAY");
							context.startService(intent);
						}

						DriverApp.screenOpen = true;
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						context.startService(intent);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 1);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DriverApp.getInstance().startActivity(localIntent);

					}
				}

				Intent intent = new Intent();
				intent.setAction(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);

			} catch (Exception e) {
					Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}

		} else if ("NEW_RUSH_ORDER_FREIGHT".equals(pushMessage.type)) {

			// Freight variant of the grab-order flow, tagged orderType 2, with the order number
			// also read from "orderNo".
			try {
				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distance").getAsString();

				if (!mApp.isOrderExcuting()){
					Utils.vibrate(context, false);

					if (Utils.isRunningInBackground(context)) {
						DriverApp.screenOpen = false;
						Utils.wakeUpAndUnlock(context);
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						context.startService(intent);

						newShowNotify(context, "抢单", "温馨提示", "又有【货运】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 2);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DriverApp.getInstance().startActivity(localIntent);

					} else {

						String CurretActivity = Utils.getCurrentActivityName(context);
						Log.d("CurretActivity", "-----" + CurretActivity);
						if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity")) {
							GrabOrderActivity.instance.finish();
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_STOP_PLAY");
							context.startService(intent);
						}

						DriverApp.screenOpen = true;
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
						intent.putExtra("music", R.raw.beep_2);
						context.startService(intent);

						Intent localIntent = new Intent();
						localIntent.putExtra("grabOrderID", orderID);
						localIntent.putExtra("grabOrderNumber", orderNumber);
						localIntent.putExtra("grabServerTime", serverTime);
						localIntent.putExtra("grabAddress", address);
						localIntent.putExtra("distance", distance);
						localIntent.putExtra("orderType", 2);
						localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DriverApp.getInstance().startActivity(localIntent);

					}
				}

				Intent intent = new Intent();
				intent.setAction(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);

			} catch (Exception e) {
					Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}

		} else if ("NEW_RUSH_ORDER_ERRAND".equals(pushMessage.type)) {
			// Errand variant with orderType 3. Unlike the other grab types it has no
			// executing-order check, so the driver is alerted even in the middle of a job. Two
			// distances are passed: the display string from "distanceStr" as "distance", and the
			// numeric "distance" as "ptDistance". For data {"distanceStr":"1.2km","distance":1.2}
			// the extras are "1.2km" and 1.2.
			try {
				Log.e("datadata", "pushExcetion--->" + pushMessage.data.toString());
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNo").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();
				String distance = jsonObject.get("distanceStr").getAsString();
				double ptDistance = jsonObject.get("distance").getAsDouble();
				// Vibration runs before the background check, so it happens on both paths.
				Utils.vibrate(context, false);
				if (Utils.isRunningInBackground(context)) {
					DriverApp.screenOpen = false;
					Utils.wakeUpAndUnlock(context);
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
					intent.putExtra("music", R.raw.beep_2);
					context.startService(intent);

					newShowNotify(context, "抢单", "温馨提示", "又有【跑腿】订单可以抢了，赶快去抢！", R.drawable.lg_launcher);

					Intent localIntent = new Intent();
					localIntent.putExtra("grabOrderID", orderID);
					localIntent.putExtra("grabOrderNumber", orderNumber);
					localIntent.putExtra("grabServerTime", serverTime);
					localIntent.putExtra("grabAddress", address);
					localIntent.putExtra("distance", distance);
					localIntent.putExtra("ptDistance", ptDistance);
					localIntent.putExtra("orderType", 3);
					localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DriverApp.getInstance().startActivity(localIntent);

				} else {
					String CurretActivity = Utils.getCurrentActivityName(context);
					Log.d("CurretActivity", "-----" + CurretActivity);
					if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOrderActivity")) {
						GrabOrderActivity.instance.finish();
						Intent intent = new Intent();
						intent.setPackage(context.getPackageName());
						intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_STOP_PLAY");
						context.startService(intent);
					}

					DriverApp.screenOpen = true;
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
					intent.putExtra("music", R.raw.beep_2);
					context.startService(intent);

					Intent localIntent = new Intent();
					localIntent.putExtra("grabOrderID", orderID);
					localIntent.putExtra("grabOrderNumber", orderNumber);
					localIntent.putExtra("grabServerTime", serverTime);
					localIntent.putExtra("grabAddress", address);
					localIntent.putExtra("distance", distance);
					localIntent.putExtra("ptDistance", ptDistance);
					localIntent.putExtra("orderType", 3);
					localIntent.setClass(DriverApp.getInstance(), GrabOrderActivity.class);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DriverApp.getInstance().startActivity(localIntent);

				}
				Intent intent = new Intent();
				intent.setAction(ACTION_REFRESH_HOME);
				context.sendBroadcast(intent);

			} catch (Exception e) {
					Log.e("datadata", "pushExcetion--->" + e.toString());
				e.printStackTrace();
			}

		} else if ("NEW_ORDER_TWO".equals(pushMessage.type)) {

			// Assigned daijia order; nothing is parsed or shown while an order is executing. A
			// push whose id already exists locally counts as a duplicate and is ignored. Otherwise
			// loadNewOrder fetches and stores the full order asynchronously while the popup below
			// opens at once, so NewOrderActivity may start before that record is saved.
			if (!mApp.isOrderExcuting()){
					// 解析订单数据
					JsonObject jsonObject = pushMessage.data.getAsJsonObject();
					// id, orderNumber, serverTime and address are required. This parsing sits
					// outside any try block, so a missing key raises an exception through
					// onReceive.
					Long orderID = jsonObject.get("id").getAsLong();
					String orderNumber = jsonObject.get("orderNumber").getAsString();
					String serverTime = jsonObject.get("serverTime").getAsString();
					String address = jsonObject.get("address").getAsString();

				// 若不存在此订单，存入数据库
				if (!OrderInfo.exists(orderID)) {

						// Started before the popup; its network reply arrives later through the
						// async executor.
						loadNewOrder(context, orderID);
						// The executing-order state is checked a second time, after loadNewOrder
						// has been started.
						if (!mApp.isOrderExcuting()) {
						// 收到代驾订单推送，做如下处理：
						// 1. 播放提示音
						// 2. 弹出新订单界面
						if (Utils.isRunningInBackground(context)) {
							// 点亮屏幕并解锁
							DriverApp.screenOpen = false;
							Utils.wakeUpAndUnlock(context);
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							// Assigned-order alerts play beep_1 and grab-order alerts play beep_2,
							// so the two kinds sound different.
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							newShowNotify(context, "您有新的【代驾】订单", "温馨提示", "您有新的【代驾】订单了，快点去接受吧！", R.drawable.lg_launcher);

							Intent localIntent = new Intent();
							// The popup extras use the newPopup prefix. "type" tells
							// NewOrderActivity which category it shows; this class sends daijia,
							// zhuanche, freight or paotui.
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "daijia");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						} else {

							// The foreground path skips the wake-up and the notification; it only
							// sets screenOpen, plays the sound and opens the popup.
							DriverApp.screenOpen = true;

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);

							localIntent.putExtra("type", "daijia");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						}
					}
				}

			}

		} else if ("NEW_ORDER_ZHUANCHE".equals(pushMessage.type)) {

			// Assigned zhuanche order, with the same gates as the daijia branch but no
			// loadNewOrder call, so this branch writes nothing to the local order table.
			if (!mApp.isOrderExcuting()) {
				// 解析订单数据
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();

				// Duplicate pushes for an id already in the local order table are ignored.
				if (!OrderInfo.exists(orderID)) {
					if (!mApp.isOrderExcuting()){
						// 收到专车订单推送，做如下处理：
						// 1. 播放提示音
						// 2. 弹出新订单界面
						if (Utils.isRunningInBackground(context)) {
							// 点亮屏幕并解锁
							DriverApp.screenOpen = false;
							Utils.wakeUpAndUnlock(context);
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							newShowNotify(context, "您有新的【专车】订单", "温馨提示", "您有新的【专车】订单了，快点去接受吧！", R.drawable.lg_launcher);

							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "zhuanche");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						} else {

							DriverApp.screenOpen = true;

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);

							localIntent.putExtra("type", "zhuanche");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						}
					}
				}
			}
		} else if ("NEW_ORDER_FREIGHT".equals(pushMessage.type)) {

			// Assigned freight order, handled like the zhuanche branch but with type "freight"; no
			// local fetch is made.
			if (!mApp.isOrderExcuting()){
				// 解析订单数据
				JsonObject jsonObject = pushMessage.data.getAsJsonObject();
				Long orderID = jsonObject.get("id").getAsLong();
				String orderNumber = jsonObject.get("orderNumber").getAsString();
				String serverTime = jsonObject.get("serverTime").getAsString();
				String address = jsonObject.get("address").getAsString();

				if (!OrderInfo.exists(orderID)) {
					if (!mApp.isOrderExcuting()){
						// 收到货运订单推送，做如下处理：
						// 1. 播放提示音
						// 2. 弹出新订单界面
						if (Utils.isRunningInBackground(context)) {
							// 点亮屏幕并解锁
							DriverApp.screenOpen = false;
							Utils.wakeUpAndUnlock(context);
							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							newShowNotify(context, "您有新的【货运】订单", "温馨提示", "您有新的【货运】订单了，快点去接受吧！", R.drawable.lg_launcher);

							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);
							localIntent.putExtra("type", "freight");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						} else {

							DriverApp.screenOpen = true;

							Intent intent = new Intent();
							intent.setPackage(context.getPackageName());
							intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
							intent.putExtra("music", R.raw.beep_1);
							context.startService(intent);

							Intent localIntent = new Intent();
							localIntent.putExtra("newPopupOrderId", orderID);
							localIntent.putExtra("newPopupOrderNumber", orderNumber);
							localIntent.putExtra("newPopupServerTime", serverTime);
							localIntent.putExtra("newPopupAddress", address);

							localIntent.putExtra("type", "freight");
							localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DriverApp.getInstance().startActivity(localIntent);

						}
					}
				}
			}

		} else if ("REVOKE_ORDER".equals(pushMessage.type)) { // 工单被回收
			// Revocation with a bare numeric payload. All handling here, including the cancel
			// broadcast, happens only when the order exists locally, so an unknown id is ignored.
			// The order row, then its OrderExtInfo row, then its UserLocationInfo rows are removed
			// before any voice or screen feedback.
			Long orderID = pushMessage.data.getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);


			if (orderInfo != null) {
				Utils.vibrate(context, false);
				orderInfo.delete();

				// The OrderExtInfo row is looked up first and deleted by order id only when one
				// exists.
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}

				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0 ) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				// The voice announcement plays even while an order is executing; only the visual
				// notice below is held back then.
				TTSUtils.play("您有工单被回收");

				// While an order is executing, the voice line and the cancel broadcast still
				// happen, but no notification or NewWorkTips screen is shown and NewOrderActivity
				// stays open.
				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context,  "收回通知！", "温馨提示", "您有工单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						// AppManager closes any open NewOrderActivity, so a new-order popup does
						// not stay on screen after the order behind it was removed.
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);

					} else {

						// The foreground path shows NewWorkTips with isNew false, a title and a
						// two-line content text instead of a system notification.
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有工单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}

				// In this class, ACTION_ORDER_CANCEL carries type 1 for revocations, 0 for
				// cancellations and 2 for admin completion, together with the order id.
				Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);

			}

		} else if ("CALLBACK_ORDER_ZHUANCHE".equals(pushMessage.type)) { // 专车工单被回收
			// Same as REVOKE_ORDER, but the id is read from the object field "id" rather than from
			// a bare number.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有工单被回收");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context,  "收回通知！", "温馨提示", "您有专车订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);

					} else {
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有专车订单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);
			}
		} else if ("CALLBACK_ORDER_ERRAND".equals(pushMessage.type)) { // 跑腿回收

			// Errand revocation. Besides ACTION_ORDER_CANCEL it also sends the REFRESH broadcast,
			// and its voice line names the errand order.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有跑腿工单被回收");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context,  "收回通知！", "温馨提示", "您有跑腿订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);

					} else {
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有跑腿订单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);

				Intent localIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.REFRESH");
				context.sendBroadcast(localIntent);
			}

		} else if ("CALLBACK_ORDER_FREIGHT".equals(pushMessage.type)) { // 货运回收
			// Freight revocation also deletes the order's WayPoint rows one by one, each by its
			// own id.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);

				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				List<WayPoint> list = WayPoint.findByOrderId(orderID);
				// A null list is skipped; an empty list simply loops zero times.
				if (list != null) {
					for (WayPoint w : list) {
						WayPoint.delete(w.id);
					}
				}

				TTSUtils.play("您有工单被回收");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context,  "收回通知！", "温馨提示", "您有货运订单被收回！", R.drawable.lg_launcher, R.raw.new_msg);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);

					} else {
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有货运订单被收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
						AppManager.getAppManager().finishActivity(NewOrderActivity.class);
					}
				}
				Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
				intent.putExtra("type", 1);
				intent.putExtra("orderID", orderID);
				context.sendBroadcast(intent);

			}

		} else if ("POWER_REVOKE_ORDER".equals(pushMessage.type)) { // 工单被强制回收
			// Forced revocation with a bare numeric id. It does not close NewOrderActivity, and
			// the cancel broadcast sits outside the existence check, so listeners are told about
			// the order even when no local record was found.
			Long orderID = pushMessage.data.getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);

				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0)	{
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有工单被强制回收");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context,  "收回通知！", "温馨提示", "您有工单被强制收回！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {

						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "收回通知！");
						localIntent.putExtra("content", "您有工单被强制收回\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}
			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 1);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		}else if ("NEW_NOTICE".equals(pushMessage.type)) { // 新通知

			// The driver is vibrated for every notice, but nothing else happens while an order is
			// executing. In the background only a notification with sound is posted and the data
			// is not read. In the foreground the notice id, link and description are broadcast as
			// NEW_NOTICE_READ, followed by NEW_NOTICE_NUMBER, which carries no extras.
			Utils.vibrate(context, false);

			if (!mApp.isOrderExcuting()){
				if (Utils.isRunningInBackground(context)) {
					showNotify(context, "新通知！", "温馨提示", "您有新通知！", R.drawable.lg_launcher, R.raw.new_msg);
				} else {

					// The notice id is read only on this foreground path, and getAsLong expects
					// data to be a bare number here.
					Long noticeID = pushMessage.data.getAsLong();
					String link = pushMessage.link;

					Intent newNoticeIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.view.NEW_NOTICE_READ");
					newNoticeIntent.putExtra("noticeId", noticeID);
					newNoticeIntent.putExtra("link", link);
					newNoticeIntent.putExtra("content", pushMessage.description);
					context.sendBroadcast(newNoticeIntent);


					Intent newNoticeNumberIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.view.activity.NEW_NOTICE_NUMBER");
					context.sendBroadcast(newNoticeNumberIntent);

				}
			}



		} else if ("CANCEL_ORDER".equals(pushMessage.type)) { // 取消工单

			// Cancellation with a bare numeric id. Local rows are removed when present, and the
			// cancel broadcast with type 0 goes out in every case.
			Long orderID = pushMessage.data.getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有工单被销除");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context, "销单通知！", "温馨提示", "您有工单被销除！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {

						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "销单通知！");
						localIntent.putExtra("content", "您有工单被销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			// Type 0 marks a cancellation for ACTION_ORDER_CANCEL listeners, as opposed to 1 for
			// revocations.
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		} else if ("CANCEL_ORDER_ERRAND".equals(pushMessage.type)) { // 跑腿取消
			// Errand cancellation reads the id from an object. The REFRESH broadcast follows the
			// cancel broadcast, and both are sent even when no local order was found.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);
				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有跑腿工单被销除");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context, "销单通知！", "温馨提示", "您有跑腿工单被销除！", R.drawable.lg_launcher, R.raw.new_msg);
					} else {

						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "销单通知！");
						localIntent.putExtra("content", "您有跑腿工单被销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

			Intent localIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.REFRESH");
			context.sendBroadcast(localIntent);

		} else if ("POWER_CANCEL_ORDER".equals(pushMessage.type)) { // 工单被强制销单
			// Forced cancellation with a bare numeric id: same cleanup and type-0 broadcast as
			// CANCEL_ORDER, with forced-cancellation wording.
			Long orderID = pushMessage.data.getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);

			if (orderInfo != null) {
				Utils.vibrate(context, false);

				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				TTSUtils.play("您有工单被强制销除");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context, "强制销单通知！", "温馨提示", "您有工单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {

						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有工单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		} else if ("CANCEL_ORDER_ZHUANCHE".equals(pushMessage.type)) { // 专车销单
			// Zhuanche cancellation reads the id from an object and reuses the forced-cancellation
			// voice line and title.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);

				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}
				TTSUtils.play("您有工单被强制销除");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context, "强制销单通知！", "温馨提示", "您有专车订单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {
						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有专车订单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		} else if ("CANCEL_ORDER_FREIGHT".equals(pushMessage.type)) { // 货运销单
			// Freight cancellation also removes the order's WayPoint rows; the list is checked for
			// null and for being empty before the loop.
			Long orderID = pushMessage.data.getAsJsonObject().get("id").getAsLong();

			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				Utils.vibrate(context, false);

				orderInfo.delete();
				OrderExtInfo orderExtInfo = OrderExtInfo.findOne(orderID);
				if (orderExtInfo != null) {
					OrderExtInfo.delete(orderID);
				}
				List<UserLocationInfo> userLocationInfos = UserLocationInfo.findByOrderID(orderID);
				if (userLocationInfos.size() != 0) {
					UserLocationInfo.deleteByOrderID(orderID);
				}

				List<WayPoint> list = WayPoint.findByOrderId(orderID);
				if (list != null && list.size() != 0) {
					for (WayPoint w : list) {
						WayPoint.delete(w.id);
					}
				}

				TTSUtils.play("您有工单被强制销除");

				if (!mApp.isOrderExcuting()){
					if (Utils.isRunningInBackground(context)) {
						showNotify(context, "强制销单通知！", "温馨提示", "您有货运订单被强制销除!", R.drawable.lg_launcher, R.raw.new_msg);
					} else {

						Intent localIntent = new Intent();
						localIntent.putExtra("isNew", false);
						localIntent.putExtra("title", "强制销单通知！");
						localIntent.putExtra("content", "您有货运订单被强制销除\n特此通知！");
						localIntent.setClass(DriverApp.getInstance(), NewWorkTips.class);
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				}
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 0);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		} else if ("WORKCAR_CANCEL".equals(pushMessage.type)) {
			// Work-car permission withdrawn. The stored DriverInfo gets workCar false and is
			// written back with update, screens are told to refresh, WorkCarLine receives
			// WORKCAR_CANCEL if it is on top, and then the voice line plays.
			Utils.vibrate(context, false);
			// getDriverInfo is used without a null check. Reaching this code depends on the
			// nonzero driver id checked in onReceive.
			DriverInfo driverInfo = mApp.getDriverInfo();
			// update writes the changed flag back to local storage. The log line that follows
			// records the job type, not the flag.
			driverInfo.workCar = false;
			driverInfo.update();
			Log.d("driverInfo", getClass().getName() + "---" + driverInfo.driverJobType);

			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

			String CurretActivity = Utils.getCurrentActivityName(context);
			// The match is on the fully qualified class name, so WorkCarLine hears WORKCAR_CANCEL
			// only while it is the top activity.
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WorkCarLine")) {
				Intent offLineIntent = new Intent(
						"com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_CANCEL");
				context.sendBroadcast(offLineIntent);

			}
			TTSUtils.play("失去工作车权限");

		} else if ("BECOME_WORKCAR".equals(pushMessage.type)) { // 工作车权限
			// Work-car permission granted: the same steps as WORKCAR_CANCEL with the flag set to
			// true and without the WorkCarLine broadcast.
			Utils.vibrate(context, false);
			DriverInfo driverInfo = mApp.getDriverInfo();
			driverInfo.workCar = true;
			driverInfo.update();
			Log.d("driverInfo", getClass().getName() + "---" + driverInfo.driverJobType);

			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

			TTSUtils.play("获得工作车权限");

		} else if ("GO_PICKUP".equals(pushMessage.type)) { // 工作车指定司机
			// Speaks the server-supplied description, then sends WORKCAR_ACCEPT to WorkCarLine if
			// it is on top. No refresh broadcast is sent.
			Utils.vibrate(context, false);

			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WorkCarLine")) {

				Intent offLineIntent = new Intent(
						"com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_ACCEPT");
				context.sendBroadcast(offLineIntent);
			}
		} else if ("FINISH_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) { // 工作车已完成
			// Work-car order finished: a fixed voice line, WORKCAR_COMPLETE to WorkCarLine when it
			// is on top, and a home refresh.
			Utils.vibrate(context, false);
			TTSUtils.play("工作车已完成了您的订单");
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WorkCarLine")) {

				Intent offLineIntent = new Intent(
						"com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_COMPLETE");
				context.sendBroadcast(offLineIntent);
			}
			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

		} else if ("ALREADY_RECEICED_WORKCAR".equals(pushMessage.type)) { // 已被接受工作车

			// Same effect as GO_PICKUP: the description is spoken and WORKCAR_ACCEPT is sent to
			// WorkCarLine when it is on top.
			Utils.vibrate(context, false);
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WorkCarLine")) {
				Intent offLineIntent = new Intent(
						"com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_ACCEPT");
				context.sendBroadcast(offLineIntent);
			}

		} else if ("NEW_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) { // 工作车新订单
			// New work-car order: WaitingDriverActivity receives WORKCAR_NEW if it is on top, and
			// home screens refresh.
			Utils.vibrate(context, false);
			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WaitingDriverActivity")) {

				Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_NEW");
				context.sendBroadcast(newOrderIntent);
			}

			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

		} else if ("CANCEL_RUSH_ORDER_WORKCAR".equals(pushMessage.type)) { // 工作车销单
			// A cancelled work-car order sends the same WORKCAR_NEW action as a new one, so
			// WaitingDriverActivity gets one signal for both events.
			Utils.vibrate(context, false);

			TTSUtils.play(pushMessage.description);
			String CurretActivity = Utils.getCurrentActivityName(context);
			Log.d("CurretActivity", "-----" + CurretActivity);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.WaitingDriverActivity")) {

				Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_NEW");
				context.sendBroadcast(newOrderIntent);

			}

			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

		} else if ("DRIVER_OFFLINE".equals(pushMessage.type)) { // 司机下线
			// Only relays the event; no local data changes and no alert is raised here.
			Intent offLineIntent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.view.DRIVER_OFFLINE");
			context.sendBroadcast(offLineIntent);

		} else if ("DRIVER_ARRIVE".equals(pushMessage.type)) { // 司机到达起始点

			// Speaks the server description and refreshes home; nothing is stored.
			TTSUtils.play(pushMessage.description);

			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

		} else if ("APPSETTING_CHANGE".equals(pushMessage.type)) {
			// getData converts the data field into a SettingInfo. It is saved locally before the
			// refresh broadcast, so screens that reload read the new values. An order screen on
			// top, meaning any OrderBaseActivity subclass, is then finished.
			SettingInfo settingInfo = pushMessage.getData(SettingInfo.class);
			settingInfo.save(); // 保存到本地数据库
			Intent intent = new Intent();
			intent.setAction(ACTION_REFRESH_HOME);
			context.sendBroadcast(intent);

			if (AppManager.getAppManager().currentActivity() != null) {
				if (AppManager.getAppManager().currentActivity() instanceof OrderBaseActivity) {
					AppManager.getAppManager().currentActivity().finish();
				}
			}

		} else if ("JOBTYPE_CHANGE".equals(pushMessage.type)) { // 切换代驾跑腿

			// Job type change: the "jobType" string is written into DriverInfo and persisted. If
			// MainActivity is on top and showing fragment index 0, it refreshes in place; if
			// PaoTuiListMainActivity is on top, it is finished.
			DriverInfo driverInfo = mApp.getDriverInfo();
			JsonObject jsonObject = pushMessage.data.getAsJsonObject();
			String jobType = jsonObject.get("jobType").getAsString();
			Log.e("datadata", jobType);
			// The value is stored as received, without checking it against any list of job types.
			driverInfo.driverJobType = jobType;
			driverInfo.update();

			String CurretActivity = Utils.getCurrentActivityName(context);
			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity")) {
				// MainActivity.instance is read through a WeakReference and used immediately;
				// currentFragment 0 is the only index that triggers refresh.
				final WeakReference<MainActivity> mainActivity = new WeakReference<MainActivity>(MainActivity.instance);
				if (mainActivity.get().currentFragment == 0) {
					mainActivity.get().refresh();
				}
			}

			if (CurretActivity.equals("com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiListMainActivity")) {

				if (PaoTuiListMainActivity.instance != null) {
					PaoTuiListMainActivity.instance.finish();
				}
			}

		} else if ("ADMIN_COMPLETE".equals(pushMessage.type)) {
			// Admin completion is not gated on the executing-order state. In the background a
			// notification with sound is posted; in the foreground the description is spoken. Only
			// the OrderInfo row is deleted, so OrderExtInfo and location rows stay in place, and
			// the cancel broadcast with type 2 is sent whether or not the row existed.
			if (Utils.isRunningInBackground(context)) {
				showNotify(context, "完工通知！", "温馨提示", "您有工单被手动完工!", R.drawable.lg_launcher, R.raw.new_msg);
			} else {
				TTSUtils.play(pushMessage.description);
			}

			// data is a bare numeric id for this type.
			Long orderID = pushMessage.data.getAsLong();
			// 删除本地数据库对应工单
			OrderInfo orderInfo = OrderInfo.findByID(orderID);
			if (orderInfo != null) {
				orderInfo.delete();
			}

			Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL");
			intent.putExtra("type", 2);
			intent.putExtra("orderID", orderID);
			context.sendBroadcast(intent);

		} else if ("DEVICE_INFO".equals(pushMessage.type)) { // 上传设备信息

			// PhoneMessage gathers and uploads on its own thread, so the broadcast named after
			// WorkFragment may go out before that upload finishes.
			PhoneMessage(context);
			Intent phoneIntent = new Intent();
			phoneIntent.setAction(WorkFragment.class.getName());
			context.sendBroadcast(phoneIntent);

		} else if ("UPDATE_LOCATION".equals(pushMessage.type)) { // 上传司机状态
			// setClass makes the intent explicit to UploadService, and the action string carries
			// the upload-driver-status request for the service to read.
			Intent localIntent = new Intent();
			localIntent.setPackage(context.getPackageName());
			localIntent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.ACTION_UPLOAD_DRIVER_STATUS");
			localIntent.setClass(context, UploadService.class);
			context.startService(localIntent);

		}else if ("NEW_ORDER_PAOTUI".equals(pushMessage.type)){//接收跑腿订单

			// Assigned errand order with no executing-order or duplicate check, so every such push
			// opens NewOrderActivity. "deliverTime" is passed under the newPopupServerTime key, so
			// the popup reads one key for all categories, and type is "paotui". Parsing has no try
			// block.
			JsonObject jsonObject = pushMessage.data.getAsJsonObject();
			Long orderID = jsonObject.get("id").getAsLong();
			String orderNumber = jsonObject.get("orderNumber").getAsString();
			String deliverTime = jsonObject.get("deliverTime").getAsString();
			String address = jsonObject.get("address").getAsString();

			// 收到跑腿订单推送，做如下处理：
			// 1. 播放提示音
			// 2. 弹出新订单界面
			if (Utils.isRunningInBackground(context)) {
				// 点亮屏幕并解锁
				DriverApp.screenOpen = false;
				Utils.wakeUpAndUnlock(context);
				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
				intent.putExtra("music", R.raw.beep_1);
				context.startService(intent);

				newShowNotify(context, "您有新订单", "温馨提示", "您有新订单了，快点去接受吧！", R.drawable.lg_launcher);

				Intent localIntent = new Intent();
				localIntent.putExtra("newPopupOrderId", orderID);
				localIntent.putExtra("newPopupOrderNumber", orderNumber);
				localIntent.putExtra("newPopupServerTime", deliverTime);
				localIntent.putExtra("newPopupAddress", address);
				localIntent.putExtra("type", "paotui");
				localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DriverApp.getInstance().startActivity(localIntent);

			} else {

				DriverApp.screenOpen = true;

				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY");
				intent.putExtra("music", R.raw.beep_1);
				context.startService(intent);

				Intent localIntent = new Intent();
				localIntent.putExtra("newPopupOrderId", orderID);
				localIntent.putExtra("newPopupOrderNumber", orderNumber);
				localIntent.putExtra("newPopupServerTime", deliverTime);
				localIntent.putExtra("newPopupAddress", address);

				localIntent.putExtra("type", "paotui");
				localIntent.setClass(DriverApp.getInstance(), NewOrderActivity.class);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DriverApp.getInstance().startActivity(localIntent);

			}
		}
	}

	/**
	 * 若不存在此订单，根据id获取工单所有信息存入数据库
	 * 
	 * @param orderId
	 */
	private void loadNewOrder(final Context context, Long orderId) {
		// Fetches and stores the full order for an assigned daijia push. The request posts appKey,
		// timestamp and orderId with a token computed over those three. A reply with code 0 has
		// its data saved through OrderInfo.saveJson, followed by a home refresh. A nonzero code or
		// a transport failure is dropped without retry, unlike bindDevice, so the local record can
		// stay missing.
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("appKey", "YOUR_APP_KEY");
		paramMap.put("timestamp", TokenUtils.now());
		paramMap.put("orderId", String.valueOf(orderId));
		// The token covers only the three entries added before it.
		String token = TokenUtils.getToken(paramMap);
		paramMap.put("token", token);
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
		Request request = new Request(App.me().getApiV1("getOrderInfo"));
		request.setMethod(HttpMethod.Post);
		request.setParamMap(paramMap);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		// The callback runs after this method returns, and handlePushMessage goes on to the popup
		// without waiting for it.
		asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
			@Override
			protected void onSuccess(ApiResult result, Response res) {
				if (result.code == 0) {
					JsonElement orderJson = result.data;
					// saveJson receives the raw data element. The refresh is sent only after the
					// save, so home screens reload with the new order present.
					OrderInfo.saveJson(orderJson);

					 Intent intent = new Intent();
					 intent.setAction(ACTION_REFRESH_HOME);
					 context.sendBroadcast(intent);

				}
			}

			@Override
			protected void onFailure(HttpException e, Response res) {

			}
		});
	}

	/**
	 * 手机信息
	 */

	private void PhoneMessage(final Context context) {
		// Builds a device report on a background thread: model, OS release, whether WiFi is
		// enabled, whether GPS is enabled, whether the app is in the background, the result of
		// Utils.getRootAhth, a network type and an operator name. These are posted as a
		// URL-encoded form to getDeviceInfo. Unlike the other requests in this class, this one
		// carries no appKey, timestamp or token.
		new Thread() {
			@Override
			public void run() {
				// 手机型号
				String mobileVersion = Build.MODEL;
				// 系统版本
				String systemVersion = Build.VERSION.RELEASE;
				// WiFi是否开启
				boolean wifi = isOpeningWifi(context);
				// GPS是否开启
				boolean gps = PhoneFunc.isGPSEnable(context);
				// 程序是否在后台运行
				boolean runningBackground = Utils.isRunningInBackground(context);
				// 是否为root权限
				boolean root = Utils.getRootAhth();

				// 网络连接状态
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int networkType;

				// networkType is 0 only when WiFi is both switched on and connected. Otherwise the
				// telephony network type is sent, so a phone with WiFi on but not connected
				// reports its cellular type.
				if (wifi && isWiFiActive(context)) {
					networkType = 0;
				} else {
					// getNetworkType returns the cellular radio technology as one of
					// TelephonyManager's int constants.
					networkType = tm.getNetworkType();
				}

				// 网络运营商的名字
				String Operator = tm.getSimOperator();
				// The SIM operator code is compared with four fixed codes, two of which map to the
				// same name. Any other code keeps the default name set here.
				String operatorName = "未知";
				if (Operator != null) {
					if (Operator.equals("46000") || Operator.equals("46002")) {
						operatorName = "中国移动";
					} else if (Operator.equals("46001")) {
						operatorName = "中国联通";
					} else if (Operator.equals("46003")) {
						operatorName = "中国电信";
					}
				}

				LiteHttpClient client = LiteHttpClient.newApacheHttpClient(context);
				Request request = new Request(App.me().getApiV1("getDeviceInfo"));
				request.setMethod(HttpMethod.Post);

				List<NameValuePair> list = new LinkedList<NameValuePair>();
				// The driver id comes from the receiver's mApp field.
				list.add(new NameValuePair("driverId", String.valueOf(mApp.getDriverId())));
				list.add(new NameValuePair("mobileVersion", mobileVersion));
				list.add(new NameValuePair("systemVersion", systemVersion));
				list.add(new NameValuePair("wifi", String.valueOf(wifi)));
				list.add(new NameValuePair("gps", String.valueOf(gps)));
				list.add(new NameValuePair("runningBackground", String.valueOf(runningBackground)));
				list.add(new NameValuePair("root", String.valueOf(root)));
				list.add(new NameValuePair("operatorName", operatorName));
				list.add(new NameValuePair("networkType", String.valueOf(networkType)));
				// All nine pairs go into a URL-encoded form body in the order they were added.
				request.setHttpBody(new UrlEncodedFormBody(list));
				HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
				asyncExcutor.execute(request, new HttpModelHandler<ApiResult>() {
					@Override
					protected void onSuccess(ApiResult result, Response response) {

					}

					@Override
					protected void onFailure(HttpException e, Response response) {
						// Failures are handed to HttpExcept with the receiver's context; a
						// successful reply is not inspected.
						new HttpExcept(context).handleException(e);
					}
				});
			}
		}.start();
	}

	/**
	 * 判断WiFi网络是否已连接
	 * 
	 * @return
	 */
	public boolean isWiFiActive(Context context) {
		// Scans every network the ConnectivityManager reports and returns true for the first one
		// whose type name is "WIFI" and that is connected. A null manager or a null array gives
		// false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					// Matching uses the type name string returned by NetworkInfo.getTypeName.
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断WiFi是否打开
	 * 
	 * @param context
	 * @return
	 */
	public boolean isOpeningWifi(Context context) {
		// Reports only whether the WiFi radio is enabled, not whether it is connected;
		// PhoneMessage combines it with isWiFiActive to tell the two apart.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		return mWifiManager.isWifiEnabled();
	}
}

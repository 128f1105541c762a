/*
 * Static helpers for the driver app, grouped by what they touch. Device helpers take a Context to
 * reach system services: vibration, waking and unlocking, network state, foreground and
 * running-service checks, restart and dialing. Location helpers validate fixes and measure
 * distance in kilometres through one private routine built on Location.distanceBetween. isTooFar
 * uses that routine to reject jumps faster than MAX_SPEED_KMH. The remaining methods convert a
 * Location to Baidu map types or reshape bitmaps into circles, rounded corners or fixed
 * thumbnails.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;

import java.io.File;
import java.util.List;

/**
 * 常用工具。距离单位为公里
 */
public class Utils {

    /**
     * 两次定位之间认为合理的最高速度（公里/小时）
     */
    private static final double MAX_SPEED_KMH = 200;
    /**
     * Edge length in pixels of the square bitmap that zoomBitmap returns.
     */
    private static final int THUMBNAIL_SIZE = 120;

    /**
     * 震动一次；repeat 为 true 时一直重复
     */
    public static void vibrate(Context context, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern waits 0 ms, vibrates 300, pauses 200 and vibrates 300. Repeat index 0
            // loops from the start until the vibrator is cancelled; -1 plays the pattern once.
            vibrator.vibrate(new long[]{0, 300, 200, 300}, repeat ? 0 : -1);
        }
    }

    /**
     * 本应用不在前台时返回 true
     */
    public static boolean isRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // The first process named after the package decides the result; any importance
                    // other than IMPORTANCE_FOREGROUND, such as visible, counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list, or no matching process, is reported as background.
        return true;
    }

    /**
     * 点亮屏幕并解除锁屏
     */
    @SuppressWarnings("deprecation")
    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "driver:wakeup");
        // The wake lock is released by its 10-second timeout, so no release call follows; during
        // that time the screen is turned on bright.
        wakeLock.acquire(10000);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock object is not kept, so nothing here re-enables the keyguard later.
        km.newKeyguardLock("unLock").disableKeyguard();
    }

    /**
     * 当前界面的类名，没有时返回 ""
     */
    public static String getCurrentActivityName(Context context) {
        Activity activity = AppManager.getAppManager().currentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    /**
     * 是否有 root 权限（su 可执行文件存在）
     */
    public static boolean getRootAhth() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            // Returns true at the first of the three paths that exists; this checks only that the
            // file is present, not that su can be run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 坐标在范围内且不是定位失败的值（0 或 Double.MIN_VALUE）
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // A coordinate equal to 0 on either axis rejects the point, so (0, 116) is invalid. The
        // range bounds are inclusive, so (90, 180) passes.
        return lat != 0 && lng != 0 && lat != Double.MIN_VALUE && lng != Double.MIN_VALUE
                && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }

    public static double getDistance(Location from, Location to) {
        return getDistance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
    }

    public static double getDistance(LatLng from, LatLng to) {
        return getDistance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * distanceBetween writes metres into results[0] as a float, and dividing by 1000.0 gives
     * kilometres: 1500 m becomes 1.5.
     */
    private static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0] / 1000.0;
    }

    /**
     * 两点距离按所用时间算出的速度超过 MAX_SPEED_KMH 时为 true
     */
    public static boolean isTooFar(Location last, Location cur, long elapsedMillis) {
        double km = getDistance(last, cur);
        // With zero or negative elapsed time, any movement counts as too far and identical points
        // do not; this also avoids dividing by zero.
        if (elapsedMillis <= 0) {
            return km > 0;
        }
        // elapsedMillis / 3600000.0 is hours. For example, 1 km in 10,000 ms is 0.00278 h, which
        // is 360 km/h, above 200, so true; 0.5 km in the same time is 180 km/h, so false.
        return km / (elapsedMillis / 3600000.0) > MAX_SPEED_KMH;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Matches on the full class name, so the caller must pass the fully qualified
                // name.
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重新启动应用
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the launch activity, and CLEAR_TASK drops
            // the old task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The launch is requested before the activities are finished and the process is killed; if
        // the package has no launch intent, the app just closes.
        AppManager.getAppManager().finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    public static void call(Context context, String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // call-phone permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static MyLocationData converLocationToLocationData(Location location) {
        // Copies latitude, longitude, accuracy, and the bearing as direction, into Baidu's marker
        // data; speed and time are not copied.
        return new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getAccuracy())
                .direction(location.getBearing())
                .build();
    }

    public static LatLng convertLocationToGeoPoint(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 裁成圆形（头像）
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output side is the shorter edge, and the source square is taken from the centre: a
        // 200x100 bitmap is cropped at x 50..150.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle was already drawn, so the circle must
        // be drawn first; the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 圆角
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The corner radius is a tenth of the shorter edge, e.g. 20 px for a 300x200 bitmap.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 缩放为固定大小的缩略图
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        // Scales to 120x120 with filtering and ignores the aspect ratio, so non-square images are
        // stretched.
        return Bitmap.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
    }

    /**
     * Formats a millisecond time with a pattern by delegating to TimeUtil.getTime, which takes the
     * same two arguments in the opposite order.
     */
    public static class DateFormatUtils {

        public static String format(long millis, String pattern) {
            return TimeUtil.getTime(pattern, millis);
        }
    }
}

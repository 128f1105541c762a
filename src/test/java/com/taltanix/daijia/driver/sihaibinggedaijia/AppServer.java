/*
 * Gives the screen tests shared helpers. start() launches a DispatchServer on a free port and
 * stores its URL as the app's server preference, and call() sends the same signed parameter map
 * the app sends. Other helpers drive the app from outside: waitFor and idle run queued main-looper
 * work, push feeds a payload to PushReceiver, and fix simulates a location. next, start and open
 * bring up activities, while entries, entry and text read what a screen shows. Code that waits on
 * replies from worker threads uses waitFor, because those replies are delivered through the main
 * looper.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.receiver.PushReceiver;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * The dispatch stand-in in-process, with the app's server setting pointed at it; and the helpers
 * the screen tests share.
 */
public final class AppServer {

    public static DispatchServer start() throws IOException {
        // Port 0 lets the server take any free port, and port() reports which one it got.
        DispatchServer server = DispatchServer.start(0);
        // commit() writes synchronously, so requests made right after this see the new address.
        App.me().getSharedPreferences().edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds: answers come back from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Runs main-looper work first in each round, because worker threads post their results
            // there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed call to the stand-in, as the app makes it; returns the answer's data. */
    public static JsonElement call(String name, String... params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appKey", "YOUR_APP_KEY");
        map.put("timestamp", TokenUtils.now());
        // params alternate name and value, so call("getOrderInfo", "orderId", "5") adds orderId=5.
        // An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The token is computed after every other entry is in the map, the same order refuse() in
        // RefuseDialog uses.
        map.put("token", TokenUtils.getToken(map));
        Request request = new Request(App.me().getApiV1(name));
        request.setParamMap(map);
        // Runs synchronously on the test thread, and any answer code other than 0 fails the test.
        ApiResult result = new Gson().fromJson(LiteHttpClient.newApacheHttpClient(null).execute(request).getString(), ApiResult.class);
        assertEquals(0, result.code);
        return result.data;
    }

    /** The order (or errand) as the stand-in holds it. */
    public static JsonObject serverOrder(long id) {
        return call("getOrderInfo", "orderId", String.valueOf(id)).getAsJsonObject();
    }

    public static String serverOrder(long id, String field) {
        // Throws NullPointerException when the order has no such field.
        return serverOrder(id).get(field).getAsString();
    }

    public static DriverInfo driver(long id, String name, String jobTypes) {
        DriverInfo driver = new DriverInfo();
        driver.id = id;
        driver.name = name;
        driver.companyId = 1;
        driver.driverJobType = jobTypes;
        // Only id, name and job types vary; companyId and status are fixed at 1.
        driver.status = 1;
        driver.saveOrUpdate();
        return driver;
    }

    /** SDK 的透传广播：action 10001，payload 为消息 JSON 的字节 */
    public static void push(String json) {
        Intent intent = new Intent();
        intent.putExtra("action", 10001);
        // Single quotes are turned into double quotes so tests can write JSON without escaping,
        // and getBytes() uses the platform's default charset.
        intent.putExtra("payload", json.replace('\'', '"').getBytes());
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** A fix through the LocationManager; the location client hands it on at its next scan (every 5 s). */
    public static void fix(String provider, double lat, double lng, float accuracy, float speed, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(time);
        // idleFor moves the main looper's clock forward 5 seconds, so any scan scheduled within
        // that time runs before this returns.
        shadowOf((LocationManager) App.me().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** 下一个被打开的界面（可能在服务器应答之后才打开） */
    public static Intent next(Class<? extends Activity> screen) {
        // Waits because the app may start the activity only after a server reply.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity also removes the intent, so each call consumes exactly one
        // started activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        // Built with the intent the app itself started, so the activity sees the extras the app
        // passed.
        T activity = Robolectric.buildActivity(screen, next(screen)).setup().get();
        // Runs work posted during setup before the test inspects the screen.
        idle();
        return activity;
    }

    /** The order screen opened on the given order. */
    public static <T extends Activity> T open(Class<T> screen, long id) {
        // The order id goes in the "orderID" extra as a long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderID", id);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The labels of the home tab's entries. */
    public static List<String> entries(Activity main) {
        LinearLayout entries = main.findViewById(R.id.work_entries);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every child of work_entries is cast to TextView, so any other kind of child makes
            // the cast fail.
            texts.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    public static View entry(Activity main, String label) {
        // Matches the label exactly; when labels repeat, the first match wins.
        int i = entries(main).indexOf(label);
        if (i < 0) {
            throw new AssertionError("no entry " + label);
        }
        return ((LinearLayout) main.findViewById(R.id.work_entries)).getChildAt(i);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

package com.taltanix.daijia.driver.sihaibinggedaijia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;

/**
 * The dispatch stand-in in-process, with the app's server setting pointed at it.
 */
public final class AppServer {

    public static DispatchServer start() throws IOException {
        DispatchServer server = DispatchServer.start(0);
        App.me().getSharedPreferences().edit().putString("server", "http://127.0.0.1:" + server.port()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds: answers come back from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}

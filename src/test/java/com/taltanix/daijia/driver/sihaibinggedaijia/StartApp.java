/*
 * Runs the login flow end to end against the in-process DispatchServer and prints each screen's
 * visible text. The server is started before any activity and is stopped in a finally block,
 * whatever fails. Each screen is handed to show(), which walks the window's decor view through
 * print(). Only in native graphics mode does show() also copy the window's pixels into a PNG file.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import dispatch.DispatchServer;

/**
 * Starts the app under Robolectric (the README's start command, not part of the tests): the
 * dispatch stand-in in-process, SplashActivity's login with the seed driver, then the main screen's
 * work tab. Prints what each screen shows; saves screenshots where native graphics run (x86_64).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DispatchServer server = AppServer.start();
        try {
            System.out.println("== dispatch stand-in on " + App.me().getServer());
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("SplashActivity", splash.getWindow(), "splash");
            ((EditText) splash.findViewById(R.id.login_phone)).setText("13900000001");
            ((EditText) splash.findViewById(R.id.login_password)).setText("123456");
            System.out.println("== typed phone 13900000001 and password 123456, tapped the login button");
            splash.findViewById(R.id.login_btn).performClick();
            // Login completes asynchronously, so this polls until SplashActivity finishes; only
            // then has it recorded the intent for the next screen.
            AppServer.waitFor(splash::isFinishing);

            Intent next = shadowOf(splash).getNextStartedActivity();
            // Building MainActivity from the recorded intent passes it the extras that
            // SplashActivity set.
            final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Waits until both the warning view and an alert dialog are up, so the dump below
            // includes the dialog.
            AppServer.waitFor(() -> main.notifyWarning.isShown() && ShadowAlertDialog.getLatestAlertDialog() != null);
            show("MainActivity, work tab", main.getWindow(), "main");
            // getShownDialogs() also lists dialogs that were already dismissed, hence the
            // isShowing() check.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    show("dialog over MainActivity", dialog.getWindow(), null);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String title, Window window, String screenshot) throws Exception {
        System.out.println("== " + title);
        print(window.getDecorView());
        // Pixel capture needs Robolectric's native graphics; in any other mode only the text dump
        // is printed.
        if (screenshot != null && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = window.getDecorView();
            // setup() has already laid out the decor view. With the configured xhdpi qualifiers
            // (density 2), a full-screen window is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // PixelCopy reports back on the main looper, so the looper is idled before the bitmap
            // is compressed; the result code is ignored.
            PixelCopy.request(window, bitmap, result -> { }, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
            File file = new File("target/screenshots/" + screenshot + ".png");
            // Creates target/screenshots when it does not exist yet.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " saved to " + file);
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // EditText is tested before TextView because an EditText is a TextView; its text and hint
        // are printed even when empty.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(edit.getClass().getSimpleName() + " \"" + edit.getText() + "\" (hint \"" + edit.getHint() + "\")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

// Stand-in for the Getui push SDK's logger (com.igexin.base.util.log.Logger). Not the vendor's code:
// it hands the SDK's log lines on to android.util.Log.
package com.igexin.base.util.log;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("Getui", message);
    }
}

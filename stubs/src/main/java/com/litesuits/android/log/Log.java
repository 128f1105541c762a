// Stand-in for the litesuits log class: hands each line on to android.util.Log.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.android.log;

public final class Log {

    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}

// Stand-in for Umeng analytics' MobclickAgent: page and session events are not recorded.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

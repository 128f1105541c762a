// Stand-in for the Baidu navigation SDK's BNOuterLogUtil (its log switch does nothing here).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    public static void setLogSwitcher(boolean on) {
    }
}

// Stand-in for the Baidu navigation SDK's BNaviSettingManager: the settings are accepted and have
// no effect (there is no navigation engine here).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}

/*
 * Application base class. It keeps a static reference, set in onCreate, and builds API URLs from a
 * server address. That address comes from the "app" preferences key "server" and falls back to a
 * string resource.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：服务器地址与本地设置
 */
public class App extends Application {

    private static App me;

    public static App me() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // me() returns null until this line has run.
        me = this;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * 服务器地址（不带结尾的 /），可由设置 "server" 覆盖
     */
    public String getServer() {
        return getSharedPreferences().getString("server", getString(R.string.server_url));
    }

    public String getApiV1(String name) {
        // For server S, getApiV1("grabOrder") gives S + "/api/v1/grabOrder"; a trailing slash in
        // the setting would double the slash.
        return getServer() + "/api/v1/" + name;
    }

    public String getApiV3(String name) {
        return getServer() + "/api/v3/" + name;
    }
}

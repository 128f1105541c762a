// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init reports, on the main looper,
// init start, a passed key check and init success to the listener. There is no navigation engine.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** The two Object parameters are passed null by the project and not used here. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
                     Object ttsStateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, null);
                listener.initSuccess();
            }
        });
    }

    private String lastRoute;

    /** There is no navigation engine: the route asked for is only kept, as "start -> end". */
    public boolean launchNavigator(Activity activity, double startLat, double startLng, String startName,
                                   double endLat, double endLng, String endName) {
        lastRoute = startName + "(" + startLat + "," + startLng + ") -> " + endName + "(" + endLat + "," + endLng + ")";
        return true;
    }

    /** The last route launchNavigator was asked for, or null. */
    public String getLastRoute() {
        return lastRoute;
    }
}

// Stand-in for the Baidu location SDK's LocationClient. Once started it listens to Android's
// LocationManager (GPS and network providers) and, on the main looper, hands the newest fix it
// knows (an update or a provider's last known location) to its listeners as a BDLocation: at
// start and then every scan span. Not the vendor's code: written from the project's callers.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location lastUpdate;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastUpdate = location;
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Location fix = newestFix();
            if (fix != null) {
                BDLocation location = new BDLocation(fix);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        long minTime = Math.max(option.scanSpan, 0);
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, minTime, 0f, updateListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: the last known locations are still read.
            }
        }
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        locationManager.removeUpdates(updateListener);
    }

    private Location newestFix() {
        Location newest = lastUpdate;
        for (String provider : PROVIDERS) {
            Location known = null;
            try {
                known = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // Not readable: only the updates count.
            }
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        return newest;
    }
}

// Stand-in for AMap location (com.amap.api.location.AMapLocationClient): no location service here.
// After startLocation() it reports once, on the main looper, the city named by the system property
// "rmm.location.city" with error code 0; with none set, error code 12 (no permission / no fix) and a
// null city.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String CITY_PROPERTY = "rmm.location.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String city = System.getProperty(CITY_PROPERTY);
            AMapLocation location = city == null || city.isEmpty()
                    ? new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, null)
                    : new AMapLocation(0, city);
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}

// Stand-in for AMap location (com.amap.api.location.AMapLocation): one location result; error code 0
// with a city, or a non-zero error code with no city.
package com.amap.api.location;

public class AMapLocation {

    /** AMap's code for "no location permission / no fix". */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private final String city;

    AMapLocation(int errorCode, String city) {
        this.errorCode = errorCode;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}

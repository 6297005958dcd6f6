// Stand-in for Baidu location (com.baidu.location.LocationClientOption): request options; only the
// scan span changes what the stand-in does (>= 1000 ms: repeat the fix at that interval).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}

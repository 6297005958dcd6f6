// Stand-in for Baidu location (com.baidu.location.BDLocationListener): receives fixes on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

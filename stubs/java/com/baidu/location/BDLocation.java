// Stand-in for Baidu location (com.baidu.location.BDLocation): one location fix; only the city is kept.
package com.baidu.location;

public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    /** The city name, or null when there is no fix. */
    public String getCity() {
        return city;
    }
}

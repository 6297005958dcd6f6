/*
 * Holds one place found by a search: its name, its address text and its coordinates as an AMap
 * LatLonPoint.
 */
package com.wb.entity;

import com.amap.api.services.core.LatLonPoint;

/**
 * 搜索到的地点.
 */
public class NewEntity {

    private String name;
    private String address;
    /**
     * The point object is stored as passed and is null until setLocation is called.
     */
    private LatLonPoint location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}

package com.wb.entity;

/**
 * 城市 (also carries a package gift: id and name). status is a local flag: false = current or chosen, so it starts true.
 */
public class CityEntity {

    private int city_id;
    private String name;
    private boolean status = true;

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

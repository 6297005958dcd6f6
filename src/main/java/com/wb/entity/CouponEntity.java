/*
 * Holds one user coupon: its id, name, discount amount, validity strings and a selection flag.
 */
package com.wb.entity;

/**
 * 优惠券. change is a local flag: false = picked, so it starts true.
 */
public class CouponEntity {

    /**
     * Integer id, 0 until set.
     */
    private int user_coupon_id;
    private String name;
    /**
     * The amount is a double; CouAdapter prints it after "-￥ ".
     */
    private double price;
    /**
     * Start and expiry stay as strings and are never parsed here, so any date comparison is left
     * to the caller.
     */
    private String start_at;
    private String expiry_at;
    /**
     * Initialised in the declaration, so every new instance starts with this flag true without any
     * setter call.
     */
    private boolean change = true;

    public int getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(int user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getExpiry_at() {
        return expiry_at;
    }

    public void setExpiry_at(String expiry_at) {
        this.expiry_at = expiry_at;
    }

    public boolean getChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}

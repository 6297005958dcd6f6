/*
 * Holds one treatment package a user owns: its ids, remaining quantity, expiry text, name, image
 * and the products it contains. All fields are reached through plain getters and setters that
 * store values as given, with no checks, defaults or conversions.
 */
package com.wb.entity;

import java.util.List;

/**
 * 我的疗程
 */
public class MyTreatmentEntity {

    private int enable;
    private int user_combo_id;
    private int quantity;
    /**
     * Kept as raw text; nothing here parses it into a date or compares it with the current time.
     */
    private String expiry_at;
    private int product_combo_id;
    private String name;
    private String image;
    /**
     * Holds the contained items; null until setProducts is called.
     */
    private List<TreatProductsEntity> products;


    public int getUser_combo_id() {
        return user_combo_id;
    }

    public void setUser_combo_id(int user_combo_id) {
        this.user_combo_id = user_combo_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getExpiry_at() {
        return expiry_at;
    }

    public void setExpiry_at(String expiry_at) {
        this.expiry_at = expiry_at;
    }

    public int getProduct_combo_id() {
        return product_combo_id;
    }

    public void setProduct_combo_id(int product_combo_id) {
        this.product_combo_id = product_combo_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this entity's list.
     */
    public List<TreatProductsEntity> getProducts() {
        return products;
    }

    public void setProducts(List<TreatProductsEntity> products) {
        this.products = products;
    }
}

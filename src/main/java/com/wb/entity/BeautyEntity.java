/*
 * Plain data holder for one catalogue entry: a product id and a combo id, prices, images, tags and
 * a locally adjustable number. No method does more than read or write its field.
 */
package com.wb.entity;

import java.util.List;

/**
 * 美容项目或套餐 in the lists. number is the local count picked in BeautyTtems.
 */
public class BeautyEntity {

    /**
     * Separate from product_combo_id; whichever one is not set stays 0.
     */
    private int product_id;
    private int product_combo_id;
    private String name;
    private String cover;
    /**
     * Cover and image are two separate picture fields, both plain strings.
     */
    private String image;
    private String summary;
    /**
     * selling_price is a double for arithmetic, while market_price below is kept as text and is
     * not numeric here.
     */
    private double selling_price;
    private String market_price;
    /**
     * handsel, use_coupon and single_purchased are raw ints with no range check.
     */
    private int handsel;
    private int use_coupon;
    private int single_purchased;
    /**
     * Tags are held as a list of the type name and are null until set.
     */
    private List<name> tags;
    /**
     * Starts at 0; setNumber accepts any int, including negative values.
     */
    private int number;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public double getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(double selling_price) {
        this.selling_price = selling_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public int getHandsel() {
        return handsel;
    }

    public void setHandsel(int handsel) {
        this.handsel = handsel;
    }

    public int getUse_coupon() {
        return use_coupon;
    }

    public void setUse_coupon(int use_coupon) {
        this.use_coupon = use_coupon;
    }

    public int getSingle_purchased() {
        return single_purchased;
    }

    public void setSingle_purchased(int single_purchased) {
        this.single_purchased = single_purchased;
    }

    /**
     * Returns the list itself, so changes made through it show up in this entity.
     */
    public List<name> getTags() {
        return tags;
    }

    public void setTags(List<name> tags) {
        this.tags = tags;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

/*
 * Holds one product line: cart id, product id, name, image, quantity, price, two int options and a
 * selection flag, all with plain getters and setters.
 */
package com.wb.entity;

/**
 * 购物车商品 (cart row, order product or item picked for booking). stauts is a local selection flag: false = selected.
 */
public class ShopEntity {

    /**
     * cart_id and product_id are separate, so a row built outside the cart can leave cart_id at 0.
     */
    private int cart_id;
    private int product_id;
    private String name;
    private String image;
    /**
     * Quantity and unit price are stored apart and no total is kept here, so a line total such as
     * 2 × 99.0 = 198.0 must be computed by the reader.
     */
    private int quantity;
    private double selling_price;
    private int single_purchased;
    private int use_coupon;
    /**
     * A primitive left uninitialised, so it starts false, unlike the flags in CityEntity or
     * CouponEntity that start true.
     */
    private boolean stauts;

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(double selling_price) {
        this.selling_price = selling_price;
    }

    public int getSingle_purchased() {
        return single_purchased;
    }

    public void setSingle_purchased(int single_purchased) {
        this.single_purchased = single_purchased;
    }

    public int getUse_coupon() {
        return use_coupon;
    }

    public void setUse_coupon(int use_coupon) {
        this.use_coupon = use_coupon;
    }

    public boolean getStauts() {
        return stauts;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }
}

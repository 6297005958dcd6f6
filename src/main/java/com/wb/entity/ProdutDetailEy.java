/*
 * Bundles an order id with the beautician's name and picture so they can be passed together.
 */
package com.wb.entity;

/**
 * 订单详情里传给改时间、换美容师和评价的数据: order id, beautician name and avatar.
 */
public class ProdutDetailEy {

    /**
     * The order id is a String here, while NearEntity holds order_id as an int.
     */
    private String orderId;
    private String name;
    private String image;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}

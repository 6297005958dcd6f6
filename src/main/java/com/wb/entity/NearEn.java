/*
 * Names one item of an order and how many of it there are.
 */
package com.wb.entity;

/**
 * 订单里的一个项目.
 */
public class NearEn {

    private String name;
    /**
     * An int count, 0 until set.
     */
    private int quantity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

/*
 * Holds a package to buy: its name, price text and combo id.
 */
package com.wb.entity;

/**
 * 要购买的套餐.
 */
public class OrderPackEntity {

    private String name;
    /**
     * The price is kept as a String, so it is shown as given rather than used in calculations.
     */
    private String prics;
    private int productComboId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrics() {
        return prics;
    }

    public void setPrics(String prics) {
        this.prics = prics;
    }

    public int getProductComboId() {
        return productComboId;
    }

    public void setProductComboId(int productComboId) {
        this.productComboId = productComboId;
    }
}

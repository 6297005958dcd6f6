/*
 * Holds one treatment item: its product id, name and picture reference.
 */
package com.wb.entity;

/**
 * 疗程里的一个项目.
 */
public class TreatProductsEntity {

    /**
     * An int id, 0 until set; name and image stay null until set.
     */
    private int product_id;
    private String name;
    private String image;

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
}

package com.wb.entity;

/**
 * 项目的一个步骤 (steps[] of a product) or a product of a package (products[], with quantity).
 */
public class StepEntity {

    private String name;
    private String image;
    private int quantity;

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
}

/*
 * Groups a named set of BeautyEntity items under a type id.
 */
package com.wb.entity;

import java.util.List;

/**
 * 基础美容的一个分类 and its items.
 */
public class BeautyproductEy {

    private String name;
    private int product_type_id;
    /**
     * Null until setItems is called.
     */
    private List<BeautyEntity> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct_type_id(int product_type_id) {
        this.product_type_id = product_type_id;
    }

    public List<BeautyEntity> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, so later changes to it are seen through getItems.
     */
    public void setItems(List<BeautyEntity> items) {
        this.items = items;
    }
}

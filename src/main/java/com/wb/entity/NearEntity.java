/*
 * Holds one order list entry: the beautician's name and avatar, ids, the order number, the paid
 * amount, three int time fields, status ints and the list of NearEn items.
 */
package com.wb.entity;

import java.util.List;

/**
 * 订单列表的一行. Times are seconds since the epoch.
 */
public class NearEntity {

    private String name;
    private String avatar;
    private int beautician_id;
    /**
     * created_at, service_time and finish_time are ints, not dates; turning them into readable
     * times is left to the code that displays them.
     */
    private int created_at;
    private int order_id;
    /**
     * The order number and paid amount are strings, so they are shown as given and not used in
     * arithmetic here.
     */
    private String number;
    private String paid_amount;
    private int service_time;
    private int finish_time;
    /**
     * status and commented are raw ints; no constants or checks here say which values are valid.
     */
    private int status;
    private int commented;
    /**
     * Null until set; getProducts returns the same list object.
     */
    private List<NearEn> products;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeautician_id(int beautician_id) {
        this.beautician_id = beautician_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getService_time() {
        return service_time;
    }

    public void setService_time(int service_time) {
        this.service_time = service_time;
    }

    public void setFinish_time(int finish_time) {
        this.finish_time = finish_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public List<NearEn> getProducts() {
        return products;
    }

    public void setProducts(List<NearEn> products) {
        this.products = products;
    }
}

/*
 * Holds one address record as plain fields with getters and setters and no validation.
 */
package com.wb.entity;

/**
 * 服务地址. used == 1 marks the default address.
 */
public class AddressEntity {

    /**
     * Numeric id, 0 until set.
     */
    private int address_id;
    private String consignee;
    /**
     * The contact number is kept as text.
     */
    private String mobile;
    private String address;
    /**
     * Room is kept apart from the street address text.
     */
    private String room;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are stored unchanged.
     */
    private int used;

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}

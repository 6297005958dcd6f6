/*
 * Holds one home entry as five plain strings with getters and setters.
 */
package com.wb.entity;

/**
 * 首页的一个入口: type tells what it opens, request and params what it loads.
 */
public class HomeEntity {

    /**
     * Picture reference as a string, null until set.
     */
    private String image;
    private String request;
    /**
     * type, request and params are all free text; nothing here checks or parses them, so each
     * reader interprets them.
     */
    private String type;
    private String params;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

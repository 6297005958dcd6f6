/*
 * Adds two text fields to the inherited id, name, avatar and score.
 */
package com.wb.entity;

/**
 * 可预约的美容师: a TechEntity with intro and distance.
 */
public class BeauticiansEntity extends TechEntity {

    private String intro;
    /**
     * Stored as a String, so any unit or rounding comes with the value.
     */
    private String distance;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}

/*
 * Holds a beautician's id, name, avatar and score as plain fields.
 */
package com.wb.entity;

/**
 * 技师列表的一行. BeauticiansEntity extends it.
 */
public class TechEntity {

    /**
     * Private, so subclasses reach these fields only through the getters and setters.
     */
    private int beautician_id;
    private String name;
    private String avatar;
    /**
     * A float score; fractional values such as 4.5 are kept and no range is enforced.
     */
    private float score;

    public int getBeautician_id() {
        return beautician_id;
    }

    public void setBeautician_id(int beautician_id) {
        this.beautician_id = beautician_id;
    }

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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}

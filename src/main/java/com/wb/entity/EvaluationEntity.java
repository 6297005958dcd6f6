package com.wb.entity;

/**
 * 评价标签. status is a local flag: false = chosen, so it starts true.
 */
public class EvaluationEntity {

    private int tags_id;
    private String name;
    private boolean status = true;

    public int getTags_id() {
        return tags_id;
    }

    public void setTags_id(int tags_id) {
        this.tags_id = tags_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

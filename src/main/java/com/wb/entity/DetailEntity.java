/*
 * Carries one review: the reviewer's mobile number and avatar, a score and the text.
 */
package com.wb.entity;

/**
 * 美容师的一条评价.
 */
public class DetailEntity {

    private String mobile;
    /**
     * A float, so fractional scores such as 4.5 are kept; nothing here limits the range.
     */
    private float score;
    private String avatar;
    private String content;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

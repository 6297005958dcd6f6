/*
 * Holds the values needed to start a WeChat payment: the partner id, prepay id, nonce string,
 * timestamp and signature.
 */
package com.wb.entity;

/**
 * 微信预支付参数.
 */
public class PayOrderEntity {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The only numeric field, a long; the others are strings passed on unchanged.
     */
    private long timestamp;
    /**
     * This class neither computes nor checks the signature.
     */
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

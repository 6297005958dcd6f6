package com.wb.entity;

/**
 * 可预约的时间段. enable == 1 can be booked; status is a local flag: false = chosen, so it starts true.
 */
public class TimeEntity {

    private String time;
    private int enable;
    private boolean status = true;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

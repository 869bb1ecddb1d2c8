/*
 * Holds the rate-limit state for one friend: the phone it belongs to, the ring count and the last
 * ring time. The phone can only be set, while count and lastTime are both read and written.
 */
package com.lorrivex.smartshow.model;

/**
 * Remind-to-drink rate limit for one friend: how often the bell was rung and when (seconds since
 * midnight).
 */
public class LingDangCount {
    private String phone;
    private int count;
    /**
     * Seconds since midnight fit in an int with room to spare, the largest being 86399.
     */
    private int lastTime;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }
}

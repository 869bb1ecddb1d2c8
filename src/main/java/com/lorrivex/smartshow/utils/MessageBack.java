/*
 * Declares one no-argument callback, refreshMessge, for implementers to act on.
 */
package com.lorrivex.smartshow.utils;

/**
 * 消息处理
 */
public interface MessageBack {
    void refreshMessge();
}

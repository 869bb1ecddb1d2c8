package com.lorrivex.smartshow.horizontal;

/**
 * 水杯转动，传值，控制Fragment刷新
 *
 * @ClassName: DrinkHistoryBack
 */
public interface DrinkHistoryBack {
    /**
     * 获取ColumnView的值
     * @param value
     */
    void goGetValue(int value);

    /**
     * 控制Fragment向前刷新
     */
    void goForwardToRefresh();

    /**
     * 控制Fragment向后刷新
     */
    void goBackToRefresh();
}

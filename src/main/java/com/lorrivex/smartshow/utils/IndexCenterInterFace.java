/*
 * Callback contract that lets an implementer show or hide a Wi-Fi prompt.
 */
package com.lorrivex.smartshow.utils;

public interface IndexCenterInterFace {


    /**
     * 显示wifi提示
     */
    void showWifiAlert();

    /***
     * 去掉wifi的提示
     */
    void goneWifAlert();
}

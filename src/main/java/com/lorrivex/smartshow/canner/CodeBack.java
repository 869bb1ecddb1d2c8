/*
 * Declares the two callbacks, scan result and new notice, that the home fragment implements.
 */
package com.lorrivex.smartshow.canner;

/**
 * 扫码结果回调: the QR scanner hands the scanned text to the home fragment, and the push channel
 * tells it that a new notice arrived.
 */
public interface CodeBack {
    void qrcodeBack(String codeUrl);

    void noticeBack();
}

package com.lorrivex.smartshow.simpleconfig_wizard;

/**
 * Wi-Fi set-up callbacks to the screen that started it (WifiConfig).
 */
public interface RegisterBing {
    /** The cup took the network and answered with its uid. */
    void bingCup(String bindingUID);

    /** The set-up ended after configTime seconds; config is "success" or "fail". */
    void getCupStateFromHttp(int configTime, String config);
}

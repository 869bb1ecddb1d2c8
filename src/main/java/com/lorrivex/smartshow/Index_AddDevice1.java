package com.lorrivex.smartshow;

import com.lorrivex.smartshow.UI.ConfigurationDeviceOne;

/** Step 1 of one-key networking under the name the older screens start; the screen is ConfigurationDeviceOne. */
public class Index_AddDevice1 extends ConfigurationDeviceOne {
}

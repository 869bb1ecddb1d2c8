// Stand-in for the Pgyer app version bean (not served by any registry).
package com.pgyersdk.javabean;

public class AppBean {

    private final String versionCode;
    private final String versionName;
    private final String downloadURL;

    public AppBean(String versionCode, String versionName, String downloadURL) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}

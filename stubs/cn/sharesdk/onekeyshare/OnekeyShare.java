// Stand-in for the ShareSDK one-key share panel (not served by any registry): show() only records
// the share in lastShown and logs it; no panel, no network.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class OnekeyShare {

    /** The params of the last share shown (title, titleUrl, text, ...), or null before any. */
    public static HashMap<String, String> lastShown;

    private final HashMap<String, String> params = new HashMap<String, String>();

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", "true");
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setSilent(boolean silent) {
        params.put("silent", String.valueOf(silent));
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCustomerLogo(Bitmap logo, Bitmap unselectedLogo, String label, View.OnClickListener listener) {
        params.put("customerLogoLabel", label);
    }

    public void show(Context context) {
        lastShown = new HashMap<String, String>(params);
        Log.i("OnekeyShare", "show " + lastShown);
    }
}

// Stand-in for the zrc load-more footer style (not served by any registry): keeps its colour;
// ZrcListView draws no loading indicator.
package zrc.widget;

import android.content.Context;

public class SimpleFooter {

    private int circleColor;

    public SimpleFooter(Context context) {
    }

    /**
     * The colour is stored but never drawn, unlike the zrc footer, which paints its loading
     * circles with it.
     */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }
}

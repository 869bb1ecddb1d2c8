// Stand-in for the zrc pull-to-refresh header style (not served by any registry): keeps its colours;
// ZrcListView draws no pull indicator.
package zrc.widget;

import android.content.Context;

public class SimpleHeader {

    private int textColor;
    private int circleColor;

    public SimpleHeader(Context context) {
    }

    /**
     * The colours are stored only and nothing draws text or circles, unlike the zrc header.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }
}

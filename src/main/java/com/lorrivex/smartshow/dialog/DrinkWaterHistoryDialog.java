/*
 * Builds a non-cancelable dialog that lists drink-history entries, one row per DrinkHistoryModel,
 * each followed by a gray divider. A row shows the drunk amount plus "ml" on the left and the date
 * on the right. Callers set the title, the list and an optional delete listener on Builder, then
 * call create(). create() inflates the layout, wires the delete icon, fills the rows in list order
 * and returns the CustomDialog.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.DrinkHistoryModel;

import java.util.List;

/**
 * 历史饮水详情弹出框
 *
 * @ClassName: DrinkWaterHistoryDialog
 */
public class DrinkWaterHistoryDialog extends Dialog {
    public DrinkWaterHistoryDialog(Context context) {
        super(context);
    }

    public DrinkWaterHistoryDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String mTitle;
        private List<DrinkHistoryModel> mDrinkHistoryModelDetails;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Set the positive button listener
         *
         * @param listener
         * @return
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * This must be given a non-null list before create(), which iterates it. Unlike
         * setPositiveButton, this and setTitle return nothing, so they can't be chained.
         */
        public void setMsg(List<DrinkHistoryModel> mDrinkHistoryModelDetails) {
            this.mDrinkHistoryModelDetails = mDrinkHistoryModelDetails;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_drink_water_history_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //设置事件
            if (positiveButtonClickListener != null) {
                ((ImageView) layout.findViewById(R.id.smart_drink_water_history_alert_delete_iv))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Passes -1, the value of DialogInterface.BUTTON_POSITIVE, as the
                                // button id. The dialog is not dismissed here, so the listener
                                // must do that itself if wanted.
                                positiveButtonClickListener.onClick(dialog, -1);
                            }
                        });
            }
            TextView smart_drink_water_history_alert_title = (TextView) layout.findViewById(R.id.smart_drink_water_history_alert_title);
            smart_drink_water_history_alert_title.setText(mTitle);

            LinearLayout content = (LinearLayout) layout.findViewById(R.id.smart_drink_water_history_alert_content);
            //创建控件
            for (int i = 0; i < mDrinkHistoryModelDetails.size(); i++) {
                RelativeLayout rl = new RelativeLayout(layout.getContext());
                // The row height is a raw 88 pixels, not density-independent units, so its
                // physical size varies with screen density. The same holds for the 15-pixel top
                // margins and the 2-pixel divider.
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 88);
                rl.setLayoutParams(relLayoutParams);
                LinearLayout water_mlLy = new LinearLayout(layout.getContext());
                LinearLayout.LayoutParams water_mlLyParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                water_mlLy.setLayoutParams(water_mlLyParams);

                LinearLayout.LayoutParams layoutParams_water = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams_water.topMargin = 15;
                TextView water = new TextView(layout.getContext());
                // getDrinking_amount already returns a String, so setText shows it as text rather
                // than treating it as a resource id.
                water.setText(mDrinkHistoryModelDetails.get(i).getDrinking_amount());
                water.setLayoutParams(layoutParams_water);

                LinearLayout.LayoutParams water_li = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                water_li.topMargin = 15;
                TextView water_ml = new TextView(layout.getContext());
                water_ml.setText("ml");
                water_ml.setLayoutParams(water_li);
                water_mlLy.addView(water);
                water_mlLy.addView(water_ml);

                RelativeLayout.LayoutParams layoutParams_time = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The date is pinned to the parent's right edge while the amount group stays at
                // the default top-left, which splits each row into left and right columns.
                layoutParams_time.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams_time.topMargin = 15;
                TextView time = new TextView(layout.getContext());
                time.setText(mDrinkHistoryModelDetails.get(i).getDate());
                time.setLayoutParams(layoutParams_time);
                rl.addView(water_mlLy);
                rl.addView(time);

                content.addView(rl);

                ImageView line = new ImageView(layout.getContext());
                // A divider follows every row, including the last, so an n-entry list gives n rows
                // and n lines.
                line.setBackgroundColor(layout.getContext().getResources().getColor(R.color.grayC));
                LinearLayout.LayoutParams line_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                line.setLayoutParams(line_layout);
                content.addView(line);
            }


            dialog.setContentView(layout);
            // Back press does not close the dialog; only a call to dismiss, such as one made from
            // the listener, can.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}

/*
 * A round indicator built from an inflated layout with a text view (tag "0") and an image (tag
 * "1"). Attributes set the initial text and its color, which defaults to black. setPercent and
 * setWaterPercent each map a number onto one of three background drawables using their own bands;
 * the direction flag mirrors the outer bands in setPercent only.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

public class RoundThreeColorView extends FrameLayout {

	TextView tvInnerText;
	ImageView ivRoundImage;
	/**
	 * Read only by setPercent. Changing it does not redraw, so it must be set before setPercent is
	 * called.
	 */
	boolean direction_right2left = false;

	public RoundThreeColorView(Context context) {
		super(context);
		init(null, 0);
	}

	public RoundThreeColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RoundThreeColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		View view = (View) inflate(getContext(),
				R.layout.view_round_three_color_view, this);

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundThreeColorView, defStyle, 0);

		tvInnerText = (TextView) view.findViewWithTag("0");
		ivRoundImage = (ImageView) view.findViewWithTag("1");

		tvInnerText.setText(a.getString(0));
		tvInnerText.setTextColor(a.getColor(1, Color.BLACK));

		a.recycle();
	}

	public void setDirection_right2left(boolean isright2left) {
		direction_right2left = isright2left;
	}

	public String getText() {
		return tvInnerText.getText().toString();
	}

	public void setText(String exampleString) {
		tvInnerText.setText(exampleString);
	}

	public int getTextColor() {
		return tvInnerText.getCurrentTextColor();
	}

	public void setTextColor(int exampleColor) {
		tvInnerText.setTextColor(exampleColor);
	}

	/**
	 * Bands are above 66, 34 to 66, and 33 or below. Example: 80 gives bg_3 by default and bg_1
	 * right-to-left; 50 gives bg_2 either way; 66 falls in the middle band and 33 in the low band.
	 */
	public void setPercent(int percent) {
		if (percent > 66) {
			if (direction_right2left) {
				ivRoundImage.setImageResource(R.drawable.index_round_bg_1);
			} else {
				ivRoundImage.setImageResource(R.drawable.index_round_bg_3);
			}
		} else {
			if (percent > 33) {
				ivRoundImage.setImageResource(R.drawable.index_round_bg_2);
			} else {
				if (direction_right2left) {
					ivRoundImage.setImageResource(R.drawable.index_round_bg_3);
				} else {
					ivRoundImage.setImageResource(R.drawable.index_round_bg_1);
				}
			}
		}
	}
	
	/**
	 * Values 3 or below give bg_1, exactly 4 gives bg_2, and 5 to 9 give bg_3. Anything above 9
	 * leaves the current image unchanged; for example 7 gives bg_3.
	 */
	public void setWaterPercent(int percent) {
		if (percent <= 3) {
			ivRoundImage.setImageResource(R.drawable.index_round_bg_1);
		} else {
			if (percent <= 4) {
				ivRoundImage.setImageResource(R.drawable.index_round_bg_2);
			} else {
				if (percent <= 9) {
					ivRoundImage.setImageResource(R.drawable.index_round_bg_3);
				}
			}
		}
	}
}

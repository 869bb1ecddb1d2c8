/*
 * Builds a menu row from an inflated layout made of a main label, optional left and right icons, a
 * right-side text and an optional bottom border, found by the tags "0" to "4". Every constructor
 * funnels into init, which copies styled attribute values onto those children; a zero color or
 * zero size keeps what the layout already sets. onLayout then pads the label so its text starts
 * after a visible left icon. The public setters and getters pass straight through to the child
 * views.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

public class MenuButtonView extends FrameLayout {

	/**
	 * Assigned once in init from the inflated layout's tagged children; every later method assumes
	 * init found them.
	 */
	TextView button, rightText;
	ImageView imgLeftIcon, imgRightIcon;
	View bottomBorder;
	
	public MenuButtonView(Context context) {
		super(context);
		init(null, 0);
	}
	
	public MenuButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	
	public MenuButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflating with this view as root attaches the layout's children directly under this
		// frame, which is where findViewWithTag then searches.
		inflate(getContext(), R.layout.view_menu_button, this);
		button = (TextView)findViewWithTag("0");
		imgLeftIcon = (ImageView)findViewWithTag("1");
		imgRightIcon = (ImageView)findViewWithTag("2");
		rightText = (TextView)findViewWithTag("3");
		bottomBorder = (View)findViewWithTag("4");

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.MenuButtonView, defStyle, 0);
		button.setText(a.getString(0));
		// A color of 0 (fully transparent) doubles as "not set", so an explicitly transparent
		// color attribute is ignored and the layout's color stays.
		int color = a.getColor(2, 0);
		if (color != 0) button.setTextColor(color);
		float size = a.getDimension(1, 0);
		// The dimension comes back in pixels, so it is applied as a pixel size.
		if (size != 0) button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		// right text
		rightText.setText(a.getString(3));
		color = a.getColor(5, 0);
		if (color != 0) rightText.setTextColor(color);
		size = a.getDimension(4, 0);
		if (size != 0) rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		// Hiding the left icon when no drawable is given also makes onLayout skip the label
		// padding step.
		if (a.hasValue(6)) {
			imgLeftIcon.setImageDrawable(a.getDrawable(6));
		}
		else {
			imgLeftIcon.setVisibility(View.GONE);
		}
		// There is no else branch, so without this attribute the right icon keeps whatever the
		// layout defines.
		if (a.hasValue(7)) {
			imgRightIcon.setImageDrawable(a.getDrawable(7));
		}
		
		// set bottom border
		boolean visableBottomBorder = a.getBoolean(9, false);
		if (visableBottomBorder) {
			bottomBorder.setVisibility(View.VISIBLE);
			bottomBorder.setBackgroundColor(a.getColor(10, Color.GRAY));
		} else {
			bottomBorder.setVisibility(View.GONE);
		}
		
		// The TypedArray must not be read after recycle, so this stays after the last attribute
		// access.
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only when the layout actually changed. Example: an icon 48px wide with left and
		// right margins of 8px each gives the label a left padding of 64px.
		if (changed && imgLeftIcon.getVisibility() == View.VISIBLE) {
			// set button's text padding left (button.paddingLeft = leftIcon.width + margin)
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imgLeftIcon.getLayoutParams();
			button.setPadding(params.leftMargin + params.rightMargin + imgLeftIcon.getWidth(), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
		}
	}
	
	/**
	 * Does not change visibility, so if init hid the left icon, an image set here stays hidden.
	 */
	public void setLeftImageResource(int resid) {
		imgLeftIcon.setImageResource(resid);
	}
	public void setRightImageResource(int resid) {
		imgRightIcon.setImageResource(resid);
	}
	
	public void setText(String text) {
		button.setText(text);
	}
	
	/**
	 * Returns a String copy of the label's current text.
	 */
	public String getText() {
		return button.getText().toString();
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}
	
	public String getRightText() {
		return rightText.getText().toString();
	}
}

/*
 * Draws a dark full circle with a gradient pie slice of sweepAngle degrees on top, both inside a
 * square of side min(width, height) centered in the view. The start angle is applied as a rotation
 * of the whole view rather than as the arc's start. Changing sweepAngle triggers a redraw only
 * once the view has been measured.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lorrivex.smartshow.R;

public class SweepView extends View {

	/**
	 * Set by onMeasure; until then setSweepAngle stores the value without calling invalidate.
	 */
	boolean isMeasured = false;
	
	Paint paintBackground, paintForce;
	private float startAngle = 0;
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;		
		// Uses View rotation, so the background, the slice and the gradient all turn together.
		setRotation(startAngle);
	}
	public float getStartAngle() {
		return startAngle;
	}

	private float sweepAngle = 0;
	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
		if (isMeasured) {
			invalidate();
		}
	}
	public float getSweepAngle() {
		return sweepAngle;
	}
	
	public SweepView(Context context) {
		super(context);
		paintBackground = new Paint();
		paintForce = new Paint();
		init(null, 0);
	}
	
	public SweepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintBackground = new Paint();
		paintForce = new Paint();
		init(attrs, 0);
	}
	
	public SweepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paintBackground = new Paint();
		paintForce = new Paint();
		init(attrs, defStyleAttr);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SweepView, defStyle, 0);
		paintForce.setAntiAlias(true);
		paintBackground.setColor(Color.parseColor("#28405c"));
		
		setStartAngle(a.getFloat(0, 0));
		// Written straight to the field, so init requests no invalidate.
		sweepAngle = a.getFloat(1, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isMeasured = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// r is the smaller side. Example: w=200, h=100 gives r=100 and an oval from (50,0) to
		// (150,100).
		float w = getWidth(), h = getHeight(), r = w<h ? w : h;
        // The gradient is rebuilt on every draw and centered on the view, which is also the oval's
        // center.
        Shader mShader = new SweepGradient(w/2, h/2, Color.parseColor("#ff3882"), Color.parseColor("#92e4ff"));
        paintForce.setShader(mShader);
        
		RectF oval = new RectF((w-r)/2, (h-r)/2, (w-r)/2+r, (h-r)/2+r);
        // With useCenter true both arcs are filled wedges. The slice starts at angle 0 (the 3
        // o'clock direction before rotation) and sweeps clockwise; for example, 90 fills the
        // quarter down to 6 o'clock.
        canvas.drawArc(oval, 0, 360, true, paintBackground);
    	canvas.drawArc(oval, 0, sweepAngle, true, paintForce);
	}
}

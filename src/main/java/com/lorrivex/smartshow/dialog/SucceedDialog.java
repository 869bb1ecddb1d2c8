/*
 * Shows a result popup with an HTML-formatted message and an optional rotating image, returned as
 * a CustomDialog. create stores the dialog in the static SucceedDialog.dialog and the animation in
 * the static Builder.anim, so all builders share them and dismissDialog acts on whichever dialog
 * was created last. create must run before dismissDialog.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

public class SucceedDialog extends Dialog {

	public SucceedDialog(Context context) {
		super(context);
	}

	public SucceedDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Null until the first create call; each create overwrites it.
	 */
	public static CustomDialog dialog;
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private int imgId=0;
		private static Animation anim;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * 消息
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		
		public Builder setImg(int id){
			this.imgId = id;
			return this;
			
		}
		public Builder setContentView(View v)  {
			this.contentView = v;
			return this;
		}
		/**
		 * Cancels the shared rotation before dismissing; closing by back key or outside touch does
		 * not pass through this step.
		 */
		public void dismissDialog(){
			
			if(anim!=null){
				anim.cancel();
			}
			dialog.dismiss();
			
		}
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomDialog(context, R.style.DialogNoBg);
			
			final View layout = inflater.inflate(R.layout.smart_succeed_dialog,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			//设置信息
			if (null != this.message) {
				((TextView) layout.findViewById(R.id.smart_succeed_dialog_txt))
						.setText(Html.fromHtml(this.message));
			}
			//动画
			if(this.imgId!=0){
				ImageView smart_succeed_iv=(ImageView) layout.findViewById(R.id.smart_succeed_iv);
				smart_succeed_iv.setImageResource(imgId);
				// Loaded only when an image id was set, since 0 is never a valid resource id; the
				// LinearInterpolator replaces any interpolator in my_rotate so the rotation turns
				// at a constant rate.
				anim = AnimationUtils.loadAnimation(context, R.anim.my_rotate);  
		        LinearInterpolator lir = new LinearInterpolator();  
		        anim.setInterpolator(lir);  
		        smart_succeed_iv.startAnimation(anim); 
		        
			}
			
			
			RelativeLayout smart_succeed_dialog_bg = (RelativeLayout) layout
					.findViewById(R.id.smart_succeed_dialog_bg);
			// Registering a listener makes the background clickable, so taps on it are consumed
			// here rather than passed on.
			smart_succeed_dialog_bg
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 拦截点击，不做处理
						}
					});

			dialog.setCancelable(true);// 允许手动取消
			dialog.setCanceledOnTouchOutside(true);//点空白处关闭
			dialog.setContentView(layout);
			return dialog;
		}
	}

}

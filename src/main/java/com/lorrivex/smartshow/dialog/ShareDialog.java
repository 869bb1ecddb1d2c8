/*
 * Builds a bottom share panel as a plain Dialog: callers register one
 * DialogInterface.OnClickListener per share row and one for the cancel text through the chained
 * setters, then call create. create inflates smart_share_dialog, attaches a click handler only to
 * rows whose listener is non-null, and wires the cancel_bottom_button_bg area to dismiss. Each row
 * callback receives the created dialog and BUTTON_POSITIVE, so a listener tells rows apart only by
 * which setter registered it, and it must dismiss the dialog itself if the panel should close.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

public class ShareDialog extends Dialog
{

	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects listeners and texts; each setter returns the same Builder so calls chain, and
	 * calling a setter again replaces the listener it stored before.
	 */
	public static class Builder
	{

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String confirmText;
		private String cancelText;
		private DialogInterface.OnClickListener selectweixinClickListener;
		private DialogInterface.OnClickListener selectxinlangClickListener;
		private DialogInterface.OnClickListener selectqqClickListener;
		private DialogInterface.OnClickListener selectqqkClickListener;
		private DialogInterface.OnClickListener selectweixinpClickListener;
		private DialogInterface.OnClickListener cancelClickListener;
		
		private View contentView;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message)
		{
			// Resolves the string resource through the context at call time; converting the
			// CharSequence to String drops any styled spans.
			this.message = context.getText(message).toString();
			return this;
		}

		

	    public Builder setContentView(View v) 
	    {
	        this.contentView = v;
	        return this;
	    }

		

		/**
		 * Set the cancel button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setCancelPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			
			this.cancelClickListener = listener;
			return this;
		}
		
		public Builder setXinLangPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			this.selectxinlangClickListener = listener;
			return this;
		}
		public Builder setWeixinPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			this.selectweixinClickListener = listener;
			return this;
		}

		public Builder setWeixinPPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			this.selectweixinpClickListener = listener;
			return this;
		}
		
		public Builder setQQPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			this.confirmText = confirmText;
			this.selectqqClickListener = listener;
			return this;
		}

		public Builder setQQKPositiveButton(
				DialogInterface.OnClickListener listener)
		{
			this.confirmText = confirmText;
			this.selectqqkClickListener = listener;
			return this;
		}
		
		

		

		public Dialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Uses the Dialog_FS style; the result is a plain Dialog, not a ShareDialog, so the
			// ShareDialog constructors play no part here.
			final Dialog dialog=new Dialog(context, R.style.Dialog_FS);
			
			final View layout = inflater
					.inflate(R.layout.smart_share_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// A row whose listener is null gets no handler from this builder, so tapping it does
			// nothing here; the layout must hold smart_share_weixin as a LinearLayout or the cast
			// fails.
			if(selectweixinClickListener!=null)
			{
				LinearLayout weixin= (LinearLayout)layout.findViewById(R.id.smart_share_weixin);
				weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// Passes the dialog built above rather than the tapped view, so the
						// callback can dismiss or inspect it.
						selectweixinClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						
					}
				});
			
			}
			
			if(selectweixinpClickListener!=null)
			{
				LinearLayout weixin_p= (LinearLayout)layout
						.findViewById(R.id.smart_share_weixin_p);
				weixin_p.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						selectweixinpClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						
					}
				});
			}
			
			if(selectqqClickListener!=null)
			{
				LinearLayout qq= (LinearLayout) layout
						.findViewById(R.id.smart_share_qq);
				qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						selectqqClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			if(selectqqkClickListener!=null)
			{
				LinearLayout qq_k= (LinearLayout) layout
						.findViewById(R.id.smart_share_qq_k);
				qq_k.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						selectqqkClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			if(selectxinlangClickListener!=null)
			{
				LinearLayout xinlang= (LinearLayout)layout
						.findViewById(R.id.smart_share_xinlang);
				xinlang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						selectxinlangClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			if(cancelClickListener!=null)
			{
				// The cancel control is a TextView rather than a LinearLayout, and its listener
				// also receives BUTTON_POSITIVE, not BUTTON_NEGATIVE.
				TextView cancel= (TextView)layout.findViewById(R.id.smart_cancel_tv);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						cancelClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			
			
			// Wired unconditionally, so smart_share_dialog must contain this id; a tap here
			// dismisses without calling any registered listener.
			RelativeLayout cancel_bottom_button_bg=(RelativeLayout)layout.findViewById(R.id.cancel_bottom_button_bg);
			 cancel_bottom_button_bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						dialog.dismiss();
					}
				});
			
			// With cancelable false neither the back key nor an outside touch closes the panel, so
			// closing relies on the background area or on a callback dismissing the dialog.
			dialog.setCancelable(false);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

}

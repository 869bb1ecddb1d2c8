/*
 * Lets the user edit their profile in the PersonInfo held by Application, then saves it to the
 * server when the user leaves the screen. onCreate first binds the widgets (initPersonWidget),
 * then fills them from personInfo (loadInfoFromVcard), then wires dialogs that change only the
 * on-screen text. leaveSave later copies every widget value back into personInfo and calls
 * SmartCupOperator.savePersonInfo. The photo is the exception: a picked bitmap is uploaded at once
 * and written into personInfo only when the upload succeeds. Both the back key and the header's
 * back action go through leaveSave, and the activity finishes from its save callback.
 */
package com.lorrivex.smartshow.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.MenuButtonView;

public class SetPersonInfoActivity extends AppBaseActivity {
	
	ImageView btnUserPhoto;
	TextView tvPersonInfoName;
	TextView tvPersonThoughts;
	RadioButton radioMale;
	RadioButton radioFemale;
	MenuButtonView menuPersonBirth;
	MenuButtonView menuPersonAge;
	MenuButtonView menuPersonHeight;
	MenuButtonView menuPersonWeight;
	MenuButtonView menuPersonWhere;
	MenuButtonView menuPersonObjective;
	
	/**
	 * A field initialiser runs when the activity object is constructed, before onCreate, so the
	 * profile is fetched here rather than in onCreate.
	 */
	PersonInfo personInfo = Application.getInstance().getPersonInfo();
	
	SmartCupOperator smartCupOperator;
	
	// 选择数据
	String[] selectsHeight = {"5", "6", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22"};
	/**
	 * The dot arrays supply a last digit, not a decimal: the left and right picks are joined as
	 * strings, so "17" and "5" become "175cm".
	 */
	String[] selectsHeightDot = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * Weight is joined the same way, so "6" and "0" give "60kg". The weight dialog opens at
	 * indices 4 and 5, which pick "5" and "5", that is 55.
	 */
	String[] selectsWeight = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22"};
	String[] selectsWeightDot = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	String[] selectsWhere = {"室内", "室外"};
	String[] selectsBody = {"健康补水", "喝水美容"};
	
	
	/**
	 * Stays null until the photo button is tapped; it is kept so onActivityResult can pass the
	 * picker's result back to it.
	 */
	ShareContext.PhotoSelector photoSelector = null;
	
	
	@Override
	public void onBackPressed() {
		
		// The back key does not finish directly; finishing happens in the save callback inside
		// leaveSave.
		leaveSave();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are forwarded only after a selector has been opened; before that they are
		// ignored.
		if (photoSelector != null)
			photoSelector.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_person_info);
		setShowHeader("个人信息", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leaveSave();
			}
		});
		
		// Created before any click handler or leaveSave can use it.
		smartCupOperator = new SmartCupOperator(t);
		
		// 初始化所有组件
		initPersonWidget();
		
		// This must run after initPersonWidget, because it writes into the widget fields that
		// method assigns.
		loadInfoFromVcard();
		
		btnUserPhoto = t.findImageView_AutoBack(R.id.btnUserPhoto, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				photoSelector = t.showPhotoSelector(true, new ShareContext.OnPhotoSelectorFinish() {
					
					@Override
					public void onPhoto(final Bitmap p) {
						
						// The upload runs first, and personInfo and the shown image change only if
						// the server reports success. The result is then cast to String and stored
						// as the picture.
						smartCupOperator.uploadPhoto(p, new OnHttpPostCallbackResutl() {
							
							@Override
							public void onResult(boolean success, Object result) {
								if (success) {
									
									personInfo.setPicture((String)result, false);
									
									personInfo.setPhoto(p);
									btnUserPhoto.setImageBitmap(p);
								
								} else {
									
									t.tip("上传图片失败");
								}
							}
						});
					
					}
				});
			
			}
		});
		// A null photo is turned into an exception so that it, like any failure in getPhoto, falls
		// through to the default head image.
		try {
			
			Bitmap bmp = personInfo.getPhoto();
			
			if (bmp == null)
				throw new Exception();
			
			btnUserPhoto.setImageBitmap(bmp);
			
		} catch (Exception e) {
			
			btnUserPhoto.setImageResource(R.drawable.user_head_default_small);
		}
		
		// -----------------------------------
		// 个人资料
		
		// 点击编辑名称
		t.findImageButton_AutoBack(R.id.btnPersonEditName, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The new name reaches only the label when the user confirms; cancelling leaves it
				// unchanged, and nothing is saved until leaveSave.
				final EditText editText = new EditText(t.getContext());
				editText.setText(tvPersonInfoName.getText());
				editText.setBackgroundResource(R.drawable.edittext_bg);
				new AlertDialog.Builder(t.getContext()).setCancelable(false).setTitle("请输入昵称").setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						tvPersonInfoName.setText(editText.getText().toString());
						
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			
			}
		});
		
		// 点击修改生日
		menuPersonBirth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label must read year-month-day separated by '-'. The month is reduced by one
				// because DatePickerDialog months start at 0, so "1990-03-15" opens at month index
				// 2.
				final String[] date = menuPersonBirth.getRightText().split("-");
				DatePickerDialog dpk = new DatePickerDialog(t.getContext(), new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The month is written back with +1 and zero padding, so year 1990,
						// monthOfYear 2 and day 5 give "1990-03-05".
						menuPersonBirth.setRightText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
						// setAge receives the picker's zero-based month here.
						setAge(year, monthOfYear);
					}
				}, Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
				dpk.setTitle("选择生日");
				dpk.show();
			
			}
		});
		
		// 点击修改身高
		menuPersonHeight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				t.showDoubleWheelDialog(R.drawable.new_sharewheeldialog_back, "身高", selectsHeight, selectsHeightDot, null, " cm", 0, 0, new ShareContext.showDoubleWheelDialogListener() {
					
					@Override
					public void OnChoose(int iLeftIndex, int iRightIndex) {
						
						// Writes "cm" without the dialog's space so that leaveSave's replace
						// leaves only the digits.
						menuPersonHeight.setRightText(selectsHeight[iLeftIndex] + selectsHeightDot[iRightIndex] + "cm");
					}
				});
			}
		});
		
		// 点击修改体重
		menuPersonWeight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				t.showDoubleWheelDialog(R.drawable.new_sharewheeldialog_back, "体重", selectsWeight, selectsWeightDot, null, " kg", 4, 5, new ShareContext.showDoubleWheelDialogListener() {
					
					@Override
					public void OnChoose(int iLeftIndex, int iRightIndex) {
						
						menuPersonWeight.setRightText(selectsWeight[iLeftIndex] + selectsWeightDot[iRightIndex] + "kg");
					}
				});
			}
		});
		
		// 点击修改饮水场景
		menuPersonWhere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t.showWheelDialog(R.drawable.new_sharewheeldialog_back, "场景", selectsWhere, "", 0, new ShareContext.showWheelDialogListener() {
					
					@Override
					public void OnChoose(int iIndex) {
						
						// The chosen label text itself is what leaveSave later stores as the
						// scene.
						menuPersonWhere.setRightText(selectsWhere[iIndex]);
					}
				});
			
			}
		});
		
		// 点击修改饮水目标
		menuPersonObjective.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t.showWheelDialog(R.drawable.new_sharewheeldialog_back, "饮水目的", selectsBody, "", 0, new ShareContext.showWheelDialogListener() {
					
					@Override
					public void OnChoose(int iIndex) {
						
						menuPersonObjective.setRightText(selectsBody[iIndex]);
					}
				});
			
			}
		});
	}
	
	/**
	 * Age is the current year minus the birth year, less one when the given month is later than
	 * the current month from ShareTime. For example, a birth year 30 years back with a later month
	 * gives 29; a future year is clamped to 0.
	 */
	void setAge(int year, int month) {
		int age = ShareTime.getNowYear() - year;
		if (month > ShareTime.getMonth(ShareTime.getNowDate()))
			age -= 1;
		if (age < 0)
			age = 0;
		menuPersonAge.setRightText(String.valueOf(age));
	}
	
	void initPersonWidget() {
		tvPersonInfoName = t.findTextView(R.id.tvPersonInfoName);
		// Clicking the signature label opens the same confirm-only edit dialog as the name button.
		tvPersonThoughts = t.findTextView_AutoBack(R.id.tvPersonThoughts, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText editText = new EditText(t.getContext());
				editText.setText(tvPersonThoughts.getText());
				editText.setBackgroundResource(R.drawable.edittext_bg);
				new AlertDialog.Builder(t.getContext()).setCancelable(false).setTitle("请输入个性签名").setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						tvPersonThoughts.setText(editText.getText().toString());
						
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		TextView tvPersonInfoPhone = t.findTextView(R.id.tvPersonInfoPhone);
		// Shows the stored user name as the phone; leaveSave never copies it back.
		tvPersonInfoPhone.setText(ShareUser.readUserName());
		radioMale = (RadioButton) t.findViewById(R.id.radioMale);
		radioFemale = (RadioButton) t.findViewById(R.id.radioFemale);
		menuPersonBirth = (MenuButtonView) t.findViewById(R.id.menuPersonBirth);
		menuPersonAge = (MenuButtonView) t.findViewById(R.id.menuPersonAge);
		menuPersonHeight = (MenuButtonView) t.findViewById(R.id.menuPersonHeight);
		menuPersonWeight = (MenuButtonView) t.findViewById(R.id.menuPersonWeight);
		menuPersonWhere = (MenuButtonView) t.findViewById(R.id.menuPersonWhere);
		menuPersonObjective = (MenuButtonView) t.findViewById(R.id.menuPersonObjective);
	}
	
	void loadInfoFromVcard() {
		tvPersonInfoName.setText(personInfo.getNickname());
		tvPersonThoughts.setText(personInfo.getThoughts());
		radioMale.setChecked(personInfo.getSexIsMale());
		// The two buttons are set from one boolean with opposite values, so exactly one starts
		// checked.
		radioFemale.setChecked(!personInfo.getSexIsMale());
		menuPersonBirth.setRightText(personInfo.getBirthday());
		// The age is rebuilt from the label. Integer.valueOf throws if a part is not numeric, and
		// indexing throws if the text has no '-'.
		String[] date = menuPersonBirth.getRightText().split("-");
		setAge(Integer.valueOf(date[0]), Integer.valueOf(date[1]));
		// The unit suffixes added here are the ones leaveSave strips off before saving.
		menuPersonHeight.setRightText(personInfo.getHeight() + "cm");
		menuPersonWeight.setRightText(personInfo.getWeight() + "kg");
		menuPersonWhere.setRightText(personInfo.getScene());
		menuPersonObjective.setRightText(personInfo.getPurpose());
	}
	
	/**
	 * Every widget value is copied into personInfo before the request, so personInfo keeps the
	 * edits even when the save fails.
	 */
	protected void leaveSave() {
		
		personInfo.setNickname(tvPersonInfoName.getText().toString());
		personInfo.setSexMale(radioMale.isChecked());
		personInfo.setBirthday(menuPersonBirth.getRightText());
		personInfo.setHeight(menuPersonHeight.getRightText().replace("cm", ""));
		personInfo.setWeight(menuPersonWeight.getRightText().replace("kg", ""));
		personInfo.setPurpose(menuPersonObjective.getRightText());
		personInfo.setScene(menuPersonWhere.getRightText());
		personInfo.setThoughts(tvPersonThoughts.getText().toString());
		// The signature text is stored in both thoughts and signature.
		personInfo.setSignature(tvPersonThoughts.getText().toString());
		
		smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
			
			@Override
			public void onResult(boolean success, Object result) {
				if (success) {
					// RESULT_FIRST_USER tells the caller that the profile was saved.
					setResult(Activity.RESULT_FIRST_USER);
					finish();
				} else {
					// An api-token error in the result text leads to the login alert. Any other
					// failure asks whether to leave anyway, and confirming returns
					// RESULT_CANCELED.
					if (result.toString().contains("api token验证不通过")) {
						Application.getInstance().alertErroLogin(t);
					} else {
						t.alertAsk("保存失败,放弃保存仍然退出吗?", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(Activity.RESULT_CANCELED);
								finish();
							}
						});
					}
				}
			}
		});
	}
}

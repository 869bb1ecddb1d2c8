/*
 * Drives a home screen that shows a cup's drinking progress for today, along with its temperature,
 * water amount, TDS and battery readings. onCreate finds the views, puts every reading into its
 * empty offline state and registers a network receiver that is later released in onDestroy. Each
 * onResume registers a cup-message receiver, released in onPause, and requests the user's points;
 * only when that request succeeds does it load today's drink total and the cup state over HTTP.
 * Cup state from HTTP or from broadcasts goes through doWorkByBackMsg, which fills the set*
 * methods. The static updateWifiBack lets other code reach the latest instance's updateWifiView.
 */
package com.lorrivex.smartshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrivex.smartshow.activitys.Index_Center_History;
import com.lorrivex.smartshow.activitys.SetCupBindingActivity;
import com.lorrivex.smartshow.activitysNewUI.TdsExplainActivity;
import com.lorrivex.smartshow.activitysNewUI.TemperatureExplainActivity;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.NetworkChangeReceiver;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.UpdateWifiBack;
import com.lorrivex.smartshow.utils.WebAccountOperator;
import com.lorrivex.smartshow.utils.WebViewUtils;
import com.lorrivex.smartshow.views.RoundThreeColorView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_Center_New extends AppBaseFragment implements UpdateWifiBack
{
	private final static String TAG = "Index_Center_New";
	ProgressBar progressBarBattary;
	TextView tvBattary;
	ImageView ivBattaryCharging;//是否充电
	ImageView ivCupTruner;
	TextView tvDrindPercent;
	ImageView ivOnlineState;
	TextView tvTodayDrink;
	TextView tvIndexTrophy;
	TextView tvIndexUserName;
	TextView tvQianMing;
	LinearLayout llPercentContainer;
	RoundThreeColorView viewTemperature;
	RoundThreeColorView viewWaterline;
	RoundThreeColorView viewTds;

	/**
	 * Static, so it is shared by every instance; it is set true on each onResume and false in
	 * onDestroy.
	 */
	public static boolean isOnLineOrOffLine=true;
	String dateString;
	SmartCupOperator smartCupOperator;
	/**
	 * Bound cup id read from the person info in onResume; until then it is empty, so a history
	 * click before the first resume passes an empty string.
	 */
	String sUserCup = "";

	private NetworkChangeReceiver networkChangeReceiver;

	/**
	 * Set to the newest instance in onCreate; calls go to whichever instance was created last.
	 */
	public static UpdateWifiBack updateWifiBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_center_new);
		updateWifiBack=this;
		initWidgets();
		// Runs before layout so the screen starts at 0 ml and 0%, with the turner rotated to -90
		// degrees.
		setTodayDrink(0);
		ViewTreeObserver vto = ivCupTruner.getViewTreeObserver();
		// The turner has no height until layout, so the percent container is sized inside this
		// listener; removing the listener on the first call makes the square sizing run only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			   @Override
			   public void onGlobalLayout()
			   {
				    ivCupTruner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The cast requires the container's parent to be a FrameLayout, or a
					// ClassCastException is thrown here.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llPercentContainer.getLayoutParams();
					layoutParams.width = ivCupTruner.getHeight();
				    layoutParams.height = ivCupTruner.getHeight();
				    llPercentContainer.setLayoutParams(layoutParams);
			   }
		});
		Calendar mCal = Calendar.getInstance();
		// The date is set when the fragment is created and refreshed before each daily query.
		dateString = ShareTime.getNowStr("yyyy-MM-dd");
		smartCupOperator=new SmartCupOperator(t);
		// 注册网络广播
		networkChangeReceiver = new NetworkChangeReceiver(t);
		// Registered once per creation and paired with the unregister in onDestroy.
		registerNetworkReceiver();
	}

	private void initWidgets()
	{
		ivCupTruner=t.findImageView(R.id.ivCupTruner);
		tvDrindPercent=t.findTextView(R.id.tvDrindPercent);
		llPercentContainer=t.findLinearLayout(R.id.llPercentContainer);
		ivOnlineState=t.findImageView(R.id.ivOnlineState);
		tvIndexUserName = t.findTextView(R.id.tvIndexUserName);
		tvQianMing = t.findTextView(R.id.tvQianMing);
		tvTodayDrink=t.findTextView(R.id.tvTodayDrink);
		t.findLinearLayout_AutoBack(R.id.llHistoryDrink, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				t.startActivity(Index_Center_History.class,"cup",sUserCup);
			}
		});
		tvIndexTrophy = t.findTextView(R.id.tvIndexTrophy);
		t.findLinearLayout_AutoBack(R.id.llIndexTrophy, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = t.getContext();
				// The token is built from the "view_integral" key and the current timestamp, so
				// each click sends a fresh one.
				String url = Application.getInstance().useSite
						+ "/smartcup/integral-list?user=" + ShareUser.readUserName() + "&token="
						+ CommonUtils.getApitoken("view_integral", ShareTime.getNowStr("yyyyMMddHHmmss"));
				String title = "积分";
				WebViewUtils.startWebView(context, title, url);
			}
		});
		ivBattaryCharging=t.findImageView(R.id.ivBattaryCharging);
		tvBattary=t.findTextView(R.id.tvBattary);
		progressBarBattary=(ProgressBar) t.findViewById(R.id.progressBarBattary);

		viewTds = (RoundThreeColorView) t.findViewById(R.id.viewTds);
		viewTds.setDirection_right2left(true);//往右边为正
		t.findFrameLayout_AutoBack(R.id.viewTds, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				t.startActivity(TdsExplainActivity.class, "tds", viewTds.getText());
			}
		});
		viewWaterline = (RoundThreeColorView) t.findViewById(R.id.viewWaterline);
		viewTemperature = (RoundThreeColorView) t.findViewById(R.id.viewTemperature);
		t.findFrameLayout_AutoBack(R.id.viewTemperature, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				t.startActivity(TemperatureExplainActivity.class, "temperature", viewTemperature.getText());
			}
		});
        // Needs every view above already found, because it writes to all of them.
        offlineAction();
	}

	private void offlineAction()
    {
        ivOnlineState.setImageResource(R.drawable.index_offline);
        // Integer.MIN_VALUE is the no-data sentinel that setTemperature, setTDS and setBattary
        // each check; setWater and setTDS also treat any negative value as offline.
        setTemperature(Integer.MIN_VALUE);
        setWater(Integer.MIN_VALUE);
        setTDS(Integer.MIN_VALUE);
        setBattary(Integer.MIN_VALUE);
        ivBattaryCharging.setVisibility(View.INVISIBLE);
    }

	@Override
	public void onResume() {
		super.onResume();
		isOnLineOrOffLine=true;
		//注册广播，接收后台传来的数据信息
		getActivity().registerReceiver(costomBroadcastReceiver, new IntentFilter("com.lorrivex.smartshow.costom.broadcast.IndexCenter"));
		WebAccountOperator accountOper = new WebAccountOperator(t);
		accountOper.getIntegral(ShareUser.readUserName(), new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean result, Object msg) {
				// Today's total and cup state refresh only when the points request succeeds; a
				// failure that is not a token rejection refreshes nothing.
				if (result) {
					tvIndexTrophy.setText((String) msg);
					findToDayDrink();
					getCupStateFromHttp();
					Application.getInstance().getCupState();

				} else if (msg.toString().contains("api token验证不通过")) {
					Application.getInstance().alertErroLogin(t);
				}
			}
		});
		tvIndexUserName.setText(Application.getInstance().getPersonInfo().getNickname());
		tvQianMing.setText(Application.getInstance().getPersonInfo().getSignature());
		sUserCup = Application.getInstance().getPersonInfo().getBindingCup();
		
		// When the bound id fails checkCupUid, the per-user first-time flag picks between the "not
		// bound yet" prompt and the "binding is wrong" prompt; both offer to open the binding
		// screen.
		if(!CommonUtils.checkCupUid(sUserCup)){
			if(t.readBool("isFirstTime"+ShareUser.readUserName(), true)){
				t.alertAsk("您还没有绑定水杯，请先绑定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								t.startActivity(SetCupBindingActivity.class);
								dialog.dismiss();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			}else{
				t.alertAsk("绑定水杯有误,请重新绑定!",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								t.startActivity(SetCupBindingActivity.class);
								dialog.dismiss();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * 获取今天饮水量
	 */
	private void findToDayDrink()
	{
		// Re-read on every call, so a resume after midnight queries the new day.
		dateString = ShareTime.getNowStr("yyyy-MM-dd");
		smartCupOperator.loadWaterDrankByDate(null, dateString, new SmartCupOperator.OnWaterDrankByDate() {
			@Override
			public void onResult(Integer[] hourDrankValues, int maxHourDrankValue, int todayTotalWater) {
				// Only the day's total is used; the hourly values and the hourly maximum are
				// ignored here.
				setTodayDrink(todayTotalWater);
			}
		});
	}

	/**
	 * Shared failure count for the retry chain in getCupStateFromHttp.
	 */
	int counNum = 0;
	/**
	 * A success resets the failure counter; a failure retries until more than three failures
	 * have been counted, then the counter is reset.
	 */
	private void getCupStateFromHttp() {
		smartCupOperator.postGetCupState(new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean result, Object msg) {
				if(result){
					counNum = 0;
					doWorkByBackMsg(msg.toString());
				}else{
					counNum++;
					// Trace: failures push the count to 1, 2 and 3, each triggering an immediate
					// retry; the fourth failure makes it 4, which stops the chain and resets it,
					// so at most four requests are sent.
					if(counNum <= 3) {
						getCupStateFromHttp();
					} else {
						counNum = 0;
					}
				}

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		smartCupOperator.setPause();
		Log.e("Index_Center.onPause","onPause4");
		// Pairs with the registration in onResume.
		getActivity().unregisterReceiver(costomBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isOnLineOrOffLine=false;
		getActivity().unregisterReceiver(networkChangeReceiver);
		Log.e("Index_Center.onPause","onPause4");
	}

	BroadcastReceiver costomBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String counter = intent.getStringExtra("mcontent");
			// The three checks are independent, so one message containing several keys runs
			// several branches.
			if (counter.contains("cupstate") && counter.contains("temp")) {
				findToDayDrink();
				doWorkByBackMsg(counter);
			}
			if (counter.contains("drinked")) {
				try {
					//{"drinked":"饮用量","value":"饮水量深值"}
					JSONObject aAttr = new JSONObject(counter);
					int drinkValue = Integer.valueOf(aAttr.getString("value"));
					String nowDrink = tvTodayDrink.getText().toString();
					// Adds the new amount to the number shown before "ml", e.g. "250ml" plus 50
					// becomes "300ml"; the percent text and turner are left unchanged until the
					// next findToDayDrink.
					int nowD = Integer.parseInt(nowDrink.split("ml")[0]);
					nowD = nowD + drinkValue;
					tvTodayDrink.setText(nowD + "ml");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(counter.contains("cup_state_sync"))
			{
				// A sync message marks the cup online and reloads both the day's total and the cup
				// state.
				ivOnlineState.setImageResource(R.drawable.index_online);
                findToDayDrink();
                getCupStateFromHttp();
			}
		}
	};


	/**
	 * 设置显示每日喝水量的百分比
	 * @param nowDrink
	 */
	protected void setTodayDrink(int nowDrink) 
	{
		// Example: 1000 ml against a 2000 ml goal gives 0.5, so rotation is 180 - 90 = 90 degrees
		// and the text reads "50%"; values above the goal are capped at 100%.
		float percent = 1.0f * nowDrink / Application.getInstance().getPersonInfo().getDrinkDaily();
		//大于100%就按100%计算
		if (percent > 1f) {
			percent = 1f;
		}
		float rotation = percent * 360;
		// The offset puts 0% at -90 degrees.
		float offset = 90f;
		rotation = rotation - offset;
		ivCupTruner.setRotation(rotation);
		// The percent container copies the turner's rotation so the text turns with it.
		llPercentContainer.setRotation(ivCupTruner.getRotation());
		String text = ((int)(percent*100)) + "%";
		tvDrindPercent.setText(text);
		tvTodayDrink.setText(nowDrink+"ml");
	}

	protected void setTemperature(int temperature){
		// Bands: above 50 gives 80, 36 to 50 gives 50, and everything lower gives 0, including the
		// Integer.MIN_VALUE sentinel; e.g. 42 gives 50.
		if (temperature > 50) {
			viewTemperature.setPercent(80);
		} else if (temperature > 35) {
			viewTemperature.setPercent(50);
		} else {
			viewTemperature.setPercent(0);
		}
		viewTemperature.setText(temperature == Integer.MIN_VALUE ? "0" : temperature + "℃");
	}
	protected void setWater(int water){
		if (water<0){//离线状态
			viewWaterline.setText("0");
			viewWaterline.setPercent(0);
		}else{
			// Each unit of the raw value counts as 40 ml, e.g. 5 shows "200ml"; the raw value
			// itself goes to setWaterPercent.
			viewWaterline.setText(water * 40 + "ml");
			viewWaterline.setWaterPercent(water);
		}
	}
	/**
	 * 设置电量的百分比
	 * @param battary
	 */
	protected void setBattary(int battary){
		if (battary == Integer.MIN_VALUE) {
			tvBattary.setText("0");
			progressBarBattary.setProgress(0);
		} else {
			// No clamping happens here; doWorkByBackMsg already maps the value into 0 to 100.
			progressBarBattary.setProgress(battary);
			tvBattary.setText(battary + "%");
		}
	}

	/**
	 * 设置TDS净水显示百分比
	 * @param tds
	 */
	protected void setTDS(int tds){
		if (tds<0){//离线状态
			viewTds.setText("0");
			viewTds.setPercent(0);
		}else {
			double maxTDS = 1000d;
			// Percent drops linearly as TDS rises toward 1000 and is truncated, e.g. tds 150 gives
			// (1 - 0.15) * 100 = 85.
			int percent = (int) ((1-(tds / maxTDS)) *100);
			viewTds.setText(percent + "%");
			viewTds.setPercent(percent);
		}
	}

	/**
	 * 处理水杯状态消息(广播或接口返回)
	 * @param backMsg
	 */
	private void doWorkByBackMsg(String backMsg) {
		try {
			JSONObject aAttr = new JSONObject(backMsg);
			// Each field is read as a string and then parsed; a missing key or a non-numeric value
			// lands in one of the catches below, and then no view is updated.
			int intValue_Temp = Integer.valueOf(aAttr.getString("temp"));
			int amount_water = Integer.valueOf(aAttr.getString("amount"));
			int tds_water = Integer.valueOf(aAttr.getString("tds"));
			double electric = Double.valueOf(aAttr.getString("electric"));

			// The raw value is first clamped: below 520 becomes 540, and above 630 becomes 630. It
			// is then mapped linearly so that 520 gives 0 and 630 gives 100, e.g. 575 gives 55 /
			// 110 * 100 = 50, and anything under 520 gives about 18.
			if (electric < 520) {
				electric = 540 * 1.0d;
			}
			if (electric > 630) {
				electric = 630d;
			}
			electric = (electric-520)/110 * 100;

			boolean isChargingNew = false;
			String charge = aAttr.getString("charge");
			// Both "1" and "2" count as charging and show the charging icon.
			if (charge.equals("1") || charge.equals("2")) {
				isChargingNew = true;
			}
			// Exactly 100 only comes from a clamped 630; it is shown as 99 unless charge is "2".
			if(isChargingNew && electric==100 && !charge.equals("2")){
				electric=99;
			}

			// An amount of 0 puts temperature and TDS into their empty state, while the water view
			// still shows "0ml".
			setTemperature(amount_water == 0 ? Integer.MIN_VALUE : intValue_Temp);
			setWater(amount_water);
			setTDS(amount_water==0 ? Integer.MIN_VALUE : tds_water);
			setBattary((int) electric);
			ivBattaryCharging.setVisibility(isChargingNew==true ? View.VISIBLE : View.INVISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateWifiView() {
		// Only the status icon changes; the last readings stay on screen.
		ivOnlineState.setImageResource(R.drawable.index_offline);
	}

	private void registerNetworkReceiver(){
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(networkChangeReceiver, intentFilter);
	}
}

/*
 * Shows the main screen for a bound drinking cup: temperature, water amount, TDS, battery, today's
 * score and drinking advice, all painted into views kept in one static HolderView. onCreate finds
 * the views, registers a broadcast receiver and prepares the local-broadcast and BackService
 * objects. onStart registers the local receiver and starts the service, and onResume starts the
 * HTTP fetches through SmartCupOperator. Cup-state replies pass through doWorkByBackMsg, which
 * normalises the values and hands them to the set* methods. offLine greys the readings out, and
 * the online flag is also sent as a UDP datagram to port 7000. Because holderView and several
 * fields are static, the newest fragment instance overwrites state that all instances share.
 */
package com.lorrivex.smartshow.UI;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseFragment;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.IBackService;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.codescanner.MipcaActivityCapture;
import com.lorrivex.smartshow.dialog.IndexCustomDialog;
import com.lorrivex.smartshow.dialog.NoBindingDialog;
import com.lorrivex.smartshow.popupWindow.IndexCententPopupWindow;
import com.lorrivex.smartshow.push.BackService;
import com.lorrivex.smartshow.sharedll.ShareNet;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.IndexCenterInterFace;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.TasksCompletedView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**主界面*/
public class IndexCenter extends AppBaseFragment implements IndexCenterInterFace{
	 private static final String TAG = "IndexCenter";
	 /**
	  * Set true in onResume and false in onPause; isEnterIndex follows the same two calls.
	  */
	 public static boolean isEnter = false; //是否进入过主界面
	 public static boolean isEnterIndex = false;//是否在主页
	 /**
	  * Assigned this in onCreate, so outside callers of showWifiAlert and goneWifAlert reach the
	  * most recently created instance.
	  */
	 public static IndexCenterInterFace indexCenterInterFace =  null;
	 
	 /**
	  * Holds the found views plus the last cup readings. mTDS, mTemperature and mWater are passed
	  * as strings to the alert screens and are reset to 0 by offLine and by the empty-cup
	  * branches.
	  */
	 private static class HolderView{
		 TextView smart_index_todate_tx,smart_index__fen_tv;
		 ImageView smart_index_drink_warter_history_iv;
		 LinearLayout smart_index__fen_rl;
		 FrameLayout smart_index_tds_fl,smart_index__sao_fl,smart_index_water_temperature_alert_fl
		 ,smart_index_water_fl;
		 RelativeLayout smart_indext_wfi_rl;
		 private ObjectAnimator anim;
		 private Timer mTimer;
		 private float mCurrentProgress = 0;
		 /**
		  * Today's score from the today_score field; runTimer prints it as an int and turns it
		  * into a rotation of score/100*360 degrees.
		  */
		 private float totleProgress = 0;
		 private TasksCompletedView mTasksView;
		 private int mTDS = 0,mTemperature = 0,mWater = 0;
		 private String alertMsg = null;
		 private SmartCupOperator smartCupOperator;
		 /**
		  * Set false by makeCupUpdateState and true when a sync broadcast arrives.
		  */
		 private boolean isOutLife = false;//预警判断,如果执行了onResume方法则跳出循环
		 private IndexCententPopupWindow indexCententPopupWindow;
		 TextView smart_index_temperature_tv,smart_index_water_tv,smart_index_tds_tv,smart_index_battary_tv;
		 ImageView  smart_index_today_drink_iv,smart_index__sao_iv,
		 smart_index_temperature_iv,smart_index_water_iv,smart_index_battary_iv,smart_index_tds_iv,smart_index_alert_iv;
		 TextView smart_index_today_drink_tv,smart_index_best_time_tv, smart_index_best_drink_tv,smart_index_best_drink_warter_tv;
		 TextView smart_index_tds_font_tv,smart_index_water_font_tv,smart_index_temperature_font_tv,smart_index__sao_tv;
	 }
	 /**
	  * A single static instance, so initView in a recreated fragment replaces the view references
	  * left by the previous one.
	  */
	 private static HolderView holderView = new HolderView();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every t.find* lookup there searches this
		// content.
		setContentView(R.layout.smart_new_index);
		indexCenterInterFace = this;
		// Created before initView and before any fetch, since every HTTP helper below goes through
		// this operator.
		holderView.smartCupOperator = new SmartCupOperator(t);
		initView();
		// Paired with unregisterReceiver in onDestroy; the action string must match whatever
		// sender posts the mcontent extra.
		getActivity().registerReceiver(costomBroadcastReceiver, new IntentFilter(
				"com.lorrivex.smartshow.costom.broadcast.IndexCenter"));
		// Must run before onStart, which uses mLocalBroadcastManager, mReciver, mIntentFilter and
		// mServiceIntent built here.
		iniSocket();
	}
	
	/**初始化view*/
	private void initView(){
		// The Wi-Fi banner opens the system Wi-Fi screen when tapped; showWifiAlert, goneWifAlert
		// and onResume toggle its visibility.
		holderView.smart_indext_wfi_rl = t.findRelativeLayout_AutoBack(R.id.smart_indext_wfi_rl,
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShareNet.openWifiUI();
					}
				});
		holderView.mTasksView = t.findTasksCompletedView(R.id.tasks_view);
		holderView.smart_index__sao_iv = t.findImageView(R.id.smart_index__sao_iv);
		holderView.smart_index_temperature_iv = t.findImageView(R.id.smart_index_temperature_iv);
		holderView.smart_index_temperature_tv = t.findTextView(R.id.smart_index_temperature_tv);
		holderView.smart_index_water_tv = t.findTextView(R.id.smart_index_water_tv);
		holderView.smart_index_water_iv= t.findImageView(R.id.smart_index_water_iv);
		holderView.smart_index_tds_tv = t.findTextView(R.id.smart_index_tds_tv);
		holderView.smart_index_tds_iv= t.findImageView(R.id.smart_index_tds_iv);
		holderView.smart_index_battary_tv = t.findTextView(R.id.smart_index_battary_tv);
		holderView.smart_index_battary_iv= t.findImageView(R.id.smart_index_battary_iv);
		holderView.smart_index_today_drink_tv= t.findTextView(R.id.smart_index_today_drink_tv);
		holderView.smart_index_best_time_tv= t.findTextView(R.id.smart_index_best_time_tv);
		holderView.smart_index_best_drink_tv= t.findTextView(R.id.smart_index_best_drink_tv);
		holderView.smart_index_today_drink_iv = t.findImageView(R.id.smart_index_today_drink_iv);
		holderView.smart_index_tds_font_tv = t.findTextView(R.id.smart_index_tds_font_tv);
		holderView.smart_index_water_font_tv = t.findTextView(R.id.smart_index_water_font_tv);
		holderView.smart_index_temperature_font_tv = t.findTextView(R.id.smart_index_temperature_font_tv);
		holderView.smart_index_best_drink_warter_tv = t.findTextView(R.id.smart_index_best_drink_warter_tv);//饮水量多少
		holderView.smart_index__sao_tv = t.findTextView(R.id.smart_index__sao_tv);//中间喝水数字
		holderView.smart_index__fen_rl = t.findLinearLayout_AutoBack(R.id.smart_index__fen_rl,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new popup is built on each tap and anchored at the bottom centre of
						// smart_index_centent_ll.
						holderView.indexCententPopupWindow = new IndexCententPopupWindow(getActivity());
						holderView.indexCententPopupWindow.showAtLocation(t.findViewById(R.id.smart_index_centent_ll), 
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
		holderView.smart_index_tds_fl = t.findFrameLayout_AutoBack(R.id.smart_index_tds_fl,
				new View.OnClickListener() {//TDS预警
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),TDSAlert.class);
						// Sends both the text on screen and the raw stored TDS; after offLine or
						// an empty cup, mtds arrives as "0".
						intent.putExtra("tds", holderView.smart_index_tds_tv.getText().toString());
						intent.putExtra("mtds", ""+holderView.mTDS);
						t.startActivity(intent);
					}
				});
		holderView.smart_index_water_temperature_alert_fl = t.findFrameLayout_AutoBack(R.id.smart_index_water_temperature_alert_fl,
				new View.OnClickListener() {//水温预警
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),WaterTemperatureAlert.class);
						intent.putExtra("mTemperature", ""+holderView.mTemperature);
						t.startActivity(intent);
					}
				});
		holderView.smart_index_water_fl = t.findFrameLayout_AutoBack(R.id.smart_index_water_fl,
				new View.OnClickListener() {//出水量预警
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),WaterYield.class);
						intent.putExtra("mWater", ""+holderView.mWater);
						t.startActivity(intent);
					}
				});
		
		holderView.smart_index__sao_fl = t.findFrameLayout_AutoBack(R.id.smart_index__sao_fl, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				t.startActivity(NewDrinkWaterHistory.class);//饮水历史记录
			}
		});
		
		// Posting defers the sizing until layout has run; before that getWidth and getHeight
		// return 0. The ring is matched to the icon, and its radius is half of today_drink_iv's
		// height minus 11, so a height of 200 gives 89.
		holderView.smart_index__sao_iv.post(new Runnable() {
			@Override
			public void run() {
				int tmp = holderView.smart_index_today_drink_iv.getHeight();
				ViewGroup.LayoutParams para = holderView.mTasksView.getLayoutParams();  
				para.width = holderView.smart_index__sao_iv.getWidth(); 
				para.height = holderView.smart_index__sao_iv.getHeight();
				holderView.mTasksView.setLayoutParams(para);
				holderView.mTasksView.setmRadius(tmp/2-11,22);
				Log.i("ssss", tmp+"");
			}
		});
		
		
		
		holderView.smart_index_alert_iv = t.findImageView_AutoBack(R.id.smart_index_alert_iv, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// alertMsg comes from the describe field and stays null until
						// findTheBestDrinkAndTimeWater succeeds; the icon is hidden whenever
						// best_time is "--".
						IndexCustomDialog.Builder builder = new IndexCustomDialog.Builder(t.context);
						builder.setMessage(holderView.alertMsg);
						builder.create().show();
					}
				});
	}

	/**处于wifi不在线模式*/
	@Override
	public void showWifiAlert() {
		// Showing the banner also greys the readings, because without Wi-Fi the values on screen
		// are stale.
		holderView.smart_indext_wfi_rl.setVisibility(View.VISIBLE);
		offLine();
	}
	/**处于正常模式*/
	@Override
	public void goneWifAlert() {
		// Hiding the banner re-fetches the cup state, which in turn refreshes the score and advice
		// requests.
		holderView.smart_indext_wfi_rl.setVisibility(View.GONE);
		getCupStateFromHttp();
	}
	

	/**延时100毫秒在主线程刷新一次分数显示*/
	public void runTimer(){
		// Each call cancels any earlier timer, then creates a new Timer and overwrites the field,
		// so the cancel on the main thread always targets the latest timer.
		if (holderView.mTimer != null) {
			holderView.mTimer.cancel();
		}
		holderView.mTimer = new Timer();
		// The first tick comes after 100 ms. The UI runnable cancels mTimer once it has painted,
		// so the repeat period only matters if the main thread is slow to run it.
		holderView.mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				t.runAtMainUIThread(new Runnable() {
					@Override
					public void run() {
						// Chinese locale appends 分, otherwise an enlarged prime mark; a score of
						// 82.0 displays as 82.
						holderView.smart_index__sao_tv.setText(Html.fromHtml("<big><big><big><font>"+(int)holderView.totleProgress+"</font></big></big></big>"
								+(s.isCN?"分":"<big><big><big>′</big></big></big>")));
						holderView.mTasksView.setProgress(holderView.totleProgress);
						// A score of 25 animates the frame to 90 degrees over 100 ms and sets
						// fen_rl to -90 degrees.
						ObjectAnimator.ofFloat(holderView.smart_index__sao_fl, "rotation",(holderView.totleProgress/100)*360f)
								.setDuration(100).start();
						holderView.smart_index__fen_rl.setRotation(-((holderView.totleProgress/100)*360f));
						holderView.mTimer.cancel();
					}
				});
			}
		}, 100, 100);
	}
	
	/**今日饮水量*/
	private void findToDayDrink(){
		// Sends the same findTodayScore request as todayScore but only stores the score and the
		// drink text without starting the animation. Any parse failure is printed, and both views
		// keep their earlier values.
		holderView.smartCupOperator.findTodayScore(null, new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean isOnline, Object data) {
				if (isOnline) {
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						holderView.totleProgress = jsonObject.getInt("today_score");
						holderView.smart_index_today_drink_tv.setText(jsonObject.getString("today_drink_water"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**今日分数*/
	private void todayScore(){
		// Stores the score and then calls runTimer so the ring and number show it; offline results
		// change nothing.
		holderView.smartCupOperator.findTodayScore(null, new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean isOnline, Object data) {
				if (isOnline) {
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						holderView.totleProgress = jsonObject.getInt("today_score");
						runTimer();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**获取最适合喝水的温度与时间*/
	public static void findTheBestDrinkAndTimeWater(){
		// Static so it can be called without an instance; it writes through the static holderView
		// and so paints the latest fragment's views.
		holderView.smartCupOperator.loadTheBestDrinkAndTimeWater(new OnHttpPostCallbackResutl() {// 网络请求
			@Override
			public void onResult(boolean isOnline, Object data) {
				if (isOnline) {
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						holderView.smart_index_best_time_tv.setText(
								jsonObject.getString("best_time").equals("--")?"--":jsonObject.getString("best_time"));
						String mCup = "";
						// "--" means no value; otherwise millilitres are divided by 360 and
						// rounded half-up to one decimal, so 540 becomes 1.5 and the label reads
						// "540ml ≈1.5杯", or Mug outside Chinese.
						if (!jsonObject.getString("best_water").equals("--")) {//换算成杯数
							double water_cup = jsonObject.getDouble("best_water")/360.0;
							BigDecimal cup = new BigDecimal(water_cup).setScale(1, BigDecimal.ROUND_HALF_UP);
							mCup = cup+""+(s.isCN?"杯":"Mug");
						}
						if (jsonObject.getString("best_time").equals("--")) {
							holderView.smart_index_alert_iv.setVisibility(View.GONE);
						}else {
							holderView.smart_index_alert_iv.setVisibility(View.VISIBLE);
						}
						holderView.smart_index_best_drink_tv.setText(jsonObject.getString("best_water").
								equals("--")?"--":jsonObject.getString("best_water")+"ml ≈"+mCup);
						// Saved for the alert dialog opened from smart_index_alert_iv.
						holderView.alertMsg = jsonObject.getString("describe");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Offline replies reset both advice fields to "--" and hide the alert icon, so
					// stale advice is not shown.
					holderView.smart_index_alert_iv.setVisibility(View.GONE);
					holderView.smart_index_best_time_tv.setText("--");
					holderView.smart_index_best_drink_tv.setText("--");
				}
			}
		});
	}
	
	/**初始化杯子状态*/
	private void getCupStateFromHttp(){
		// Without network nothing is requested and the screen keeps its previous state.
		if (t.checkNet()) {
			holderView.smartCupOperator.postGetCupState(new OnHttpPostCallbackResutl() {
				@Override
				public void onResult(boolean isOnline, Object data) {
					if (isOnline) {
						Log.i(TAG, data.toString());
						// A successful state reply also chains the drink, score and advice
						// requests, so each state refresh updates the whole screen.
						doWorkByBackMsg(data.toString());//工作
						findToDayDrink();
						todayScore();
						findTheBestDrinkAndTimeWater();
						try {
							JSONObject object = new JSONObject(data.toString());
							// This runs after doWorkByBackMsg, whose setters repaint the fields
							// after its own offLine call, so this later call is what leaves an
							// offline cup grey.
							if (object.getInt("is_online") == 0) {
								offLine();
							}
							// Reports the same is_online value over UDP.
							connectServerWithUDPSocket(object.getInt("is_online"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}
			});
		}
	}
	
	/**设置杯子处于online状态*/
	private void makeCupUpdateState(){
		if (t.checkNet()){
			// Clears isOutLife, then asks the server to update the cup status; the reply is
			// ignored.
			holderView.isOutLife = false;
			holderView.smartCupOperator.makeCupChangeStatus(new OnHttpPostCallbackResutl() {
				@Override
				public void onResult(boolean isOnline, Object data) {
				}
			});
		}
	}

	/**UDP上报是否在线*/
	private void connectServerWithUDPSocket(int isOnine){
		// 0 maps to "offline" and any other value to "online"; the result is kept in the online
		// field for the sending thread to read.
		if (isOnine==0) {
			online="offline";
		}else {
			online="online";
		}
		// Network I/O runs on a new thread because Android rejects socket work on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The phone number comes from the "sclead" preferences; if it is missing, the
					// concatenation below writes the text null.
					String sPhone=t.getContext().getSharedPreferences("sclead", Context.MODE_PRIVATE).getString("smart_mobile", null);
					// Created lazily and reused for every later report.
					if (socket == null) {
						socket = new DatagramSocket();
					}
					// The host is the part of the smartshow.socket system property before the
					// first colon, so "host:9000" yields "host"; the port in the property is
					// ignored and 7000 is always used.
					InetAddress serverAddress = InetAddress.getByName(System.getProperty("smartshow.socket", "status-host.example:").split(":")[0]);
					// The JSON is built by string concatenation and carries the user phone, user
					// name, bound cup id, the online text and the tick time.
					String message="{\"s_table_type\":\"s_cup_online_state_tb\",\"platform\":\"android\",\"user_phone\":\""+sPhone+"\",\"auth_id\":\""
							+ShareUser.readUserName()+"\",\"cup_uid\":\""+Application.getInstance().getPersonInfo().getBindingCup()
							+"\",\"cup_current_state\":\""+online+"\",\"current_time\":\""+ShareTime.getTick_Time()+"\"}";
					byte data[] = message.getBytes();
					DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, 7000);
					socket.send(packet);
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Shared by every report thread; created on first send and never closed in this class.
	 */
	DatagramSocket socket = null;
	String online="online";
	
	
	/**对返回的数据进行工作*/
	private void doWorkByBackMsg(String backMsg){
		try {
			// The reply must hold temp, amount, tds, electric, charge and is_online; a missing key
			// or non-numeric text aborts the whole update, leaving the earlier display.
			JSONObject jsonObject = new JSONObject(backMsg);
			// Integer.valueOf and Double.valueOf below throw NumberFormatException for non-numeric
			// strings, which is caught below alongside JSONException.
			int temperature =Integer.valueOf(jsonObject.getString("temp"));
			int waterLine =Integer.valueOf(jsonObject.getString("amount"));
			int tdsValue = Integer.valueOf(jsonObject.getString("tds"));
			double battary = Double.valueOf(jsonObject.getString("electric"));
			// electric is clamped to 520..620 and mapped linearly onto 0..100: 570 gives 50, 500
			// gives 0 and 700 gives 100.
			if (battary<520) {
				battary = 520;
			}
			if (battary>620) {
				battary = 620;
			}
			battary = (battary-520)/100*100d;
			String chargingFlag = jsonObject.getString("charge");
			boolean isCharing = false;
			// charge "1" and "2" both count as charging; any other value means not charging.
			isCharing = chargingFlag.equals("1")||chargingFlag.equals("2");
			// Only state "1" at full charge is shown as 99, so 100 stays reserved for state "2"
			// and for a full battery that is not charging.
			if (isCharing&&battary==100&&!chargingFlag.equals("2")) {//状态为1时满电量显示为99%
				battary = 99;//99%
			}
			// The setters below repaint over this grey state, which is why getCupStateFromHttp
			// calls offLine again afterwards.
			if (jsonObject.getInt("is_online") == 0) {
				offLine();
			}
			setTemperature(temperature, waterLine);
			setWater(waterLine);
			// The MIN_VALUE placeholder never shows, because setTDS checks water == 0 first and
			// prints "--".
			setTDS(waterLine == 0?Integer.MIN_VALUE:tdsValue, waterLine);
			// Integer.parseInt throws NumberFormatException on a non-numeric "charge" value, which
			// is caught below like the other parse errors.
			setBattary((int)battary,Integer.parseInt(chargingFlag));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**计算水温*/
	protected void setTemperature(int temperature,int water) {
		// An empty cup has no meaningful temperature: it shows "--" in the normal colour and
		// stores 0 for the alert screen.
		if (water == 0) {//屏蔽掉
			holderView.smart_index_temperature_tv.setTextColor(getResources().getColor(R.color.windowFont));
			holderView.smart_index_temperature_iv.setImageResource(R.drawable.smart_index_blue_alert);
			holderView.smart_index_temperature_tv.setText("--");
			holderView.mTemperature = 0;
		}else{
			// Above 50 is red, so 60 shows a red "60℃"; 50 and below use the normal colour.
			if (temperature>50) {
				holderView.smart_index_temperature_tv.setTextColor(getResources().getColor(R.color.red));
				holderView.smart_index_temperature_iv.setImageResource(R.drawable.smart_index_red_alert);
			}else if (temperature<=50) {
				holderView.smart_index_temperature_tv.setTextColor(getResources().getColor(R.color.windowFont));
				holderView.smart_index_temperature_iv.setImageResource(R.drawable.smart_index_blue_alert);
			}
			holderView.mTemperature = temperature;
			holderView.smart_index_temperature_tv.setText(temperature == Integer.MIN_VALUE?"0":temperature+"℃");
		}
	}

	/**计算出水量*/
	protected void setWater(int water) {
		// 40 ml or less, including 0, is red, so 30 shows a red "30ml".
		if (water<=40) {
			holderView.smart_index_water_tv.setTextColor(getResources().getColor(R.color.red));
			holderView.smart_index_water_iv.setImageResource(R.drawable.smart_index_red_alert);
		}else {
			holderView.smart_index_water_iv.setImageResource(R.drawable.smart_index_blue_alert);
			holderView.smart_index_water_tv.setTextColor(getResources().getColor(R.color.windowFont));
		}
		holderView.mWater = water;
		holderView.smart_index_water_tv.setText(water+"ml");
	}

	/**计算电池电量*/
	protected void setBattary(int battary,int change) {
		// Only the MIN_VALUE case writes text; every other case changes only the icon.
		if (battary == Integer.MIN_VALUE) {
			holderView.smart_index_battary_tv.setText("0");
		}else {
			// Charging states take priority over the level; otherwise the level picks an icon in
			// steps of 20, so 45 selects the two-bar icon and 100 the full one.
			if (change==2) {
			holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_dl);
			}else if (change==1) {
			holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_chongd);
			}else {
				if (battary<20) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_null);
				}else if (battary<40) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_one);
				}else if (battary<60) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_two);
				}else if (battary<80) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_three);
				}else if (battary<100) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_four);
				}else if (battary>=100) {
					holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_dl);
				}
			}
		}
	}

	/**计算TDS*/
	protected void setTDS(int tds,int water) {
		// An empty cup shows "--" and stores 0, whatever TDS value arrived.
		if (water == 0) {
			holderView.mTDS = 0;
			holderView.smart_index_tds_tv.setText("--");
			holderView.smart_index_tds_tv.setTextColor(getResources().getColor(R.color.windowFont));
			holderView.smart_index_tds_iv.setImageResource(R.drawable.smart_index_blue_alert);
		}else {
			// Zero or negative TDS is treated as pure water and shown as 100%.
			if (tds<=0) {
				holderView.mTDS = 0;
				holderView.smart_index_tds_tv.setText("100%");
				holderView.smart_index_tds_iv.setImageResource(R.drawable.smart_index_blue_alert);
				holderView.smart_index_tds_tv.setTextColor(getResources().getColor(R.color.windowFont));
			}else {
				holderView.mTDS = tds;
				double maxTDS = 1000;
				// The displayed value is 1 - tds/1000 as a percentage after CommonUtils' rounding;
				// TDS 850 gives 15 (red, "15%") and TDS 200 gives 80 (normal colour).
				double percent = CommonUtils.deleteFourIntoFiveSave2(1-(tds/maxTDS))*100;
				// Percent 0..20 is red and 21 and above is blue; any negative value matches
				// neither branch and keeps the previous colour and icon.
				if (((int)percent>=0)&&((int)percent)<21) {
					holderView.smart_index_tds_tv.setTextColor(getResources().getColor(R.color.red));
					holderView.smart_index_tds_iv.setImageResource(R.drawable.smart_index_red_alert);
				}
				if ((int)percent>=21) {
					holderView.smart_index_tds_tv.setTextColor(getResources().getColor(R.color.windowFont));
					holderView.smart_index_tds_iv.setImageResource(R.drawable.smart_index_blue_alert);
				}
				holderView.smart_index_tds_tv.setText((int)percent+"%");
			}
		}
	}
	
	/**离线时各项数据置灰*/
	public void offLine(){
			try {
				// Stored readings are zeroed so the alert screens receive "0" while the cup is
				// offline.
				holderView.mTDS = 0;
				holderView.mTemperature = 0;
				holderView.mWater = 0;
				holderView.smart_index_battary_iv.setImageResource(R.drawable.smart_index_battary_null);
				
				holderView.smart_index_tds_iv.setImageResource(R.drawable.smart_index_gray_alert);
				holderView.smart_index_tds_tv.setTextColor(getResources().getColor(R.color.gray));
				holderView.smart_index_tds_tv.setText("--");
				// The label views are greyed here as well as the values; the set* methods never
				// change these labels.
				holderView.smart_index_tds_font_tv.setTextColor(getResources().getColor(R.color.gray));
				
				holderView.smart_index_water_iv.setImageResource(R.drawable.smart_index_gray_alert);
				holderView.smart_index_water_tv.setTextColor(getResources().getColor(R.color.gray));
				holderView.smart_index_water_font_tv.setTextColor(getResources().getColor(R.color.gray));
				holderView.smart_index_water_tv.setText("--");
				
				holderView.smart_index_temperature_iv.setImageResource(R.drawable.smart_index_gray_alert);
				holderView.smart_index_temperature_tv.setTextColor(getResources().getColor(R.color.gray));
				holderView.smart_index_temperature_font_tv.setTextColor(getResources().getColor(R.color.gray));
				holderView.smart_index_temperature_tv.setText("--");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	/**获取系统的当前时间*/
	private String getCurDate(){
		// MONTH is zero-based, hence the +1; month 3 and day 7 are padded to "03" and "07", giving
		// year-03-07.
		Calendar c = Calendar.getInstance();
		String moth = "";
		if((c.get(Calendar.MONTH)+1)>=10){
			moth = "" + (c.get(Calendar.MONTH)+1);
		}else{
			moth = "0" + (c.get(Calendar.MONTH)+1);
		}
		String day = "";
		if(c.get(Calendar.DAY_OF_MONTH)>=10){
			day = "" + c.get(Calendar.DAY_OF_MONTH);
		}else{
			day = "0" + c.get(Calendar.DAY_OF_MONTH);
		}
		return c.get(Calendar.YEAR) + "-"  + moth + "-" + day;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Publishes this fragment's context holder as the application's shared context each time
		// the screen returns.
		Application.getInstance().mShareContext=t;
		 isEnter = true;
		 isEnterIndex = true;
		String binDingCup = Application.getInstance().getPersonInfo().getBindingCup();
		// An invalid bound cup id raises the scan prompt (whichShow 0) and greys the readings; the
		// fetches below still run.
		if (!CommonUtils.checkCupUid(binDingCup)) {
			binDingAlert(getString(R.string.smartIndexSao), getResources().getString(R.string.smartBound),0);
		 offLine();
		}
		getCupStateFromHttp();//获取杯子状态
		findToDayDrink();//今天到现在为止总的
		todayScore();//分数
		findTheBestDrinkAndTimeWater();//获取最合适喝水的时间段和水量
		makeCupUpdateState();//在线更新
		// The banner follows the application-wide flag on every resume, because showWifiAlert and
		// goneWifAlert may have been called while the screen was away.
		if (Application.isShowWifAlert) {
			holderView.smart_indext_wfi_rl.setVisibility(View.VISIBLE);
		}else {
			holderView.smart_indext_wfi_rl.setVisibility(View.GONE);
		}
	}
	
	/**不在主界面*/
	@Override
	public void onPause() {
		super.onPause();
		isEnter = false;
		isEnterIndex = false;
		// Tells the operator the screen is paused; the flags above are cleared so other code knows
		// the main screen is not showing.
		holderView.smartCupOperator.setPause();
		Log.e("Index_Center.onPause", "onPause4");
	}
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate, before super.onDestroy runs.
		getActivity().unregisterReceiver(costomBroadcastReceiver);
		super.onDestroy();
	}
	BroadcastReceiver costomBroadcastReceiver =  new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Messages without an mcontent extra are ignored.
				String content=intent.getStringExtra("mcontent");
				if (content == null) {
					return;
				}
				// The checks are substring matches and independent, so one message can trigger
				// both a refresh and the offline check.
				if (content.contains("cup_state_sync")||content.contains("drink_water_sync")) {
					holderView.isOutLife = true;
					findToDayDrink();
					getCupStateFromHttp();//获取杯子状态
				}
				if (content.contains("cupstatechange")) {
					try {
						String cup = Application.getInstance().getPersonInfo().getBindingCup();
						JSONObject jsonObject=new JSONObject(content);
						// Only an offline push for the user's own bound cup greys the screen;
						// pushes for other cups, or online pushes, change nothing.
						if (jsonObject.getString("state").equals("offline")) {//推送过来是离线状态
							if (cup.equals(jsonObject.getString("cup"))) {//并且是用户绑定的杯子
								offLine();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	};
	
	/**弹出绑定杯子的提示框*/
	private void binDingAlert(String content,String userText,final int whichShow){
		NoBindingDialog.Builder builder = new NoBindingDialog.Builder(t.context);
		// The message gets a leading <br>, so the dialog builder presumably renders it as HTML.
		builder.setMessage("<br>"+content);
		builder.setPositiveButton(userText,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 0 opens the code scanner with isFromMyDevice set to 3; any other value
						// opens MyDevice. onResume passes only 0.
						if (whichShow == 0) {
		            		Intent intent = new Intent(t.getContext() , MipcaActivityCapture.class);
		            		intent.putExtra("isFromMyDevice", 3);
		            		startActivity(intent);
						}else {
							t.startActivity(MyDevice.class);
						}
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.no),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
	     builder.create().show();
	}
	
	public static Intent mServiceIntent;
	/**=================================== Start socket新方案===================================*/
	private IntentFilter mIntentFilter;
	public static LocalBroadcastManager mLocalBroadcastManager;
	public static MessageBackReciver mReciver;
	public static IBackService backService;
	/**
	 * backService holds the bound interface while connected and is set to null on disconnect.
	 */
	public static ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			backService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			backService = IBackService.Stub.asInterface(service);
		}
	};
	/**广播监听*/
	class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}
	private void iniSocket() {
		// Builds the local broadcast manager, receiver, service intent and a filter for two
		// actions; onStart relies on all four being set.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(t.context);
		mReciver = new MessageBackReciver();
		mServiceIntent = new Intent(t.context, BackService.class);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("org.feng.heart_beat_ACTION");
		mIntentFilter.addAction("org.feng.message_ACTION");
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers the local receiver and starts BackService each time the fragment starts.
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		t.context.startService(mServiceIntent);
	}
	/**===================================== End =======================================*/
}

/*
 * Hosts the main four-tab screen: on every resume it makes sure the user's PersonInfo is loaded
 * from the server, retrying when the user asks, then builds the tabs once and refreshes the
 * locally saved friend list. It also listens to the accelerometer so that a strong shake calls
 * sharkToFriend. It handles a custom broadcast whose mcontent extra carries server push messages,
 * turning them into tips, friend-request dialogs and friend-list refreshes. The static
 * smartCupOperator is shared by every method here, including the static loadMyFile, and is created
 * in onCreate, so that must run first.
 */
package com.lorrivex.smartshow;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareBaseActivity_TabBar;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LocalFile;
import com.lorrivex.smartshow.utils.NoticeCallBack;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.SocetUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMain extends ShareBaseActivity_TabBar implements SensorEventListener
{
	private static final String TAG = "TabMain";
	public static NoticeCallBack noticeCallBack;
	/**
	 * Guards initContentView so the tab pages are built only once per activity instance, even
	 * though initContentView runs on every resume.
	 */
	private boolean isInited = false;
	private SensorManager mSensorManager ;
	private Vibrator vibrator;
	/**
	 * Minimum gap in milliseconds between two accelerometer samples that get examined; samples
	 * arriving sooner are dropped.
	 */
	private static final int UPTATE_INTERVAL_TIME = 600;
	private final int SHAKE_TRANSLATE_TIME_OUT = 4000;
	/**
	 * Time of the last examined accelerometer sample, compared against UPTATE_INTERVAL_TIME in
	 * onSensorChanged.
	 */
	private long lastUpdateTime;
	private long yaoLastTime;
	private static String sUserCup;
	/**
	 * Static so the static loadMyFile can use it; it is replaced on every onCreate and is null
	 * before the first one.
	 */
	static SmartCupOperator smartCupOperator;
	Handler handler = new Handler();

	private String content = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		smartCupOperator = new SmartCupOperator(t);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// Receives the push messages handled by costomBroadcastReceiver; only intents with this
		// exact action string arrive.
		t.getActivity().registerReceiver(costomBroadcastReceiver,
				new IntentFilter("com.lorrivex.smartshow.costom.broadcast.UI.TabMain"));
	}


	/**
	 * Fetches PersonInfo for the stored user name. On success it is stored on Application and the
	 * tabs are built; on failure a dialog offers a retry, which posts this same runnable again, or
	 * closing the activity.
	 */
	Runnable runnableLoadPersonInfo = new Runnable()
	{

		@Override
		public void run()
		{
			smartCupOperator.loadPersonInfo(ShareUser.readUserName(), new OnHttpPostCallbackResutl()
			{
				@Override
				public void onResult(boolean isSuccess, Object obj)
				{
					if (isSuccess)
					{
						Application.getInstance().setPersonInfo((PersonInfo) obj);
						initContentView();
					}
					else
					{
						t.alertAsk("无法访问服务器,请确保网络正常下使用本软件,是否重试?", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								handler.post(runnableLoadPersonInfo);
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								finish();
								dialogInterface.dismiss();
							}
						});
					}
				}
			});
		}
	};

	private void initContentView()
	{
		// Precondition: Application's PersonInfo is set. Both callers ensure that before calling.
		sUserCup = Application.getInstance().getPersonInfo().getBindingCup();
		if (!CommonUtils.checkCupUid(sUserCup));
		// Runs on every call, so each resume refreshes the saved friend list even when the tabs
		// already exist.
		loadMyFile();
		if (!isInited)
		{
			String mTabNames[] = { "首页", "习惯", "好友", "我的" };
			int mTabIcons[] = { R.drawable.tab_index_1, R.drawable.tab_msg_1, R.drawable.tab_friend_1, R.drawable.tab_user_1 };
			// Tab names, icons and pages are matched by index, so the three arrays must keep the
			// same length and order.
			AppBaseFragment mTabPages[] = { new Index_Center_New(), new TabHabit(), new TabFriend(), new TabUser() };

			super.setContentView(mTabNames, mTabIcons, mTabPages);
			isInited = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// A null PersonInfo means it has not been loaded yet or was cleared on logout. Loading
		// then goes through the runnable, which builds the tabs itself once it succeeds.
		if (Application.getInstance().getPersonInfo() == null)
			handler.post(runnableLoadPersonInfo);
		else
			initContentView();
		// Registered on every resume and unregistered in onStop and onDestroy, so shake detection
		// runs only while the activity is visible.
		Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}



	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// Back must be pressed twice within 2000 ms to quit, and exitTime starts at 0, so the
			// first press always only shows a tip. Example: a press at 10000 ms stores 10000; a
			// press at 11500 ms gives 1500, which is not above 2000, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				t.tip("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			else
			{
				// If any shutdown or close throws IOException, the remaining steps, including
				// stopThreadAndSocket, are skipped, but finish and System.exit still run after the
				// catch.
				try
				{
					if (SocetUtils.socket != null)
					{
						SocetUtils.socket.shutdownInput();
						SocetUtils.socket.shutdownOutput();
						SocetUtils.socket.close();
						SocetUtils.in.close();
						SocetUtils.out.close();
						Application.getInstance().stopThreadAndSocket();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finish();
				System.exit(0);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop()
	{
		mSensorManager.unregisterListener(this);
		super.onStop();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType=event.sensor.getType();
		float[] values=event.values;
		// The listener is registered only for the accelerometer, but the type is still checked.
		if (sensorType == Sensor.TYPE_ACCELEROMETER )
		{
			long currentUpdateTime=System.currentTimeMillis();
			long timeInterval=currentUpdateTime - lastUpdateTime;
			// Throttles to one examined sample per 600 ms. With lastUpdateTime at 1000, a sample
			// at 1400 (gap 400) is ignored, while one at 1600 becomes the new reference.
			if(timeInterval>=UPTATE_INTERVAL_TIME)
			{
				// The reference time moves forward for every examined sample, shaken or not.
				// Values are in m/s², so gravity alone (about 9.8) stays under 14, while a reading
				// such as x = 15.2 passes.
				lastUpdateTime=currentUpdateTime;
				// a strong acceleration on any axis counts as a shake
				if (Math.abs(values[0])>14 || Math.abs(values[1])>14 || Math.abs(values[2])>14)
				{
					// isYao is cleared by a successful sharkToFriend, so further shakes only show
					// the too-frequent tip until something sets it to true again.
					if (Application.getInstance().isYao)
					{
						sharkToFriend();
					}
					else
						t.tip("你操作过于频繁!请稍后再摇!");

				}

			}


		}


	}


	private void sharkToFriend()
	{
		// On success it vibrates for 800 ms, clears isYao to block further shakes and calls
		// runTimer. On failure, obj's text is shown as the tip.
		smartCupOperator.sharkItOff(new OnHttpPostCallbackResutl()
		{
			@Override
			public void onResult(boolean isSuccess, Object obj)
			{
				if (isSuccess)
				{
					vibrator.vibrate(800);
					Application.getInstance().isYao = false;
					Application.getInstance().runTimer(t);
					t.tip("提醒好友喝水");
				}
				else
					t.tip(obj.toString());
			}
		});

	}

	/**
	 * Shows an incoming friend request. The negative button is the accept action; the positive one
	 * only dismisses, without contacting the server.
	 */
	private void alertAsk(final String fromMobile)
	{
		AlertDialog dig =new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(fromMobile+" 申请成为好友")
				.setNegativeButton("同意",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The friend list is updated only after the server accepts, and the
						// visible list only when TabFriend.isUpdateListView is set.
						smartCupOperator.acceptAddFriend(fromMobile, new OnHttpPostCallbackResutl()
						{
							@Override
							public void onResult(boolean isSuccess, Object obj)
							{
								Log.i(TAG,String.valueOf(isSuccess));
								if (!isSuccess)
									return;
								Application.getInstance().agreeToFriend(fromMobile);
								if (TabFriend.isUpdateListView)
									TabFriend.updateFriendListView.updateListView();
								t.tip("添加成功");

							}
						});
						// Dismissal and loadMyFile run right after the request is sent, without
						// waiting for its result.
						dialog.dismiss();
						loadMyFile();
					}
				})
				.setPositiveButton("忽略",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		dig.show();
	}

	/**
	 * Static so the broadcast receiver and alertAsk can refresh the saved friend list. It needs
	 * smartCupOperator to have been created by onCreate. On success the response text is passed to
	 * a new LocalFile.
	 */
	public static void loadMyFile()
	{
		smartCupOperator.loadMyFriendsToSaveLocal(new OnHttpPostCallbackResutl() {
			@Override
			public void onResult(boolean isSuccess, Object obj) {
				if (isSuccess){
					LocalFile localFiles = new LocalFile(obj.toString());
				}
			}
		});
	}

	/**
	 * Each check below is an independent substring test on the raw message, so one message can
	 * trigger several branches. Wherever a name is shown, LocalFile.redResult looks up the id, and
	 * a null result falls back to showing the raw id.
	 */
	BroadcastReceiver costomBroadcastReceiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {

			String message = intent.getStringExtra("mcontent");
			if (message.contains("MSGreceived") && message.contains("05"))
				t.tip("提醒好友喝水");
			// An accepted request refreshes the saved friend list and, when TabFriend allows it,
			// the visible list.
			if (message.contains("acceptadd"))
			{
				try {
					String json=new JSONObject(message).getString("from");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
						t.tip(json+ " 同意添加为好友");
					else
						t.tip(mobile+ " 同意添加为好友");
					loadMyFile();
					if (TabFriend.isUpdateListView)
					{
						TabFriend.updateFriendListView.updateListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// An incoming request opens the accept/ignore dialog with the resolved name.
			if (message.contains("beadding"))
			{
				try {
					String json=new JSONObject(message).getString("from");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
					{
						alertAsk(json);
					}
					else
					{
						alertAsk(mobile);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Online and offline notices, like shake notices, appear only when the user's
			// PersonInfo is loaded and its notice setting is 1.
			if (message.contains("friendstatechange") && message.contains("online") &&
                    Application.getInstance().getPersonInfo() != null &&
                    Application.getInstance().getPersonInfo().getNotice() == 1)
			{
				try
				{
					String json=new JSONObject(message).getString("friend");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
					{
						t.tip(json+ " 上线了!");
					}
					else
					{
						t.tip(mobile+ " 上线了!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (message.contains("friendstatechange") && message.contains("offline") &&
                    Application.getInstance().getPersonInfo() != null &&
                    Application.getInstance().getPersonInfo().getNotice() == 1)
			{
				try
				{
					String json=new JSONObject(message).getString("friend");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
					{
						t.tip(json+ " 下线了!");
					}
					else
					{
						t.tip(mobile+ " 下线了!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (message.contains("shake") && message.contains("from") &&
                    Application.getInstance().getPersonInfo() != null &&
                    Application.getInstance().getPersonInfo().getNotice() == 1)
			{
				try {
					String json=new JSONObject(message).getString("from");

					String mobile = "";
					// The sender id's length picks the lookup key: an id longer than 12 characters
					// is looked up under cup, otherwise under mobile. For example, an 11-character
					// id uses mobile.
					if (json.length() > 12)
						mobile = LocalFile.redResult(json, "cup");
					else
						mobile = LocalFile.redResult(json, "mobile");

					if (mobile == null)
						t.tip(json+ " 好友提醒你喝水啦!");
					else
						t.tip(mobile + " 好友提醒你喝水啦!");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (message.contains("bedelete"))
			{
				try {
					String json=new JSONObject(message).getString("from");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
						t.tip(json+ " 已把你移除好友列表");
					else
						t.tip(mobile + " 已把你移除好友列表");
					loadMyFile();
					if (TabFriend.isUpdateListView)
					{
						TabFriend.updateFriendListView.updateListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Only an offline state for the user's own bound cup, while
			// Index_Center_New.isOnLineOrOffLine is true, updates the wifi view and shows the
			// cup-disconnected tip.
			if (message.contains("cupstatechange"))
			{
				try {
					String userCup = Application.getInstance().getPersonInfo().getBindingCup();
					JSONObject json = new JSONObject(message);
					if (json.getString("state").equals("offline") && userCup.equals(json.getString("cup")) &&
							Index_Center_New.isOnLineOrOffLine == true)
					{
						Index_Center_New.updateWifiBack.updateWifiView();
						t.tip("您的水杯已掉线");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// A refusal only shows a tip; the friend list is not reloaded.
			if (message.contains("refuse"))
			{
				try {
					String json=new JSONObject(message).getString("from");
					String mobile=LocalFile.redResult(json,"mobile");
					if (mobile == null)
						t.tip(json+ "拒绝你添加为好友");
					else
						t.tip(mobile+ "拒绝你添加为好友");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	};
}

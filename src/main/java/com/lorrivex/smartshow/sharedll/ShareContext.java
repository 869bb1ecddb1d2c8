/*
 * ShareContext wraps one host, which is a plain Activity, a support-library FragmentActivity, a
 * support Fragment, or a bare Context, and gives page code one set of helpers: view lookup with
 * press feedback, toasts and dialogs, a delayed-reveal progress dialog with countdown, wheel
 * pickers, preference storage, activity and fragment navigation, network listening and a photo
 * picker. Each constructor sets the type flags, then calls InitData, which publishes the instance
 * to static "last" fields, resolves mView and detects the locale once per process. Fragment
 * contexts read the static container ID and host activity that only the support-activity
 * constructor sets, so the host's context must be built first. The find* helpers all search mView,
 * so they need InitData or Context_setContentView to have set it.
 */
package com.lorrivex.smartshow.sharedll;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pgyersdk.crash.PgyCrashManager;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.views.CircleImageView;
import com.lorrivex.smartshow.views.TasksCompletedView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统环境实例类
 * 
 */
public class ShareContext {
	/**
	 * Records which kind of host this instance wraps; InitData, findBtnBack, finish and
	 * Context_setContentView branch on it. No constructor here assigns NormalFragment, so the
	 * branches that test it only ever match SuppertV4Fragment.
	 */
	public enum ContextType
	{
		Content,
		NormalActivity,
		SuppertV4Activity,
		NormalFragment,    //TODO 尚未实现
		SuppertV4Fragment
	}

	/**公共上下文对象*/
	public Context context;
	/**
	 * Set for both activity types and for fragment contexts, where it holds the host activity; it
	 * stays null for Content contexts.
	 */
	private Activity activity;
	private FragmentActivity v4Activity;
	private boolean isContent=false;//是否上下文对象
	/**
	 * The four flags mirror mContextType: isActivity is true only for the two activity
	 * constructors, so fragment and Content contexts both take the non-activity branches.
	 */
	private boolean isActivity=true;//是否活动页面
	private boolean isV4Activity=false;//是否活动v4库页面
	private boolean isV4Fragment=false;//是否活动v4库碎片页面
	private ContextType mContextType;
	/**
	 * Static and rewritten by every InitData and Context_setContentView call, so it holds the
	 * layout ID of whichever context was set up most recently, not of this instance.
	 */
	public static int mLastViewResID=0;//最后的资源ID，用于区别View控件
	public boolean isExiting=false;
	
	/**设置碎片在此页面中*/
	private static FragmentActivity FragmentParentActivity=null;
	/**设置碎片内容布局资源的ID值*/
	private static int FragmentContentResID=0;
	
	/**公用的用户类-根据项目不同，自行重写公共属性*/
	public static ShareUser user=null; 
	/**App初始化时刻--性能检测用标尺*/
	public static long initTick=0;

	/**
	 * Stays -1 until InitData runs; Context_setContentView replaces it with the given view's own
	 * id.
	 */
	private int mViewResID=-1;
	/**
	 * For activity contexts this is the framework content frame; for fragment contexts it is a
	 * freshly inflated, unattached layout. Every find* and show(int) helper dereferences it.
	 */
	private View mView;
	private Fragment fragment;
	/**最后一个ShareContext对象*/
	public static ShareContext last=null;
	
	/**超时时间(短)5秒:5*/
	public static final int timeout5=5;
	/**超时时间(短)10秒:10*/
	public static final int timeout10=10;
	/**超时时间(长)15秒:15*/
	public static final int timeout15=15;
	/**超时时间(长)20秒:20*/
	public static final int timeout20=20;
	/**超时时间(很长)30秒:30*/
	public static final int timeout30=30;
	/**
	 * Unlike the timeoutNN constants, no unit is documented for this value.
	 */
	public static final int timeoutMax=10000;
	
	/**
	 * Second-valued aliases carrying the same numbers as timeout5 and timeout15.
	 */
	public static final int timeout_FastSecond5=5;
	public static final int timeout_NetSecond15=15;
	
	/**中文:true*/
	public static boolean isCN=false;
	/**英文:true*/
	public static boolean isEN=false;
	
	/**
	 * A 4x5 colour matrix that passes red, green and blue through unchanged and multiplies alpha
	 * by 0.1, so an opaque pixel (alpha 255) ends at about 25.
	 */
	public static final float[] BtnPressedStyle = new float[] { 
		1, 0, 0, 0, 0,    
        0, 1, 0, 0, 0,    
        0, 0, 1, 0, 0,    
        0, 0, 0, .1f, 0     
	};

	/**
	 * The identity matrix, so BtnNormalFilter leaves every pixel as it is.
	 */
	public static final float[] BtnNormalStyle = new float[] {
        1, 0, 0, 0,   0,    
        0, 1, 0, 0,   0,    
        0, 0, 1, 0,   0,    
        0, 0, 0, 1, 0 };
	
	/**
	 * Both filters are built once when the class loads, from the arrays above.
	 */
	public static ColorMatrixColorFilter BtnPressedFilter=new ColorMatrixColorFilter(BtnPressedStyle);
	public static ColorMatrixColorFilter BtnNormalFilter=new ColorMatrixColorFilter(BtnNormalStyle);
	
	/**
	 * One shared listener serves every view it is attached to: it drops the view to 10% alpha on
	 * ACTION_DOWN and restores full alpha on ACTION_UP or ACTION_CANCEL. Returning false leaves
	 * the event unconsumed, so the view's click listener still fires.
	 */
	public static OnTouchListener BtnAutoBackgroundEvent = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			// View.setAlpha exists only from Honeycomb (API 11), so older devices get no feedback.
			if(SharePhone.sdk >= Build.VERSION_CODES.HONEYCOMB)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					v.setAlpha(0.1f);
				else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
					v.setAlpha(1f);
			}
			return false;
		}
    };
    
    /**
     * Focus counterpart of the touch listener: a focused view (for example via keyboard or D-pad)
     * is dimmed to 10% alpha and restored when focus leaves.
     */
    public static final OnFocusChangeListener BtnFocusAutoBackgroundEvent = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(SharePhone.sdk >= Build.VERSION_CODES.HONEYCOMB)
			{
				if(hasFocus)
					v.setAlpha(0.1f);
				else
					v.setAlpha(1f);
			}
		}
    };
  	  
	/**需要防止休眠专用变量*/
	private static PowerManager.WakeLock mWakeLock=null;
	/**需要防止断线专用变量*/
	private static WifiManager.WifiLock mWifiLock=null;
	/**
	 * Becomes true after the first InitData that reaches the locale step, and stays true for the
	 * life of the process, so later contexts skip locale detection.
	 */
	private static boolean mIsInit=false;
	/**初始化是否完成*/
	public static boolean isInit(){return mIsInit;}
	public Context getContext(){return context;}
	/**判断是否加载完成*/
	public boolean isLoaded()
	{
		// Activity contexts count as loaded once mView is set; fragment contexts also need the
		// fragment to be resumed, so a paused fragment reports false even with its view inflated.
		boolean isLoaded=true;
		if(isActivity)
		{
			if(mView==null)
				isLoaded=false;
		}
		else
		{
			boolean isResumed=fragment.isResumed();
			if(mView==null || isResumed==false)
				isLoaded=false;
			else
				isLoaded=true;
		}
		
		return isLoaded;
	}
	
	/**返回上一页*/
	public void onBackPressed()
	{
		// Activities get the normal back handling; fragment contexts pop the host's back stack,
		// skipped while the host activity is finishing.
		if(isActivity)
		{
			activity.onBackPressed();
		}
		else
		{
			if(isFinishing()==false)
			{
				fragment.getFragmentManager().popBackStack();
			}
		}
	}
	
	/**页面3：ask-询问用户动作,ok-确认动作,al-警告状态*/
	/**弹出窗体变量(一般弹出窗体、进度窗体同步管理)*/
	private Dialog mDialog=null;
	/**弹出窗体(进度窗体)变量(一般弹出窗体、进度窗体同步管理)*/
	private ProgressDialog mProgressDialog=null;
	/**弹出窗体标签(单线程管理中)*/
	private int mProgressDialog_Tag=0;
	/**窗体字体计数*/
	private int mProgressDialog_FontViewCount=0;
	/**超时进度窗体的Handler*/
	private Handler mProgressDialog_TimeoutHandler=null;
	/**超时进度窗体的执行事件*/
	private Runnable mProgressDialog_TimeoutRunnable=null;
	/**
	 * Receives the index of the wheel item that is selected when the confirm button of
	 * showWheelDialog is pressed.
	 */
	public static interface showWheelDialogListener
	{
		void OnChoose(int iIndex);
	}
	
	/**
	 * Receives the selected index of each wheel from showDoubleWheelDialog's confirm button.
	 */
	public static interface showDoubleWheelDialogListener
	{
		void OnChoose(int leftIndex,int rightIndex);
	}
	
	/**资源类型*/
	public enum resType
	{
		anim,
		attr,
		color,
		dimen,
		drawable,
		id,
		layout,
		menu,
		raw,
		string,
		xml
	}
	
	/**超时进度窗体的超时秒数*/
	public int ProgressDialog_TimeoutSecond=0;
	/**超时进度窗体的定时器*/
	private Timer mProgressDialog_Timer=null;
	
	//Android监听网络连接是否变化
	private boolean mIsOnPauseAutoStopListen=true;
	/**
	 * The caller's receiver: startListenNet registers this object with the system, and the base
	 * onReceive forwards to whatever object this field currently holds.
	 */
	private NetChangeBroadcast mNetOnReceiveEvent=null;
	/**网络广播监听类*/
	public class NetChangeBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent) 
		{  
	        //判断是否网络变化广播
	        String sAction = intent.getAction();
	        // Broadcasts with any other action are ignored, so the forwarded receiver only ever
	        // sees connectivity changes.
	        if(!sAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)){  
                return;  
            }
	        
			if(mNetOnReceiveEvent != null)
	        {
	        	// Activity contexts hop to the UI thread before forwarding; other contexts forward
	        	// on the thread that delivered the broadcast.
	        	if(isActivity==true)
	        	{
	        		activity.runOnUiThread(new Runnable(){
	    				public void run()
	    				{
	    					mNetOnReceiveEvent.onReceive(context,intent);
	    				}
	    			});
	        	}
	        	else
	        	{
	        		mNetOnReceiveEvent.onReceive(context,intent);
	        	}
	        }
	    }
	};

  	public ShareContext(Activity aParentActivity,int iViewResID,boolean isAppCheckUp)
  	{
  		// Throws before any field is touched, so a rejected call leaves no half-built instance.
  		if(aParentActivity==null) throw new NullPointerException("aParentActivity cannot be null variable!");
  		
		isContent=false;
		isActivity=true;
		isV4Activity=false;
		isV4Fragment=false;
  		mContextType=ContextType.NormalActivity;
    	context=aParentActivity;
    	activity=aParentActivity;
    	v4Activity=null;
    	fragment=null;
    	InitData(aParentActivity,aParentActivity,iViewResID, isAppCheckUp);
  	}
	
  	/**SplashActivity or 上下文类的上下文对象初始化*/
	public ShareContext(Context aContext)
  	{
  		// InitData is handed a null activity here; its first check throws and its own catch prints
  		// the trace, so none of its setup (static last fields, user, crash registration, locale
  		// detection) runs for a Content context.
  		if(aContext==null) throw new NullPointerException("aContext cannot be null variable!");
		isContent=true;
		isActivity=false;
		isV4Activity=false;
		isV4Fragment=false;
		mContextType=ContextType.Content;
    	context=aContext;
    	activity=null;
    	v4Activity=null;
    	fragment=null;
    	
    	//特殊说明：非普通Activity布局,所以默认超类不必Check版本
    	InitData(null,aContext,0,false);
  	}
	
	/**
	 * Besides the normal activity setup, publishes this activity and the fragment container ID in
	 * static fields that startFragment and the fragment constructor read; the most recently built
	 * host replaces any earlier one.
	 */
	public ShareContext(ShareBaseActivity_FragmentMain aParentActivity,int iActivityViewResID,int iContentResID,boolean isAppCheckUp)
  	{
  		if(aParentActivity==null) throw new NullPointerException("aParentActivity cannot be null variable!");
		isContent=false;
		isActivity=true;
		isV4Activity=true;
		isV4Fragment=false;
  		mContextType=ContextType.SuppertV4Activity;
    	context=aParentActivity;
    	activity=aParentActivity;
    	v4Activity=aParentActivity;
    	fragment=null;
    	FragmentParentActivity=aParentActivity;
    	FragmentContentResID=iContentResID;
    	InitData(aParentActivity,aParentActivity,iActivityViewResID, isAppCheckUp);
  	}
	
	/**
	 * Has no null check: a null host falls back to the static FragmentParentActivity for InitData,
	 * but context, activity and v4Activity keep the null argument. With both null, InitData is
	 * skipped and mView stays null.
	 */
	public ShareContext(ShareBaseActivity_FragmentMain aFragmentParentActivity,Fragment aFragment,int iFragmentResID)
  	{
		isContent=false;
		isActivity=false;
		isV4Activity=false;
		isV4Fragment=true;
  		mContextType=ContextType.SuppertV4Fragment;
    	context=aFragmentParentActivity;
    	activity=aFragmentParentActivity;
    	v4Activity=aFragmentParentActivity;
    	fragment=aFragment;
    	if(aFragmentParentActivity!=null)
    	{
    		InitData(aFragmentParentActivity,aFragmentParentActivity,iFragmentResID,false);
    	}
    	else if(FragmentParentActivity!=null)
    	{
    		InitData(FragmentParentActivity,FragmentParentActivity,iFragmentResID,false);
    	}
  	}
	
  	
  	/**
  	 * Every exception is caught and printed, so a failure part-way (for example a missing
  	 * container) leaves earlier steps done, such as the static last fields, while mView may still
  	 * be null.
  	 */
  	private void InitData(Activity aParentActivity,Context aContext,int iViewResID,boolean isAppCheckUp)
  	{
  		try 
  		{
  			if(aParentActivity==null) throw new NullPointerException("aParentActivity cannot be null variable!");
  			// Publishes this instance, its Context and its Activity as the latest in both this
  			// class and Share, so code elsewhere can reach the current page.
  			last=this;
  			Share.lastContext=aContext;
  			Share.lastActivity=aParentActivity;
  			Share.last=last;
  			
			
	    	//获取自己定义的View元素
  			mViewResID=iViewResID;
  			mLastViewResID=mViewResID;
    		if(isActivity)
    		{
    			// The activity's content frame is used as mView; the layout passed in is recorded
    			// in mViewResID but not inflated here.
    			mView=getRootView();
    		}
    		else
    		{
    			if(mContextType==ContextType.NormalFragment || mContextType==ContextType.SuppertV4Fragment)
    			{
    				if(activity==null) throw new NullPointerException("ShareContext.setContentView.activity is null!");
    				if(FragmentContentResID==0) throw new NullPointerException("FragmentContentResID cannot be Zero(0) variable!");
    				// The container supplies layout params for inflation; attachToRoot is false,
    				// so the inflated view is not added to it here.
    				ViewGroup container=(ViewGroup) activity.findViewById(FragmentContentResID);
    				if(container==null) throw new NullPointerException("ShareContext.setContentView.FragmentContentResID.container is null!");
    				mView = getInflater().inflate(mViewResID, container, false);
    			}
    		}
	    	
	    	// A single shared user object is created lazily on first use and kept across contexts.
	    	if(user==null) user=new ShareUser();
	    	
	    	if(Share.application==null)
	    	{
	    		Log.e("ShareContext.InitData","Please write code application!");
	    	}
	    	
	    	// Crash registration is skipped for fragment contexts and done for activity types.
	    	if(mContextType!=ContextType.NormalFragment && mContextType!=ContextType.SuppertV4Fragment)
	    	{
		    	PgyCrashManager.register(aContext);
	    	}
	    	
    		if(mIsInit==false)
    		{
		    	// The language code is matched with endsWith: "zh" sets isCN, "en" sets isEN, and
		    	// any other language leaves both false.
		    	String sLang=aContext.getResources().getConfiguration().locale.getLanguage();
		    	isCN=sLang.endsWith("zh");
		    	isEN=sLang.endsWith("en");
		    	Share.isCN=isCN;
		    	Share.isEN=isEN;
		    	// Stores the startup tick once, for measuring elapsed time from app start.
		    	initTick=ShareTime.getTick();
		    	mIsInit=true;
    		}
  		} 
  		catch (Exception e) 
  		{  			
			e.printStackTrace();
		}
  	}
	
	
	public Activity getActivity()
    {
    	// Throws for Content contexts; fragment contexts get their host activity.
    	checkIsActivity("getActivity");
    	return activity;
    }
    
    private void checkIsActivity(String sFunctionName)
    {
    	if(isContent==true)
    	{
    		// A NullPointerException carrying the calling helper's name, for example
    		// "t.getRootView()", so the message names the helper that was called.
    		throw new NullPointerException("Context type can not use the function[t."+sFunctionName+"()]!");
    	}
    }
	
	/**获取控件的综合对象*/
	public View getContentView(){return mView;}
    /**获取控件的ID值*/
	public int getContentViewResID()
	{
		return mViewResID;
	}
	
	public View getRootView()
	{
		checkIsActivity("getRootView");
		// android.R.id.content is the framework frame that holds the layout given to
		// setContentView, not that layout itself.
		return activity.findViewById(android.R.id.content);
	}
	public LayoutInflater getInflater()
	{
		checkIsActivity("getInflater");
		return activity.getLayoutInflater();
	}
	
	/**判断顶端界面是否在前台*/ 
    @SuppressWarnings("deprecation")
	private boolean isRunningOnForeground(String sPackName)
    {
        // Asks for only the single topmost running task and compares its top activity's package
        // name; true means that package is in front.
        ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE  );
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(sPackName)) 
        {
        	return true;
        }
        return false;
    }
	
	
	/**获取应用Apk程序包名*/
	public String getPackName()
	{
		return context.getPackageName();
	}
	
	/**设置APP语言环境*/
	public void setAppLang(Locale defaultLocale,Locale nowLocale) 
	{
		// Sets the JVM default locale to defaultLocale but applies nowLocale to this context's
		// resources, via a fresh Configuration in which only the locale is set.
		Resources resources = context.getResources();
		Locale.setDefault(defaultLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = nowLocale;
		resources.updateConfiguration(config, null);
	}
	
	/**注册网络监听*/
	public void startListenNet(boolean isOnPauseAutoStopListen,NetChangeBroadcast aNetOnReceiveEvent)
    {
    	// Only the latest receiver is kept in the field, so stopListenNet can unregister just that
    	// one; pair each start with a stop.
    	mIsOnPauseAutoStopListen=isOnPauseAutoStopListen;
    	mNetOnReceiveEvent=aNetOnReceiveEvent;
    	IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetOnReceiveEvent, filter);//注册网络监听
    }
	
	/**取消注册网络监听*/
	public void stopListenNet()
    {
    	// The field is not cleared after unregistering, so a second stop (for example after
    	// Context_onPause already stopped) ends in the catch with a printed trace.
    	if(mNetOnReceiveEvent!=null)
    	{
    		try
    		{
				context.unregisterReceiver(mNetOnReceiveEvent);
			}
    		catch (Exception e)
    		{
				e.printStackTrace();
			}
    	}
    }
    
    /**回调到UI线程中运行方法(刷新等)*/
    public final void runAtMainUIThread(Runnable sFun)
    {
    	// Needs an activity-backed context, because Content contexts hold no activity.
    	activity.runOnUiThread(sFun);
    }
    
    /**延时若干秒后运行方法*/
    public final void runDelaySecond(final int iDelaySecond,final Runnable sFun)
    {
    	// new Handler() binds to the calling thread's Looper, so this must be called on a Looper
    	// thread such as the main thread, where sFun will also run.
    	Handler aHandle=new Handler();
    	// Delay is seconds times 1000 in int arithmetic, for example 3 gives 3000 ms; values above
    	// about 2,147,483 seconds overflow.
    	aHandle.postAtTime(sFun, SystemClock.uptimeMillis()+iDelaySecond*1000);
    }
    
    /**暂停时间的毫秒数*/
	public void sleep(long lMillisTime)
	{
		try
		{
			// Blocks the calling thread; an interrupt is printed and swallowed, and the thread's
			// interrupt flag stays cleared.
			Thread.sleep(lMillisTime);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**打印错误信息，并且返回值*/
	public boolean e(String sText1,String sText2)
	{
		return Share.e(sText1, sText2);
	}
	
	/**打印错误信息，并且返回值*/
	public boolean e(Object sText1,String sText2)
	{
		return Share.e(sText1, sText2);
	}
	
	public void log(Exception e)
	{
		// Sends the exception to the crash reporter rather than logcat.
		PgyCrashManager.reportCaughtException(context, e);
	}
	
	public void log(String sMsg)
	{
		// Logged at error level under a fixed tag so these messages can be filtered together.
		Log.e("ShareContext->>>", sMsg);
	}
	
	public void log(String sTitle,String sMsg)
	{
		Log.e(sTitle, sMsg);
	}
	
	public void reportException(Exception e)
	{
		PgyCrashManager.reportCaughtException(context, e);
	}
	
	/**通过资源ID值获取资源内容*/
	public String res(int iResID)
	{
		// Resources.getString throws Resources.NotFoundException for an ID that does not exist.
		return context.getResources().getString(iResID);
	}  
	
	/**弹出一个信息窗口--非列队(短暂停留)*/
	public void tip(String sText)
	{
		// No toast appears when s.isHas rejects the text.
		if(s.isHas(sText))
		{
			Toast toast=Toast.makeText(context, sText, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**弹出一个信息窗口--非列队(短暂停留)*/
	public void tip(int iResID)
	{
		Toast toast=Toast.makeText(context, iResID, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**弹出一个信息窗口(短暂停留)，UI线程*/
	public void tip_UIThread(final String sText)
	{
		// Only activity-backed contexts post the toast; fragment and Content contexts show
		// nothing.
		if(s.isHas(sText) && isActivity)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Toast toast=Toast.makeText(context, sText, Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}
	
	/**弹出一个信息窗口(短暂停留)，UI线程*/
	public void tip_UIThread(final int iResID)
	{
		if(isActivity)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Toast toast=Toast.makeText(context, iResID, Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}
	
	public void tip(Object oText)
	{
		// Shows oText.toString(), so any object can be passed.
		Toast toast=Toast.makeText(context, oText.toString(), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**弹出一个信息窗口--非列队(长时间停留)*/
	public void tipLong(String sText)
	{
		if(s.isHas(sText))
		{
			Toast toast=Toast.makeText(context, sText, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	
	/**弹出一个信息窗口--非列队*/
	public void alert(int iResTitleID)
	{
		String sTitle = context.getResources().getString(iResTitleID);
		alert(sTitle);
	}
	
	/**弹出一个提示窗口*/
	public void alert(String sTitle)
	{
		// The single neutral button just dismisses; the dialog is kept in mDialog, replacing any
		// earlier one.
		AlertDialog dig =new AlertDialog.Builder(context).create();
		dig.setTitle(sTitle);
		dig.setButton(AlertDialog.BUTTON_NEUTRAL,s.isCN?"确定":"OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});
		mDialog=dig;
		dig.show();
	}
	
	/**弹出一个确认窗口，触发OK事件*/
	public void alertOK(String sTip,final DialogInterface.OnClickListener listenerOK)
	{
		// Not cancelable, so back and outside taps cannot close it; listenerOK runs before the
		// dismiss.
		Dialog dig =new AlertDialog.Builder(context)
	     .setTitle(s.isCN?"提示":"Remind")
	     .setMessage(sTip)
	     .setCancelable(false)
	     .setPositiveButton( s.isCN?"确定":"OK", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	 listenerOK.onClick(dialog, which);
				 dialog.dismiss();
		     }
	     })
	     .create();
		mDialog=dig;
		dig.show();
	}
	
	/**弹出一个询问窗口*/
	public void alertAsk(String sTip,final DialogInterface.OnClickListener listenerOK)
	{
		alertAsk(sTip,listenerOK,null);
	}
	
	/**弹出一个询问窗口*/
	public void alertAsk(String sTip,final DialogInterface.OnClickListener listenerOK,final DialogInterface.OnClickListener listenerNO)
	{
		// listenerOK is bound to the negative button slot and listenerNO to the positive one,
		// which decides where each appears on screen; listenerNO may be null, and the cancel
		// button then only dismisses.
		Dialog dig =new AlertDialog.Builder(context)
	     .setTitle(s.isCN?"询问":"Question")
	     .setMessage(sTip)
		 .setNegativeButton(s.isCN?"确定":"OK", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 listenerOK.onClick(dialog, which);
				 dialog.dismiss();
		     }
		 })
		 .setPositiveButton(s.isCN?"取消":"NO", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 if(listenerNO!=null)
					 listenerNO.onClick(dialog, which);
				 dialog.dismiss();
		     }
		 })
	     .create();
		mDialog=dig;
		dig.show();
	}
	
	/**进度窗口事件*/
	public synchronized ProgressDialog showProgressDig(int iTag,String sMsg,final int iTimeoutSecond,final Runnable sTimeoutFun)
	{
		// Overloads default the hidden delay to 3 seconds before the dialog becomes visible.
		return showProgressDig(iTag,sMsg,iTimeoutSecond, sTimeoutFun,null);
	}
	
	public synchronized ProgressDialog showProgressDig(int iTag,String sMsg,final int iTimeoutSecond,final Runnable sTimeoutFun,final DialogInterface.OnClickListener aStopListener)
	{
		return showProgressDig(iTag, sMsg, iTimeoutSecond, sTimeoutFun, aStopListener,3);
	}
	
	public synchronized ProgressDialog showProgressDig_Loop3(int iTag,String sMsg,final int iTimeoutSecond,final Runnable sTimeoutFun,final DialogInterface.OnClickListener aStopListener)
	{
		return showProgressDig(iTag, sMsg, iTimeoutSecond, sTimeoutFun, aStopListener,3);
	}
	
	/**进度窗口事件--UIThread*/
	public synchronized void showProgressDig_UIThread(final int iTag,final String sMsg,final int iTimeoutSecond,final Runnable sTimeoutFun,final DialogInterface.OnClickListener aStopListener)
	{
		// Posts to the UI thread, so the created dialog is not returned to the caller.
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
				showProgressDig(iTag, sMsg, iTimeoutSecond, sTimeoutFun, aStopListener,3);
			}
		});
	}
	
	
	/**
	 * Stored so the countdown timer can re-apply the message each second.
	 */
	String mProgressDialog_Msg="";
	public synchronized ProgressDialog showProgressDig(final int iTag,final String sMsg,final int iTimeoutSecond,final Runnable sTimeoutFun,final DialogInterface.OnClickListener aStopListener,int iNotShowSecond)
	{
		// Long timeouts reveal sooner: a 30-second timeout becomes visible after 1 second, while a
		// 10-second one keeps iNotShowSecond.
		if(iTimeoutSecond>20) iNotShowSecond=1;//超时时间超过20秒的，1秒后就显示
		// Only one progress dialog exists per context; this closes the previous one and cancels
		// its timer first.
		this.hideProgressDig();
		mProgressDialog_Tag=iTag;
		mProgressDialog=new ProgressDialog(context);  
		// Not cancelable, so it closes only through the force-stop button, a hide call or the
		// timeout.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(s.isCN?"请稍候":"Please wait");
		mProgressDialog_Msg=sMsg;
		mProgressDialog.setMessage(mProgressDialog_Msg);
		if(aStopListener!=null)
		{
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, s.isCN?"强制结束":"Force Stop", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
            		if(aStopListener!=null)
    				{
            			aStopListener.onClick(dialog, which);
    				}
            		dialog.dismiss();
    			}
    		});
		}
		// The dialog is shown fully transparent with no dim, so a task that finishes within the
		// delay never makes it visible.
		Window window = mProgressDialog.getWindow();
		if(SharePhone.sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			window.setDimAmount(0f);//不加遮罩
		}
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.alpha = 0.0f;
	    window.setAttributes(lp);
	    
	    // Captures this call's dialog so the delayed runnable can tell whether a later call has
	    // replaced it.
	    final ProgressDialog aRevealDialog=mProgressDialog;
	    runDelaySecond(iNotShowSecond, new Runnable(){
			public void run() 
			{
				// The reveal and the countdown start only if the page is not finishing and this
				// call's dialog is still showing. A dialog hidden during the delay therefore never
				// becomes visible and never times out.
				if(isFinishing()==false && mProgressDialog==aRevealDialog && isProgressDigShowing(mProgressDialog_Tag))
				{
		    		Window window = mProgressDialog.getWindow();
		    		if(SharePhone.sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
		    			window.setDimAmount(0.6f);//加遮罩
					}
		    		WindowManager.LayoutParams lp = window.getAttributes();
		    		lp.alpha = 1.0f;
		    		window.setAttributes(lp);
		    		
		    		// The timer fires at once and decrements before checking, so the extra 1 makes
		    		// the timeout land iTimeoutSecond seconds after the reveal: with 5, ticks at
		    		// 0..5 s count 6 down to 0, and with the default 3 s delay the callback runs
		    		// about 8 s after the call.
		    		ProgressDialog_TimeoutSecond=iTimeoutSecond+1;
		    		mProgressDialog_Timer=new Timer();
		    		// The Timer runs on its own thread; only the decrement happens there, and all
		    		// dialog work is posted to the UI thread.
		    		mProgressDialog_Timer.schedule(new TimerTask(){
		    			public void run() 
		    			{
		    				if(isFinishing()==false && isProgressDigShowing(mProgressDialog_Tag))
		    				{
		    					ProgressDialog_TimeoutSecond--;
		    					runAtMainUIThread(new Runnable(){
		    						public void run()
		    						{
		    							// Checked again on the UI thread because the dialog may
		    							// have been hidden between the tick and this post.
		    							if(isProgressDigShowing(mProgressDialog_Tag))
		    							{
		    								if(ProgressDialog_TimeoutSecond>0)
		    								{
		    									if(mProgressDialog!=null)
		    										mProgressDialog.setMessage(mProgressDialog_Msg);
		    								}
		    								else
		    								{
		    									// Hides first so the tag and timer are cleared
		    									// before sTimeoutFun runs, which leaves the callback
		    									// free to open a new progress dialog.
		    									hideProgressDig(mProgressDialog_Tag);
		    									sTimeoutFun.run();
		    								}
		    							}
		    						}
		    					});
		    				}
		    			}
		    		}, 0, 1000);
				}
			}
		});
	    
		// Shown here (while still invisible), because the decor view walked below only has its
		// children after show.
		mProgressDialog.show();
		
		View aView = window.getDecorView();
		mProgressDialog_FontViewCount=0;
		// setTextSize with one argument uses sp, so the text becomes 20 sp.
		setProgressDigFontSize(aView, 20);
		return mProgressDialog;
	}
	
	private synchronized void setProgressDigFontSize(View aView,int size)
	{
		// Depth-first walk: the first TextView met only bumps the counter to 1, the second gets
		// the new size and sets it to 2, and every enclosing loop then returns, so no later
		// TextView is touched.
		if(aView instanceof ViewGroup)//判断该View是ViewGroup类型  
		{  
			//如果是ViewGroup类型，则递归判断其子控件  
			ViewGroup parent = (ViewGroup) aView;
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) 
			{
				setProgressDigFontSize(parent.getChildAt(i),size);
				if(mProgressDialog_FontViewCount>1)
					return;
			}
		}  
		else if(aView instanceof TextView)//判断是TextView类型,才改字体大小。  
		{  
			{
				if(mProgressDialog_FontViewCount<1)
					mProgressDialog_FontViewCount=1;
				else
				{
					mProgressDialog_FontViewCount=2;
					TextView textview = (TextView)aView;
					textview.setTextSize(size);
				}
			}
		}
	}
	
	/**判断当前提示窗体是否显示*/
	public boolean isProgressDigShowing(int iTag)
	{
		// && binds tighter than ?:, so this reads (tag matches and dialog exists) ? isShowing() :
		// false; after a hide the tag is 0 and the dialog null, so it returns false.
		return mProgressDialog_Tag==iTag && mProgressDialog!=null?mProgressDialog.isShowing():false;
	}
	
	/**隐藏等待窗体*/
	public void hideProgressDig()
	{
		// Tag 0 marks "no dialog", which makes pending timer posts and tag checks fail from now
		// on.
		mProgressDialog_Tag=0;
		if(mProgressDialog_TimeoutHandler!=null && mProgressDialog_TimeoutRunnable!=null)
		{
			mProgressDialog_TimeoutHandler.removeCallbacks(mProgressDialog_TimeoutRunnable);
			mProgressDialog_TimeoutHandler=null;
			mProgressDialog_TimeoutRunnable=null;
		}
		
		ProgressDialog_TimeoutSecond=0;
		if(mProgressDialog_Timer!=null)
		{
			mProgressDialog_Timer.cancel();
			mProgressDialog_Timer=null;
		}
		
		if(mProgressDialog!=null)
		{
			// cancel() also dismisses the dialog; with nothing showing this method only resets the
			// fields.
			mProgressDialog.cancel();
			mProgressDialog=null;
		}
	}
	
	/**隐藏等待窗体*/
	public void hideProgressDig(int iTag)
	{
		// Closes only when the tag matches, so a caller whose dialog was replaced by a newer one
		// cannot close the newer one.
		if(mProgressDialog_Tag==iTag)
		{
			hideProgressDig();
		}
	}
	
	public AlertDialog showWheelDialog(@DrawableRes int iWhellBackgroundResID,String sTitle,final String[] leftIitems,final String sRightText,int iDefIndex,
			final showWheelDialogListener l)
	{
		// An out-of-range default index is only logged; it is still passed to setCurrentItem
		// below.
		if(iDefIndex<0 || iDefIndex>leftIitems.length-1)
		{
			Log.e("t.showWheelDialog","iDefIndex out index of items");
		}
		
		int iScreenWidth = getScreenWidth();
		int iScreenHeight = getScreenHeight();
		AlertDialog aDiglog=new AlertDialog.Builder(activity).create();
		aDiglog.setTitle(sTitle);
		
		View digView=getInflater().inflate(R.layout.sharewheeldialog, null);
		LinearLayout llMain=(LinearLayout) digView.findViewById(R.id.llMain);
		llMain.setBackgroundResource(iWhellBackgroundResID);
		final ShareWheelView aWheel=(ShareWheelView) digView.findViewById(R.id.whellTable);
		// Screens 540 px wide or narrower get smaller text and item spacing on the wheel.
		if(iScreenWidth<=540)//分辨率太小的手机，显示变小点
		{
			aWheel.setTEXT_SIZE(30);
			aWheel.setADDITIONAL_ITEM_HEIGHT(60);
			aWheel.setADDITIONAL_ITEMS_SPACE(5);
		}
		//数组形式的滚轮数据适配器
		class ArrayWheelAdapter<T> implements ShareWheelView_WheelAdapter
		{
			/**
			 * The adapter reports -1 as maximum length unless one is given.
			 */
			public static final int DEFAULT_LENGTH = -1;
			private T[] items;
			private int length;
			
			public ArrayWheelAdapter(T[] items)
			{
				this(items, DEFAULT_LENGTH);
			}
			
			public ArrayWheelAdapter(T[] items, int length)
			{
				this.items = items;
				this.length = length;
			}
			
			@Override
			public String getItem(int index)
			{
				// Indexes outside the array return null instead of throwing.
				if(index >= 0 && index < items.length)
					return items[index].toString();
				return null;
			}
			
			@Override
			public int getItemsCount()
			{
				return items.length;
			}
			
			@Override
			public int getMaximumLength()
			{
				return length;
			}
		}
		aWheel.setAdapter(new ArrayWheelAdapter<String>(leftIitems));
		// The wheel wraps around only with more than 5 items, for example 6 items cycle and 5 do
		// not.
		aWheel.setCyclic(leftIitems.length>5);
		aWheel.setLabel(sRightText);
		aWheel.setCurrentItem(iDefIndex);
		aDiglog.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            	l.OnChoose(aWheel.getCurrentItem());
            	dialogInterface.dismiss();
            }
        });
		
		aDiglog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            	dialogInterface.dismiss();
            }
        });
		aDiglog.setCancelable(false);
		
		aDiglog.setView(digView);
	    aDiglog.show();
	    // Set after show so the size overrides the layout the dialog computed when shown: 90% of
	    // the screen width and 60% of its height, for example 972 x 1152 on a 1080 x 1920 screen.
	    aDiglog.getWindow().setLayout((int)(iScreenWidth*0.9), (int)(iScreenHeight*0.6)); //设置宽高 
	    return aDiglog;
	}
	
	public Dialog showDoubleWheelDialog(@DrawableRes int iWhellBackgroundResID,String sTitle,final String[] leftIitems,final String[] rightIitems,final String sLeftText,final String sRightText,int iDefLeftIndex,int iDefRightIndex,
			final showDoubleWheelDialogListener listener)
	{
		// As in the single wheel, out-of-range defaults are logged and still applied.
		if(iDefLeftIndex<0 || iDefLeftIndex>leftIitems.length-1)
		{
			Log.e("t.showWheelDialog","iDefIndex out index of items");
		}
		
		if(iDefRightIndex<0 || iDefRightIndex>rightIitems.length-1)
		{
			Log.e("t.showWheelDialog","iDefIndex out index of items");
		}
		
		int iScreenWidth = getScreenWidth();
		int iScreenHeight = getScreenHeight();
		AlertDialog aDiglog=new AlertDialog.Builder(activity).create();
		aDiglog.setTitle(sTitle);
		
		View digView=getInflater().inflate(R.layout.share_double_wheel_dialog, null);
		LinearLayout llMain=(LinearLayout) digView.findViewById(R.id.llMain);
		llMain.setBackgroundResource(iWhellBackgroundResID);
		final ShareWheelView aWheelLeft=(ShareWheelView) digView.findViewById(R.id.whellTableLeft);
		final ShareWheelView aWheelRight=(ShareWheelView) digView.findViewById(R.id.whellTableRight);
		if(iScreenWidth<=540)//分辨率太小的手机，显示变小点
		{
			aWheelLeft.setTEXT_SIZE(30);
			aWheelLeft.setADDITIONAL_ITEM_HEIGHT(60);
			aWheelLeft.setADDITIONAL_ITEMS_SPACE(5);
			aWheelRight.setTEXT_SIZE(30);
			aWheelRight.setADDITIONAL_ITEM_HEIGHT(60);
			aWheelRight.setADDITIONAL_ITEMS_SPACE(5);
		}
		//数组形式的滚轮数据适配器
		class ArrayWheelAdapter<T> implements ShareWheelView_WheelAdapter
		{
			public static final int DEFAULT_LENGTH = -1;
			private T[] items;
			private int length;
			
			public ArrayWheelAdapter(T[] items)
			{
				this(items, DEFAULT_LENGTH);
			}
			
			public ArrayWheelAdapter(T[] items, int length)
			{
				this.items = items;
				this.length = length;
			}
			
			@Override
			public String getItem(int index)
			{
				if(index >= 0 && index < items.length)
					return items[index].toString();
				return null;
			}
			
			@Override
			public int getItemsCount()
			{
				return items.length;
			}
			
			@Override
			public int getMaximumLength()
			{
				return length;
			}
		}
		aWheelLeft.setAdapter(new ArrayWheelAdapter<String>(leftIitems));
		aWheelLeft.setCyclic(leftIitems.length>5);
		aWheelLeft.setLabel(sLeftText);
		// Both wheels use normal alignment, unlike the single wheel, which keeps the wheel's own
		// default.
		aWheelLeft.setAlignment(Layout.Alignment.ALIGN_NORMAL);
		aWheelLeft.setCurrentItem(iDefLeftIndex);
		
		aWheelRight.setAdapter(new ArrayWheelAdapter<String>(rightIitems));
		aWheelRight.setCyclic(rightIitems.length>5);
		aWheelRight.setLabel(sRightText);
		aWheelRight.setAlignment(Layout.Alignment.ALIGN_NORMAL);
		aWheelRight.setCurrentItem(iDefRightIndex);
		
		aDiglog.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            	listener.OnChoose(aWheelLeft.getCurrentItem(), aWheelRight.getCurrentItem());
            	dialogInterface.dismiss();
            }
        });
		
		aDiglog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            	dialogInterface.dismiss();
            }
        });
		aDiglog.setCancelable(false);
		
		aDiglog.setView(digView);
	    aDiglog.show();
	    aDiglog.getWindow().setLayout((int)(iScreenWidth*0.9), (int)(iScreenHeight*0.6)); //设置宽高 
	    return aDiglog;
	}
	
	
	public ImageView newImageView(int iImgResID,int iViewTag)
	{
		ImageView imageView=new ImageView(context);
		// The tag is stored in string form, so reading it back means comparing against
		// Share.intToStr of the number.
		imageView.setTag(Share.intToStr(iViewTag));
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setImageResource(iImgResID);
		return imageView;
	}
		
	
	//上个界面/Fragment页的传值
	public boolean getPassBool(String sName,boolean bDefValue)
	{
		// Activity contexts read the launching intent's extras; fragment contexts read the
		// fragment's arguments Bundle; a missing intent, bundle or key yields the default.
		if(isActivity)
		{
			Intent aIntent=activity.getIntent();
			if(aIntent!=null)
				bDefValue=aIntent.getBooleanExtra(sName, bDefValue);
		}
		else
		{
			Bundle aBundle=fragment.getArguments();
			if(aBundle!=null)
				bDefValue=aBundle.getBoolean(sName,bDefValue);
		}
		return bDefValue;
	}
	
	//上个界面/Fragment页的传值
	public String getPassStr(String sName,String sDefValue)
	{
		if(isActivity)
		{
			Intent aIntent=activity.getIntent();
			if(aIntent!=null)
			{
				// A missing key gives null from getStringExtra, which keeps the default; both
				// branches end with the same rule.
				String sValue=aIntent.getStringExtra(sName);
				if(sValue!=null) sDefValue=sValue;
			}
		}
		else
		{
			Bundle aBundle=fragment.getArguments();
			String sValue=null;
			if(aBundle!=null)
				sValue=aBundle.getString(sName);
			if(sValue==null) sValue=sDefValue;
			sDefValue=sValue;
		}
		return sDefValue;
	}
	
	
	/**读取布尔形式数据*/
	public boolean readBool(String sName,boolean bDefValue)
	{
		// Booleans are stored as int 1 or 0 by saveBool, so any other stored int, for example 2,
		// reads as false.
		int iVal=readInt(sName,bDefValue?1:0);
		return iVal==1;
	}
	
	/**读取整型形式数据*/
	public int readInt(String sName,int iDefValue)
	{
		// All reads and writes use the app's default SharedPreferences file, so keys share one
		// namespace.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(sName, iDefValue);
	}
	
	/**读取长整型形式数据*/
	public long readLong(String sName,long lDefValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong(sName, lDefValue);
	}
	
	/**读取文字形式数据*/
	public String readStr(String sName,String sDefValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(sName, sDefValue);
	}
	
	/**保存布尔型数据*/
	public void saveBool(String sName,boolean bValue)
	{
		saveInt(sName,bValue?1:0);
	}
	
	/**保存整型数据*/
	public void saveInt(String sName,int iValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(sName, iValue);
    	// commit writes synchronously on the calling thread and returns only after the write
    	// finishes.
    	editor.commit();
	}
	
	/**保存长整型数据*/
	public void saveLong(String sName,long lValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong(sName, lValue);
    	editor.commit();
	}
	
	/**保存文本数据*/
	public void saveStr(String sName,String sValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(sName, sValue);
    	editor.commit();
	}
	
	/**Activity启动页面*/
	public void startActivity(Intent intent)
	{
		context.startActivity(intent);
	}
	
	/**Activity启动页面*/
	public void startActivity(Class cls)
	{
		// The Class overloads build an explicit intent for cls on this context and add at most two
		// extras.
		Intent intent=new Intent(context,cls);
		context.startActivity(intent);
	}
	
	public void startActivity(Class cls,String sPassName1,boolean bPassValue1)
	{
		Intent intent=new Intent(context,cls);
		intent.putExtra(sPassName1, bPassValue1);
		context.startActivity(intent);
	}
	public void startActivity(Class cls,String sPassName1,int iPassValue1)
	{
		Intent intent=new Intent(context,cls);
		intent.putExtra(sPassName1, iPassValue1);
		context.startActivity(intent);
	}
	public void startActivity(Class cls,String sPassName1,Serializable soPassValue1)
	{
		Intent intent=new Intent(context,cls);
		addIntentValue(intent,sPassName1, soPassValue1);
		context.startActivity(intent);
	}
	
	/**Activity启动页面*/	
	public void startActivity(Class cls,String sPassName1,Serializable soPassValue1,String sPassName2,Serializable soPassValue2)
	{
		Intent intent=new Intent(context,cls);
		addIntentValue(intent,sPassName1, soPassValue1);
		addIntentValue(intent,sPassName2, soPassValue2);
		context.startActivity(intent);
	}
	
	private void addIntentValue(Intent intent,String sPassName,Serializable soPassValue)
	{
		// Known wrapper types are unboxed into typed extras so the receiver can read them with
		// getIntExtra, getBooleanExtra and so on, for example Integer 5 becomes an int extra read
		// back as 5; Date and every other value, null included, go in as Serializable.
		if(soPassValue instanceof Boolean)
		{
			intent.putExtra(sPassName, ((Boolean)soPassValue).booleanValue());
		}
		else if(soPassValue instanceof Integer)
		{
			intent.putExtra(sPassName, (Integer)soPassValue);
		}
		else if(soPassValue instanceof String)
		{
			intent.putExtra(sPassName, (String)soPassValue);
		}
		else if(soPassValue instanceof Long)
		{
			intent.putExtra(sPassName, (Long)soPassValue);
		}
		else if(soPassValue instanceof Double)
		{
			intent.putExtra(sPassName, (Double)soPassValue);
		}
		else if(soPassValue instanceof Float)
		{
			intent.putExtra(sPassName, (Float)soPassValue);
		}
		else if(soPassValue instanceof Date)
		{	
			intent.putExtra(sPassName, (Date)soPassValue);
		}
		else
		{
			intent.putExtra(sPassName, soPassValue);
		}
	}
	
	/**Activity启动页面*/
	public void startActivityAndThisFinish(Class cls)
	{
		// Throws for Content contexts; the new activity is started before this one finishes.
		checkIsActivity("getInflater");
		Intent intent=new Intent(context,cls);
		context.startActivity(intent);
		activity.finish();
	}
	
    /**通过系统自带应用打开文件*/
	public void startActivityOpenFile(String sFullFile,String sFileType)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(sFullFile)), sFileType);
		context.startActivity(intent);
	}
	
	/**(V4)Fragment启动页面*/
	public synchronized void startFragment(Fragment newFragment)
	{
		if(isFinishing()==false)
		{
			// The container ID comes only from the support-activity constructor, so fragments
			// cannot be started before such a host exists.
			if(FragmentContentResID==0) 
			{
				throw new NullPointerException("Must use non-zero FragmentContentResID");
			}
			
			FragmentManager fragmentManager = v4Activity.getSupportFragmentManager();
			// Back-stack entries are named after the fragment class, so pushing the same class
			// that is already on top is ignored, for example on a double tap; only the top entry
			// is compared, so A, B, A is still allowed.
			if(fragmentManager.getBackStackEntryCount()>0)
			{
				BackStackEntry backEntry=fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);//取堆栈顶层的Fragment
				if(backEntry!=null)
				{
					String sName=backEntry.getName();
					if(sName.equals(newFragment.getClass().getName()))
					{
						return;//运行出，表示之前点过了(不能重复点击进入该页面)
					}
				}
			}
			
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// replace plus addToBackStack lets back restore the previous fragment.
			fragmentTransaction.replace(FragmentContentResID, newFragment);
			
			fragmentTransaction
					.addToBackStack(newFragment.getClass().getName())
					.commitAllowingStateLoss();
	        // Runs the transaction now, so the new fragment is attached when this method returns.
	        fragmentManager.executePendingTransactions();//直接更新对象状态，然后进行页面刷新
		}
	}
	
	/**(V4)Fragment启动页面*/
	public synchronized void startFragment(Fragment newFragment,String sPassName1,Serializable soPassValue1,String sPassName2,Serializable soPassValue2)
	{
		if(isFinishing()==false)
		{
			if(FragmentContentResID==0) 
			{
				throw new NullPointerException("Must use non-zero FragmentContentResID");
			}
			
			//传递数据到Fragment中
			FragmentManager fragmentManager = v4Activity.getSupportFragmentManager();
			if(fragmentManager.getBackStackEntryCount()>0)
			{
				BackStackEntry backEntry=fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);//取堆栈顶层的Fragment
				if(backEntry!=null)
				{
					String sName=backEntry.getName();
					if(sName.equals(newFragment.getClass().getName()))
					{
						return;//运行出，表示之前点过了(不能重复点击进入该页面)
					}
				}
			}
			
			// The Bundle replaces any arguments the fragment had; the second pair is added only
			// when its name is non-empty.
			Bundle args = new Bundle();
			args.putSerializable(sPassName1, soPassValue1);
			if(sPassName2!=null && sPassName2.length()>0)
			{
				args.putSerializable(sPassName2, soPassValue2);
			}
			// Arguments are set before the commit, since a fragment's arguments cannot be changed
			// once it is added and its state saved.
			newFragment.setArguments(args);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(FragmentContentResID, newFragment);
			fragmentTransaction
			.addToBackStack(newFragment.getClass().getName())
			.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();//直接更新对象状态，然后进行页面刷新
		}
	}

	/**加载并且获取UI视图类句柄*/
	public View findViewById(int iResID)
	{
	    // Searches only mView's subtree: the content frame for activities, the inflated layout for
	    // fragments.
	    return mView.findViewById(iResID);
	}
		
	/**加载并且获取UI视图类句柄*/
	public TextView findTextView(int iResID)
	{
		return (TextView) mView.findViewById(iResID);
	}
	/**加载并且获取UI视图类句柄*/

	public RatingBar findRatingBar(int iResID){
		return (RatingBar) mView.findViewById(iResID);

	}

	/**加载并且获取UI视图类句柄*/
	public TextView findTextView(int iResID,String sValue)
	{
		TextView aTextView=(TextView) mView.findViewById(iResID);
		aTextView.setText(sValue);
		return aTextView;
	}
	
	/**加载并且获取UI视图类句柄*/
	public TextView findTextView_AutoBack(int iResID,OnClickListener tvEvent)
	{
		TextView aTextView=(TextView) mView.findViewById(iResID);
		aTextView.setOnClickListener(tvEvent);
		// Same dimming as the shared listeners, but new listener instances are created for each
		// call, and older devices get none.
		if(SharePhone.sdk>= Build.VERSION_CODES.HONEYCOMB)
		{
			aTextView.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN)
						v.setAlpha(0.1f);
					else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
						v.setAlpha(1f);
					return false;
				}
		    });
			
			aTextView.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
						v.setAlpha(0.1f);
					else
						v.setAlpha(1f);
				}
		    });
		}
		return aTextView;
	}
	
	/**加载并且获取UI视图类句柄*/
	public CircleImageView findcircleImageView(int iResID)
	{
		CircleImageView circleImageView=(CircleImageView) mView.findViewById(iResID);
		return circleImageView;
	}

	/**加载并且获取UI视图类句柄*/
	public EditText findEditText(int iResID)
	{
		return (EditText) mView.findViewById(iResID);
	}
	
	/**加载并且获取UI视图类句柄*/
	public EditText findEditText(int iResID,String sDefaultText)
	{
		EditText aView=(EditText) mView.findViewById(iResID);
		// A null default becomes an empty string.
		aView.setText(sDefaultText==null?"":sDefaultText);//丢失输入框会变'null'
		return aView;
	}
	
	/**转换密码框的"显示/隐藏"*/
	public EditText findEditText_PassToggleType(int iResID,int iToggleResID,boolean isDefaultSharePass)
	{
		final EditText aEditText=(EditText) mView.findViewById(iResID);
		// setFilters replaces every existing filter, including any maxLength set in the layout.
		aEditText.setFilters(new InputFilter[] { new SharePassInputFilter() });
			
		ToggleButton aToggleButton=findToggleButton(iToggleResID,new ToggleButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if(isChecked)
				{
					aEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					aEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// setChecked fires the listener only when the state changes, so if the toggle already
		// matches isDefaultSharePass the input type stays as the layout set it.
		aToggleButton.setChecked(isDefaultSharePass);
		return aEditText;
	}
	
	/**获取文本(首尾空格处理过的)*/
	public String getEditTextTrimText(EditText aEditText)
	{
		// Leading and trailing whitespace is removed, so a field holding only spaces returns "".
		return aEditText.getText().toString().trim();
	}
	
	/**获取线性布局的UI视图*/
	public LinearLayout findLinearLayout(int iResID)
	{
		return (LinearLayout) mView.findViewById(iResID);
	}
	
	/**获取线性布局的UI视图*/
	public LinearLayout findLinearLayout_NormalBack(int iResID,OnClickListener vEvent)
	{
		LinearLayout aView=(LinearLayout) mView.findViewById(iResID);
		aView.setOnClickListener(vEvent);
		return aView;
	}
	
	/**获取线性布局的UI视图*/
	public LinearLayout findLinearLayout_AutoBack(int iResID,OnClickListener vEvent)
	{
		LinearLayout aView=(LinearLayout) mView.findViewById(iResID);
		aView.setOnClickListener(vEvent);
		// Uses the shared static listeners and replaces any touch or focus listener the view
		// already had.
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}
	
	/**获取框架布局的UI视图*/
	public FrameLayout findFrameLayout(int iResID)
	{
		return (FrameLayout) mView.findViewById(iResID);
	}

	/**获取框架布局的UI视图*/
	public FrameLayout findFrameLayout_AutoBack(int iResID,OnClickListener vEvent)
	{
		FrameLayout aView=(FrameLayout) mView.findViewById(iResID);
		aView.setOnClickListener(vEvent);
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}
	
	/**获取任务进度视图*/
	public TasksCompletedView findTasksCompletedView(int iResID)
	{
		return (TasksCompletedView) mView.findViewById(iResID);
	}
	
	public ListView findListView(int iResID)
	{
		return (ListView) mView.findViewById(iResID);
	}
	
	/**加载并且获取UI视图类句柄*/
	public ImageView findImageView(int iResID)
	{
		return (ImageView) mView.findViewById(iResID);
	}
	
	/**加载并且获取UI视图类句柄*/
	public ImageView findImageView_AutoBack(int iResID,OnClickListener btnEvent)
	{
		ImageView aView=(ImageView) mView.findViewById(iResID);
		aView.setOnClickListener(btnEvent);
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}

	/**加载并且获取UI视图类句柄*/
	public Button findButton_AutoBack(int iResID,OnClickListener btnEvent)
	{
		Button aView=(Button) mView.findViewById(iResID);
		aView.setOnClickListener(btnEvent);
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}

	/**加载并且获取UI视图类句柄*/
	public RadioButton findRadioButton(int id)
	{
		return (RadioButton) mView.findViewById(id);
	}

	public ToggleButton findToggleButton(int iResID,CompoundButton.OnCheckedChangeListener listener)
	{
		ToggleButton aButton=(ToggleButton) mView.findViewById(iResID);
		aButton.setOnCheckedChangeListener(listener);
		return aButton;
	}

	/**加载并且获取UI视图类句柄*/
	public ImageButton findImageButton_AutoBack(int iResID,OnClickListener btnEvent)
	{
		ImageButton aView=(ImageButton) mView.findViewById(iResID);
		aView.setOnClickListener(btnEvent);
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}
	
	/**加载并且获取UI视图类句柄*/
	public RelativeLayout findRelativeLayout_AutoBack(int iResID,OnClickListener btnEvent)
	{
		RelativeLayout aView=(RelativeLayout) mView.findViewById(iResID);
		aView.setOnClickListener(btnEvent);
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}
	
	public RelativeLayout findRelativeLayout(int iResID)
	{
		return (RelativeLayout) mView.findViewById(iResID);
	}
	
	public ImageButton findBtnBack(int iBackResID)
	{
		ImageButton aView= (ImageButton)mView.findViewById(iBackResID);
		aView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Activities run normal back handling, support fragments pop the host's back
				// stack, and Content contexts do nothing.
				if(isActivity)
					activity.onBackPressed();
				else
				{
					if(mContextType == ContextType.NormalFragment || mContextType == ContextType.SuppertV4Fragment)
					{
						fragment.getFragmentManager().popBackStack();
					}
				}
			}
		});
		aView.setOnTouchListener(BtnAutoBackgroundEvent);
		aView.setOnFocusChangeListener(BtnFocusAutoBackgroundEvent);
		return aView;
	}


	/**UI视图类显示(隐藏)*/
	public void show(int iResID)
	{
		mView.findViewById(iResID).setVisibility(View.VISIBLE);
	}
	
	/**UI视图类显示(隐藏)*/
	public void show(View aView)
	{
		aView.setVisibility(View.VISIBLE);
	}
	
	/**UI视图类显示(隐藏)*/
	public void show(View aView,boolean bVisible)
	{
		// Hiding uses GONE, so the view also gives up its layout space.
		aView.setVisibility(bVisible?View.VISIBLE:View.GONE);
	}
	
	/**用于判断管理页面是否关闭，用于执行定时异步同步页面管理*/
	public boolean isFinishing()
	{
		// Content contexts never report finishing, so delayed work guarded by this check keeps
		// running for them.
		if(isContent) 
		{
			return false;//非Activity类，就不闭合
		}
		
		// Fragment contexts report their host activity's state; a missing activity counts as
		// finishing.
		if(activity!=null)
		{
			return activity.isFinishing();
		}
		else
		{
			return true;
		}
	}
	
	public int dp2px(float dpVal)
	{
		return SharePhone.dp2px(context, dpVal);
	}

	public int dip2px(float dpValue)
	{
		return SharePhone.dip2px(context,dpValue);
	}
	
	/**设置UI控件的有效性*/
	public void setViewEnable(View aView,boolean isEnabled)
	{
		aView.setEnabled(isEnabled);
		if(SharePhone.sdk>= Build.VERSION_CODES.HONEYCOMB)
		{
			// Disabled views drop to 45% alpha so they look inactive; on older devices only the
			// enabled state changes.
			aView.setAlpha(isEnabled?1f:0.45f);
		}
	}
	
	/**显示头像界面*/
	public PhotoSelector showPhotoSelector(boolean isThum,final OnPhotoSelectorFinish onPhotoSelectorFinish)
	{
		// Building the selector shows its popup at once; the caller keeps the returned object and
		// forwards the activity's onActivityResult to it.
		return new PhotoSelector(isThum, onPhotoSelectorFinish);
	}

	public interface OnPhotoSelectorFinish
	{
		void onPhoto(Bitmap bitmap);
	}

	/**
	 * Launches a camera capture, gallery pick or crop from the host activity and returns a
	 * circle-cropped bitmap through the callback once results are forwarded in.
	 */
	public class PhotoSelector 
	{
		/**
		 * Request codes 100, 200 and 300 are compared in onActivityResult, so the host activity
		 * must not use them for its own requests.
		 */
		private int CAMERA_RESULT = 100;
		private int RESULT_LOAD_IMAGE = 200;
		private int IMAGEZOOM_REQUEST_CODE = 300;
		private String saveDir = Environment.getExternalStorageDirectory().getPath()+"/temp_image";
		/**
		 * The camera's output file, cleared by destoryImage after decoding or when the selector is
		 * finalized.
		 */
		File mPhotoFile;
		boolean isThum;
		OnPhotoSelectorFinish onPhotoSelectorFinish;
		PhotoSelector(boolean thum, OnPhotoSelectorFinish onPhotoSelectorFinish)
		{
			isThum = thum;
			this.onPhotoSelectorFinish = onPhotoSelectorFinish;
			View mpopview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_choose_photo, null);
			// The popup spans the screen width and is 150 dp tall; focusable true lets it take key
			// events such as back.
			final PopupWindow mPopupWindow = new PopupWindow(mpopview, getScreenWidth(),
					dip2px(150), true);
			mPopupWindow.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(android.R.drawable.screen_background_light));
			// The window is dimmed to 50% while the popup is open; onDismiss restores it for every
			// dismissal path.
			backgroundAlpha(0.5F);
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0F);
				}
			});
			mPopupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
			Button mbuttonTakePhoto = (Button) mpopview.findViewById(R.id.button_take_photo);
			Button mbuttonChoicePhoto = (Button) mpopview.findViewById(R.id.button_choice_photo);
			Button mbuttonChoicecannce = (Button) mpopview.findViewById(R.id.button_choice_cancle);
			mbuttonChoicePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
				}
			});
			// The temp directory is created as soon as the selector is built, even if no photo is
			// taken.
			File savePath = new File(saveDir);
			if (!savePath.exists())
				savePath.mkdirs();
			mbuttonTakePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// A fixed file name is deleted and recreated empty, so each capture
						// overwrites the previous one.
						mPhotoFile = new File(saveDir, "temp.jpg");
						mPhotoFile.delete();
						if (!mPhotoFile.exists()) {
							try {
								mPhotoFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								tip("照片创建失败!");
								return;
							}
						}

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the full image into the file, which
						// is why the camera branch checks the file instead of the result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mPhotoFile));
						getActivity().startActivityForResult(intent, CAMERA_RESULT);
					} else {
						tip("sdcard无效或没有插入!");
					}
				}
			});
			mbuttonChoicecannce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			
		}
		private void backgroundAlpha(float bgAlpha)
		{
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = bgAlpha;
			getActivity().getWindow().setAttributes(lp);
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// The three request codes are tested by separate ifs, so each result is handled by the
			// branch matching its code.
			if (requestCode == CAMERA_RESULT) {
				if (getActivity().RESULT_OK == resultCode && mPhotoFile != null && mPhotoFile.exists()) {
					if (isThum)
						startPhotoZoom(Uri.fromFile(mPhotoFile));
					else {
						outputBitmap(mPhotoFile.getPath());
					}
				}
			}

			if (requestCode == RESULT_LOAD_IMAGE) {
				if (getActivity().RESULT_OK == resultCode && null != data) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// The gallery URI is turned into a file path through the DATA column, so
					// picked images must expose a filesystem path.
					Cursor cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					if (isThum) {
						startPhotoZoom(Uri.fromFile(new File(picturePath)));
					} else {

						outputBitmap(picturePath);
					}
				}
			}


			if (requestCode == IMAGEZOOM_REQUEST_CODE) {
				if (getActivity().RESULT_OK == resultCode && null != data) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop activity returns the bitmap in the "data" extra because
						// startPhotoZoom asked for return-data.
						Bitmap photo = extras.getParcelable("data");
						onPhotoSelectorFinish.onPhoto(CommonUtils.drawCircleBitmap(photo));
					}
				}
			}

		}
		private void outputBitmap(String photoPath) {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize 8 decodes at one eighth of each dimension, for example 4000 x 3000
			// becomes 500 x 375; decodeFile returns null for an unreadable file.
			bitmapOptions.inSampleSize = 8;
			// 按1/8的宽高比例采样读取图片
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bitmapOptions);
			onPhotoSelectorFinish.onPhoto(CommonUtils.drawCircleBitmap(bitmap));
			// Deletes only the camera temp file, never a picture chosen from the gallery.
			destoryImage();// 销毁文件
		}

		public void startPhotoZoom(Uri uri) {
			// Requests a 1:1 crop scaled to 320 x 320, with the result returned inline as a
			// bitmap.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			getActivity().startActivityForResult(intent, IMAGEZOOM_REQUEST_CODE);
		}

		protected void finalize() throws Throwable {

			// Runs only when the selector is garbage collected, so the temp file's removal has no
			// fixed time.
			destoryImage();
			super.finalize();
		}
		private int readPictureDegree(String path) {
			int degree = 0;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// EXIF orientations map to 90, 180 or 270 degrees; any other value, including
				// mirrored ones, and any read failure give 0.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}
		private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
			// 旋转图片 动作
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		}
		private void destoryImage() {
			if (mPhotoFile != null) {
				mPhotoFile.delete();
				mPhotoFile = null;
			}
		}

	}
	
	/**获取屏幕宽度*/
	public int getScreenWidth()
	{
		return SharePhone.getScreenWidth(context);
	}
	
	/**获取屏幕高度*/
	public int getScreenHeight()
	{
		return SharePhone.getScreenHeight(context);
	}
	
	/**获取当前WIFI名*/
	public String getWifiName()
	{
		return ShareNet.getWifiName(context);
	}
	
	/**获取当前WIFI类型*/
	public ShareNet.WifiType getWifiType()
	{
		return ShareNet.getWifiType(context);
	}
	
	/**是否连接上网络*/
	public boolean isNetConnected()
	{
		return ShareNet.isNetConnected(context);
	}
	
	/**是否连接上WIFI*/
	public boolean isWifiConnected()
	{
		return ShareNet.isWifiConnected(context);
	}

	/**
	 * Starts at 0, so the first press always shows the tip, because the elapsed time since 0 is
	 * far above 2000 ms.
	 */
	private long mExitTime;
	/**双击-退出APP*/
	public void doubleClickExitApp()
	{
		// A second press within 2000 ms exits, for example presses at t and t+1.5 s; a press at
		// t+2.5 s shows the tip again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000)
    	{
    		tipLong( s.isCN?"再按一次退出程序":"And then press an exit APP");
    		mExitTime = System.currentTimeMillis();
    	}
    	else
    	{
    		// Goes to the home screen, finishes this activity and then ends the process.
    		Intent intent = new Intent(Intent.ACTION_MAIN);
    		intent.addCategory(Intent.CATEGORY_HOME);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		context.startActivity(intent);
    		activity.finish();
    		Process.killProcess(Process.myPid());
    		System.exit(0);
    	}
	}
	/**根据点击坐标判断是否需要隐藏输入法*/
	public boolean softInput_IsShouldHide(View v,MotionEvent event)
	{
		boolean isHide=false;
		// Only a focused EditText can cause hiding; any other focused view, or none, returns
		// false.
		if (v != null && v instanceof EditText) 
		{
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// Compares the touch with the view's window position; the inequalities are strict, so
			// a touch exactly on an edge counts as outside and hides the keyboard.
			if (event.getX() > left && event.getX() < right//去除点到输入框控件的干扰
					&& event.getY() > top && event.getY() < bottom) 
			{
				// 点击EditText的事件，忽略它。
			} 
			else 
			{
				// 点击其他UI的事件，一律隐藏输入法
				isHide=true;
			}
		}
		return isHide;
	}
	
	/**隐藏输入法*/
	public void softInput_Hide(IBinder token)
	{
		if (token != null) 
		{
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**检查网络是否连接*/
	public boolean checkNet()
	{
		boolean isConnnectNet = this.isNetConnected();
		if(isConnnectNet==false)
		{
			// Shows a toast when there is no connection and still returns false to the caller.
			tip( s.isCN?"网络异常!":"Network anomaly! Please check it!");
		}
		return isConnnectNet;
	}

	public void finish()
	{
		// Only activity-backed contexts finish anything; fragment and Content contexts return with
		// no effect, because isActivity is false for them.
		if(isActivity==true)
		{
			activity.finish();
		}
		else if(mContextType!=ContextType.Content)
		{
			if(mContextType==ContextType.NormalActivity || mContextType==ContextType.SuppertV4Activity)
			{
				activity.finish();
			}
			else if(mContextType==ContextType.NormalFragment || mContextType==ContextType.SuppertV4Fragment)
			{
			}
		}
	}

	//----------------------------------------内部调用公共函数-----------------------------------------
	/**在非Activity集成类里使用的setContentView函数[非Activity类特殊使用]*/
	public void Context_setContentView(View aExistView)
	{
		// A view without an id gives View.NO_ID (-1) here.
		mViewResID=aExistView.getId();
		mLastViewResID=mViewResID;
		if(isActivity)
		{
			// Activity contexts ignore aExistView and keep the content frame; fragment contexts
			// check the host container exists and then use aExistView as mView.
			mView=getRootView();
		}
		else
		{
			if(mContextType==ContextType.NormalFragment || mContextType==ContextType.SuppertV4Fragment)
			{
				ViewGroup container=(ViewGroup) activity.findViewById(FragmentContentResID);
				if(container==null) throw new NullPointerException("ShareContext.setContentView.FragmentContentResID.container is null,May by not execute activity->super.setContentView(iLayoutResID)!");
				mView=aExistView;
			}
		}
	}

	/**当点击空白处，隐藏输入框*/
	public void Context_dispatchTouchEvent(MotionEvent ev)
	{
		// Acts only on ACTION_DOWN; when nothing has focus, softInput_IsShouldHide returns false,
		// so the token is never read from a null view.
		if (ev.getAction()==MotionEvent.ACTION_DOWN)
		{
			View v = activity.getCurrentFocus();
			if (softInput_IsShouldHide(v, ev))
			{
				softInput_Hide(v.getWindowToken());
			}
		}
	}
	
	/**在页面暂停时触发事件*/
	public void Context_onPause()
	{
		// mIsOnPauseAutoStopListen starts true, so listening stops on pause unless startListenNet
		// was called with false.
		if(mIsOnPauseAutoStopListen==true)
			stopListenNet();
	}
	
	/**在页面关闭时触发事件*/
	public void Context_onDestroy()
	{
	}
	
	
	public static int strToInt(String str) {
		int val = 0;
		try {
			// Any parse failure gives 0: null, "12a", " 7" (valueOf does not trim) and
			// out-of-range text such as "3000000000"; "-3" gives -3.
			val = Integer.valueOf(str);
		} catch (Exception e) {
		}
		return val;
	}
}

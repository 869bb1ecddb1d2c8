/*
 * Supplies the common setup for screens. Each getActivityView variant, and getActivityWebView,
 * inflates the layout into mView, builds the cm helper around it, registers the activity with the
 * application and starts a Home-key watcher. Subclasses call one of them before
 * setContentView(mView) and before using cm, mActivity or mContext, which stay null until then.
 * The header variants fill the title bar and, when asked, make the back link finish the activity.
 * Pressing Home clears the application-wide isOnMaind flag, and onDestroy detaches and stops the
 * watcher.
 */
package com.lorrivex.smartshow.UI;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.HomeWatcher;

import java.util.Locale;

/**
 *基类Activity
 *
 */
public class  BaseActivity extends Activity implements HomeWatcher.OnHomePressedListener{

	public View mView;	
	public Activity mActivity;
	public Context mContext;
	public CommonUitls cm;
	/**
	 * Which icon this refers to depends on the setup call: the scan icon from setHeaderView with
	 * isShowRigth true, the share icon from getActivityWebView, and null otherwise.
	 */
	public ImageView rigthBt;//设置扫描图标
	private HomeWatcher mHomeWatcher;
	
	/**
	 * This variant touches no header view, so the layout's title bar keeps whatever it declares.
	 */
	public void getActivityView(int layoutId)
	{
		mView = LayoutInflater.from(this).inflate(layoutId,null);
		cm = new CommonUitls(mView);
		mActivity = this;
		mContext = this;
		BaseApplication.getInstance().addActivity(this);//加入队列管理
		// 监听Home键广播
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(this);
        // Started here and paired with stopWatch in onDestroy.
        mHomeWatcher.startWatch();
	}


	public void getActivityView(int layoutId,String titlef,boolean back_img,String back_msg,boolean isShowRigth)
	{
		mView = LayoutInflater.from(this).inflate(layoutId,null);
		cm = new CommonUitls(mView);
		mActivity = this;
		mContext = this;
		BaseApplication.getInstance().addActivity(this);//加入队列管理
		setHeaderView(titlef,back_img,back_msg,isShowRigth);// 设置横幅
        // 监听Home键广播
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
	}


    /**
     * This variant puts a text label on the right of the header instead of an icon.
     */
    public void getActivityView(int layoutId,String titlef,boolean back,String back_msg,String right_msg)
    {
        mView = LayoutInflater.from(this).inflate(layoutId,null);
        cm = new CommonUitls(mView);
        mActivity = this;
        mContext = this;
        BaseApplication.getInstance().addActivity(this);//加入队列管理
        setHeaderView(titlef,back,back_msg,right_msg);//设置横幅
        // 监听Home键广播
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
    }


	/**
	 * This variant sets the title and back text and shows the back and share icons, but attaches
	 * no click listener to back_ll or to the share icon.
	 */
	public void getActivityWebView(int layoutId,String titlef,String back_msg)
	{
		mView = LayoutInflater.from(this).inflate(layoutId,null);
		cm = new CommonUitls(mView);
		mActivity = this;
		mContext = this;
		BaseApplication.getInstance().addActivity(this);//加入队列管理
		TextView title = (TextView)mView.findViewById(R.id.tvTop);
		title.setText(titlef);// 设置标题

		TextView tv_back = (TextView)mView.findViewById(R.id.tv_back);// 设置返回上一页字段
		tv_back.setText(back_msg);

		ImageView back_img = (ImageView)mView.findViewById(R.id.iv_back);// 显示返回图标
		back_img.setVisibility(View.VISIBLE);

        rigthBt = (ImageView)mView.findViewById(R.id.smart_show_share_iv);
        rigthBt.setVisibility(View.VISIBLE);
        // 监听Home键广播
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

	}
	public void setHeaderView(String titlef,boolean back,String back_msg, boolean isShowRigth)
	{
		TextView title = (TextView)mView.findViewById(R.id.tvTop);
		title.setText(titlef);// 设置标题
		// Only when back is true are the back text, the icon and a finish-on-click listener set;
		// otherwise the layout's defaults stay.
		if(back)
		{
			TextView tv_back = (TextView)mView.findViewById(R.id.tv_back);// 设置返回上一页字段
			tv_back.setText(back_msg);
			ImageView back_img = (ImageView)mView.findViewById(R.id.iv_back);// 显示返回图标
			back_img.setVisibility(View.VISIBLE);
			final TextView finalTv_back = tv_back;
			LinearLayout back_ll = (LinearLayout)mView.findViewById(R.id.back_ll);// 设置返回触发事件
			back_ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finalTv_back.setText("");
					finish();// back事件
				}
			});
		}if(isShowRigth)
		{
            // When isShowRigth is true, rigthBt is pointed at the scan icon and made visible; no
            // listener is attached here.
            rigthBt = (ImageView)mView.findViewById(R.id.smart_show_sao_ma_iv);
			rigthBt.setVisibility(View.VISIBLE);
		}
	}



    /**
     * Unlike the boolean overload, this one always shows right_msg in the right-hand text view and
     * sets no right icon.
     */
    public void setHeaderView(String titlef,boolean back,String back_msg, String right_msg)
    {
        TextView title = (TextView)mView.findViewById(R.id.tvTop);
        title.setText(titlef);// 设置标题

        TextView tv_right = (TextView)mView.findViewById(R.id.tv_right);// 设置右侧文字
        tv_right.setText(right_msg);
        tv_right.setVisibility(View.VISIBLE);
        if(back)
        {
            TextView tv_back = (TextView)mView.findViewById(R.id.tv_back);// 设置返回上一页字段
            tv_back.setText(back_msg);
            ImageView back_img = (ImageView)mView.findViewById(R.id.iv_back);// 显示返回图标
            back_img.setVisibility(View.VISIBLE);
            final TextView finalTv_back = tv_back;
            LinearLayout back_ll = (LinearLayout)mView.findViewById(R.id.back_ll);// 设置返回触发事件
            back_ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finalTv_back.setText("");
                    finish();// back事件
                }
            });
        }
    }




	
	//判断语言是否为中文
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// This tests the language code only; for example, a zh-CN locale gives "zh" and returns
		// true, while en-US gives "en" and returns false.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
    //当前网络是否可用
    public boolean isNetworkAvailable() {
        // Uses mActivity, so it works only after a setup variant has run.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            // Returns true at the first network reporting CONNECTED, printing the state and type
            // of each one checked. It returns false when the service or the list is missing, or
            // when none is connected.
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.length > 0) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    System.out.println(i + "===状态===" + mNetworkInfo[i].getState());
                    System.out.println(i + "===类型===" + mNetworkInfo[i].getTypeName());
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
	}

	/**
	 * 获取手机屏幕宽度
	 * @return 宽度
	 */
	@SuppressWarnings("deprecation")
	public int getPhoneWith() {
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		   // This is the default display's width in pixels, taken from the deprecated
		   // Display.getWidth.
		   int width = wm.getDefaultDisplay().getWidth();
		return width;
	}


    @Override
    public void onHomePressed() {//当用户按下Home键后，程序设置成false,
        Log.e("ddd","dd");
        // isOnMaind is a static application flag; this handler only sets it to false.
        BaseApplication.isOnMaind = false;
    }

    /**
     * Long presses of Home are ignored.
     */
    @Override
    public void onHomeLongPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared before stopping so that no callback reaches this activity.
        // mHomeWatcher exists only if a setup variant ran in onCreate.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
    }
}

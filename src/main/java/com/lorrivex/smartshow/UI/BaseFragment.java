/*
 * Gives fragments the same setup that BaseActivity gives activities. The subclass passes its
 * already inflated view to getFragmentViw, which builds cm around it, takes the host activity and
 * context, shows header icons chosen by the isSao code, and starts a Home-key watcher. It
 * registers the host activity, not the fragment, with the application. Pressing Home clears the
 * shared isOnMaind flag, and onDestroy stops the watcher.
 */
package com.lorrivex.smartshow.UI;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.HomeWatcher;

import java.util.Locale;

/**
 *基类Fragment
 *
 */
public class BaseFragment extends Fragment implements HomeWatcher.OnHomePressedListener{
	public View mView;	
	public Activity mActivity;
	public Context mContext;
	public CommonUitls cm;
	private HomeWatcher mHomeWatcher;
	public ImageView smart_top_notice_iv = null,add_img = null;
	
	/**
	 * Call this once the fragment is attached, since getActivity and getContext return null before
	 * that.
	 */
	public void getFragmentViw(View view,int isSao) {
		this.mView = view;
		cm = new CommonUitls(mView);
		mActivity = getActivity();
		mContext = getContext();
		setHeadView(isSao);
        BaseApplication.getInstance().addActivity(mActivity);
        // 监听Home键广播
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

	}

	/**
	 * 标题栏图标设置
	 */
	private void setHeadView(int isSao) {
		// isSao 0 shows the scan and notice icons and 1 shows the plus icon; any other value
		// leaves all of them hidden and both fields null.
		if(isSao == 0)
		{
			//右侧扫码
            ImageView sao_img = (ImageView)mView.findViewById(R.id.smart_show_sao_ma_iv);
			sao_img.setVisibility(View.VISIBLE);
			smart_top_notice_iv = (ImageView)mView.findViewById(R.id.smart_top_notice_iv);
			smart_top_notice_iv.setVisibility(View.VISIBLE);
		}else if(isSao == 1)
		{
			//右侧加号
			add_img = (ImageView)mView.findViewById(R.id.smart_show_add_iv);
			add_img.setVisibility(View.VISIBLE);
		}

	}

	//判断语言是否为中文
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}


    @Override
    public void onHomePressed() {//当用户按下Home键后，程序设置成false,
        BaseApplication.isOnMaind = false;
    }

    @Override
    public void onHomeLongPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
    }
}

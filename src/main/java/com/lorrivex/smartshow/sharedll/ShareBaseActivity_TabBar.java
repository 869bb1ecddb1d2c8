/*
 * Tab-bar activity. onCreate sets the fixed tab layout and listens on the RadioGroup, and
 * setContentView(names, icons, fragments) builds one RadioButton per tab whose id equals its
 * index. Checking a button updates the third tab's icon from Application state and then starts the
 * fragment at that index through the shared ShareContext. Setup ends by checking the first button,
 * which fires the listener and shows the first fragment. Back presses go to the most recently
 * created ShareBaseFragment, which decides whether the activity handles them.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;

public class ShareBaseActivity_TabBar extends ShareBaseActivity_FragmentMain{
    private RadioGroup tabGroup;
    /**
     * Null until setContentView(names, icons, fragments) runs, and the listener throws if a tab is
     * checked before then.
     */
    private ShareBaseFragment[] mTabFragments = null;
    /**
     * Starts at -1, a value no tab id takes, so the first checked tab always starts its fragment.
     */
    private int lastCheckedId;
    /**
     * Unselected icons indexed by tab position, so building more than four tabs indexes past the
     * end and throws.
     */
    int[] mTabIconsGray = {R.drawable.smart_index_cup, R.drawable.smart_index_xg, R.drawable.smart_index_friend, R.drawable.smart_index_set};
    public static int sdk=Build.VERSION.SDK_INT;


    public ShareBaseActivity_TabBar(){
        lastCheckedId = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏

        // Calls the two-argument form, since this class's one-argument override throws; this also
        // sets the static t used throughout.
        super.setContentView(R.layout.tab_main_activity,R.id.tabContent);

        tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // checkedId equals the tab index, so 2 is the third tab; when Application holds a
                // radioButton, the button from findRadioButton(2) gets the selected friend icon.
                if (checkedId == 2 && Application.getInstance().radioButton != null) {
                    Drawable myImage = ShareBaseActivity_FragmentMain.t.getActivity().getResources().getDrawable(R.drawable.smart_index_firend_select);
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set first, here as a 30dp square.
                    myImage.setBounds(0, 0, ShareBaseActivity_FragmentMain.t.dp2px(30), ShareBaseActivity_FragmentMain.t.dp2px(30));
                    RadioButton radioButton = ShareBaseActivity_FragmentMain.t.findRadioButton(2);
                    radioButton.setCompoundDrawables(null, myImage, null, null);
                } else {
                    // For any other tab, the stored button is reset to the plain friend icon
                    // unless haveNewNotice is set.
                    if (Application.getInstance().radioButton != null && !Application.getInstance().haveNewNotice) {
                        Drawable myImage = ShareBaseActivity_FragmentMain.t.getActivity().getResources().getDrawable(R.drawable.smart_index_friend);
                        myImage.setBounds(0, 0, ShareBaseActivity_FragmentMain.t.dp2px(30), ShareBaseActivity_FragmentMain.t.dp2px(30));
                        Application.getInstance().radioButton.setCompoundDrawables(null, myImage, null, null);
                    }
                }

                // Skips repeated callbacks for the same id, so a fragment is started once per
                // change.
                if (lastCheckedId != checkedId) {
                    lastCheckedId = checkedId;
                    Log.e("setOnCheckedChangeListener_onCheckedChanged", String.valueOf(checkedId));
                    if (mTabFragments == null) {
                        throw new NullPointerException("Must use [setContentView(String[] tabNames,int[] tabIcons,ShareBaseFragment[] tabFragments)] in onCreate!");
                    }
                    // An id outside 0 to length-1 means a button without a fragment, such as when
                    // there are more names than fragments, and it throws.
                    if (checkedId > -1 && checkedId < mTabFragments.length) {
                        ShareBaseActivity_FragmentMain.t.startFragment(mTabFragments[checkedId]);
                    } else {
                        Log.e("onCheckedChanged_Error", String.valueOf(checkedId));
                        throw new NullPointerException(String.valueOf(checkedId));
                    }

                }
            }
        });
    }


    //*********************************************
    //**********外部 调用区 ********
    //*********************************************


    @Override
    @Deprecated
    public void setContentView(@LayoutRes int iLayoutResID) {
        throw new NullPointerException("Must use [setContentView(String[] tabNames,int[] tabIcons,ShareBaseFragment[] tabFragments)] instead of [setContentView(int iLayoutResID)]!");
    }
    public void setContentView(String[] tabNames, @DrawableRes int[] tabIcons, ShareBaseFragment[] tabFragments) {
        // Stored first so the listener, fired by the final setChecked, can find the fragments.
        mTabFragments=tabFragments;
        {
            for (int i=0;i<mTabFragments.length;i++) {
                mTabFragments[i].activity=this;
            }
        }

        int iSelectColor=Color.parseColor("#12b7f5");
        int iGrayColor=Color.parseColor("#8d8d8d");
        ColorDrawable drawableSelectBackColor=new ColorDrawable(Color.parseColor("#f7f7f8"));
        // Matching takes the first listed state set that applies, and the empty set matches
        // anything, so it must come last as the gray default.
        ColorStateList tab_item_text_color = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{
                iSelectColor,
                iSelectColor,
                iGrayColor
        });
        int[] state_pressed = new int[] { android.R.attr.state_pressed };
        int[] state_checked = new int[] { android.R.attr.state_checked };
        int[] state_normal = new int[] {  };
        RadioGroup.LayoutParams item_params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int iPaddingTop = t.dip2px(2);
        int iPaddingBottom = t.dip2px(2);
        RadioButton btnRadio = null;
        RadioButton btnRadioFirst = null;
        boolean isFirst = true;
        for (int i=0;i<tabNames.length;i++) {
            btnRadio = new RadioButton(this);
            // Id and tag are both the loop index, which the listener uses to index mTabFragments.
            btnRadio.setId(i);
            btnRadio.setTag(i);
            btnRadio.setButtonDrawable(android.R.color.transparent);
            btnRadio.setText(tabNames[i]);
            btnRadio.setTextSize(12);
            btnRadio.setTextColor(tab_item_text_color);

            StateListDrawable tab_item_back_color = new StateListDrawable();
            tab_item_back_color.addState(state_pressed,drawableSelectBackColor);
            // No default state is added, so tabs that are neither pressed nor checked have no
            // background drawable.
            tab_item_back_color.addState(state_checked,drawableSelectBackColor);
            if (sdk > 15) {
                btnRadio.setBackground(tab_item_back_color);
            } else {
                btnRadio.setBackgroundDrawable(tab_item_back_color);
            }

            StateListDrawable grayIcon = new StateListDrawable();
            // tabIcons supplies the pressed or checked icon, so tabIcons and tabFragments must be
            // at least as long as tabNames.
            Drawable selectedIcon = getResources().getDrawable(tabIcons[i]);
            grayIcon.addState(state_pressed, selectedIcon);
            grayIcon.addState(state_checked, selectedIcon);
            Drawable normalIcon = getResources().getDrawable(mTabIconsGray[i]);
            grayIcon.addState(state_normal,normalIcon);

            grayIcon.setBounds(0, 0, t.dp2px(30), t.dp2px(30));
            btnRadio.setCompoundDrawables(null, grayIcon, null, null);

            btnRadio.setGravity(Gravity.CENTER);
            btnRadio.setPadding(0, iPaddingTop, 0, iPaddingBottom);
            btnRadio.setLayoutParams(item_params);
            tabGroup.addView(btnRadio);
            if (isFirst){
                isFirst=false;
                btnRadioFirst=btnRadio;
            }
        }
        // Checking the first tab fires the listener, which starts fragment 0; when there are no
        // names, nothing is checked.
        if (btnRadioFirst!=null){
            btnRadioFirst.setChecked(true);
        }
    }


    @Override
    public void onBackPressed() {
        t.doubleClickExitApp();
        // With no fragment created, the press is consumed; otherwise default handling runs only
        // when that fragment returns true.
        if (ShareBaseFragment.last != null) {
            boolean bRet = ShareBaseFragment.last.onBackPressed();
            if (bRet) {
                super.onBackPressed();
            }
        }
    }

    public Drawable getGrayDrawable(Drawable aDrawable ){
        // Only BitmapDrawable input works, and any other drawable type throws ClassCastException
        // here.
        BitmapDrawable bmpDraw = (BitmapDrawable) aDrawable;
        Bitmap bitmap = bmpDraw.getBitmap();
        Bitmap grayBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, which produces grayscale.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Drawable grayDrawable = new BitmapDrawable(null,grayBitmap);
        return grayDrawable;
    }
}

/*
 * Shows a splash screen that slides its container in from the right over three seconds while
 * spinning the logo, then decides where to go. When the slide ends, the spin stops and, half a
 * second later, the stored credentials are checked. With a remembered user name and password, the
 * person info is loaded and the main tab screen opens; otherwise the login screen opens. One
 * shared Handler carries both runnables, and onDestroy clears it so that neither runs after the
 * screen is gone.
 */
package com.lorrivex.smartshow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class StartSplashActivity extends AppBaseActivity {
    ImageView ivSplashLogo;
    LinearLayout llSplashContainer;

    int margin;
    int screenWidth;
    private Animation translateAnimation = null;

    /**
     * Delay in ms between rotation steps; at 5 degrees per step the logo turns about 250 degrees
     * per second (50 steps times 5).
     */
    private final long SPLASH_LENGTH = 20;

    Handler handler=new Handler();
    Runnable runnableLogoRotating = new Runnable() {
        @Override
        public void run() {
            ivSplashLogo.setRotation(ivSplashLogo.getRotation() - 5f);
            // The runnable posts itself again, so the rotation runs until the animation end or
            // the destroy of this screen removes it from the handler.
            handler.postDelayed(this,SPLASH_LENGTH);
        }
    };

    /**
     * Runs once after the slide ends, and again each time the user chooses retry after a network
     * timeout.
     */
    Runnable runnableLoadPersonInfo=new Runnable() {
        @Override
        public void run() {
            String sUserName = ShareUser.readUserName();
            String sUserPass =ShareUser.readUserPass();
            // All three must hold; a stored name without a password, or without the remember flag,
            // falls through to the login screen with the password cleared.
            if (s.isHas(sUserName) && s.isHas(sUserPass)&& ShareUser.isRememberPw()) {
                SmartCupOperator smartCupOperator=new SmartCupOperator(t,false);
                    smartCupOperator.loadPersonInfo(sUserName, new OnHttpPostCallbackResutl() {
                        @Override
                        //数据加载完毕后回调
                        public void onResult(boolean success, Object obj) {
                            if (success) {
                                PersonInfo info = (PersonInfo) obj;
                                Application.getInstance().setPersonInfo(info);
                                t.startActivityAndThisFinish(com.lorrivex.smartshow.UI.TabMain.class);
                            } else {
                                //加载失败
                                if (((String) obj).equals("网络超时")) {
                                    t.alertAsk(getResources().getString(R.string.noNetwork), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Retrying posts this same runnable, so the
                                            // credentials are read again before the reload.
                                            handler.post(runnableLoadPersonInfo);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ShareUser.clear();
                                            t.startActivityAndThisFinish(Login.class);
                                            dialogInterface.dismiss();
                                        }
                                    });
                                } else {
                                    t.alertOK(getResources().getString(R.string.loginErrorAlert), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ShareUser.clear();
                                            t.startActivityAndThisFinish(Login.class);
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Returns so that the clear-and-login fallback below runs only when the
                    // credentials are missing or not remembered.
                    return;
                }

            ShareUser.cleanUserPass();
            t.startActivityAndThisFinish(Login.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //初始化
        setAppCheckUpCancel();
        setContentView(R.layout.activity_start_splash);
        // Drops any previously held person info before a new load can set it.
        Application.getInstance().setPersonInfo(null);
        ivSplashLogo =(ImageView)findViewById(R.id.ivSplashLogo);
        llSplashContainer=(LinearLayout)findViewById(R.id.llSplashContainer);
        handler.post(runnableLogoRotating);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth=metric.widthPixels;
        margin=screenWidth/2;
        // Starts offset by the screen width minus the container's x and ends at its laid-out
        // place; on a 1080 px screen with x at 0, it begins 1080 px to the right.
        translateAnimation = new TranslateAnimation(screenWidth-llSplashContainer.getX(),0, 0, 0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {//设置动画监听器
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the self-posting spin first, so the runnable cannot turn the logo after it
                // is set to 360.
                handler.removeCallbacks(runnableLogoRotating);
                ivSplashLogo.setRotation(360);
                // Waits 500 ms after the slide ends before checking credentials.
                handler.postDelayed(runnableLoadPersonInfo,500);
            }
        });
        translateAnimation.setDuration(3000);//设置动画时长
        llSplashContainer.startAnimation(translateAnimation);

    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, including a delayed credential load, so none of them
        // touches the finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

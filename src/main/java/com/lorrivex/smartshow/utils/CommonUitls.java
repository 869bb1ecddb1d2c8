/*
 * Collects UI, storage, hashing, time, image and network helpers used across the app. Instance
 * methods work on one root View passed to the constructor. The find* lookups cast views found
 * under that root. The variants that take a click listener also attach shared touch and focus
 * listeners that dim a view while it is pressed or focused. Persistent values are written through
 * BaseApplication.editor and read back through BaseApplication.preference, with the exact strings
 * "true" and "false" stored as booleans. The dialog helpers share the static builder_Info, and
 * getUserMsg posts a Volley request whose profile fields land in the same local store.
 */
package com.lorrivex.smartshow.utils;

import android.app.Activity;
import com.lorrivex.smartshow.sharedll.SharePhone;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.dialog.ConfirmButtonDialog;
import com.lorrivex.smartshow.dialog.SucceedDialog;
import com.lorrivex.smartshow.model.UserInfo;
import com.lorrivex.smartshow.sqlite.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUitls {
    public static String TAG = "CommonUitls";
    private View mView;
    private int mSdk;

    /**
     * Shared by succeedInfo and succeedInfo2. Each call replaces it, and the delayed dismiss in
     * succeedInfo reads it only when it fires, so it closes whichever builder was stored last.
     */
    public static SucceedDialog.Builder builder_Info;

    /**
     * Resolved once, when the class loads, from the external storage root; copyImage2Data writes
     * fileNmae into this directory.
     */
    public static String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image/";

    public static String fileNmae = "smart_logo.png";

    /**
     * The view is the root searched by every find* method, so it must be non-null for those;
     * getUserMsg passes null because it only calls saveMsgToLocal. mSdk gates the alpha feedback
     * in the shared listeners.
     */
    public CommonUitls(View view) {
        this.mView = view;
        this.mSdk = Build.VERSION.SDK_INT;
    }

    /**
     * 显示Toast 图片 + 字符串
     *
     * @param context
     * @param alertMsg 字符串提示
     */
    public void showToast(Context context, String alertMsg) {
        Toast toast = Toast.makeText(context, alertMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The icon is inserted at index 0 of the toast's own layout so it sits before the message
        // text; the cast requires that layout to be a LinearLayout.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(context);
        imageCodeProject.setImageResource(R.mipmap.smart_alert_f);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }

    /**
     * 显示纯文字Toast
     *
     * @param context
     * @param alertMsg
     */
    public void showToastS(Context context, String alertMsg) {
        Toast toast = Toast.makeText(context, alertMsg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows a one-button dialog whose button does nothing but dismiss it.
     */
    public void confirmAlert(Context context, String msg,
                             String bt) {

        ConfirmButtonDialog.Builder builder = new ConfirmButtonDialog.Builder(context);

        builder.setMessage(msg);

        builder.setPositiveButton(bt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();


    }

    public void confirmAlertEixtLogin(final Activity activity, String msg,
                                      String bt) {

        ConfirmButtonDialog.Builder builder = new ConfirmButtonDialog.Builder(activity);

        builder.setMessage(msg);

        // Order matters here: the database is deleted, the saved password is blanked unless
        // isRemember is set, BaseApplication.exit runs, this activity finishes, and then Login is
        // started from the finishing activity.
        builder.setPositiveButton(bt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DBManager.deleteDatabase(activity);
                if (!CommonUitls.getLocalBooleanValue("isRemember")) {
                    CommonUitls.saveMsgToLocal("pwd", "");
                }
                BaseApplication.getInstance().exit();
                activity.finish();
                activity.startActivity(new Intent(activity, Login.class));
            }
        });

        builder.create().show();


    }

    public static void succeedInfo(Context context, String msg) {
        try {
            builder_Info = new SucceedDialog.Builder(context);
            builder_Info.setMessage(msg);
            builder_Info.create().show();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread; a failure is caught and printed. After 1000
            // ms the runnable dismisses builder_Info as it is at that moment.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    builder_Info.dismissDialog();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void succeedInfo2(Context context, String msg, int imgId) {
        // Unlike succeedInfo there is no timed dismissal; the dialog stays until something calls
        // dismissDialog on builder_Info.
        builder_Info = new SucceedDialog.Builder(context);
        builder_Info.setMessage(msg);
        builder_Info.setImg(imgId);
        builder_Info.create().show();

    }


    /**
     * FindView imageView
     *
     * @param iResID
     * @return
     */
    public ImageView findImageView(int iResID) {
        return (ImageView) this.mView.findViewById(iResID);
    }

    public ImageView findImageView(int iResID, View.OnClickListener vEvent) {
        ImageView aView;
        aView = ((ImageView) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        // Besides the click listener, the shared touch and focus listeners fade the view to 0.1
        // alpha while it is pressed or focused; the other find* overloads that take a listener do
        // the same.
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }

    /**
     * FindView RadioButton
     *
     * @param iResID
     * @param vEvent
     * @return
     */
    public RadioButton findRadioButton(int iResID, View.OnClickListener vEvent) {
        RadioButton aView;
        aView = ((RadioButton) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }

    /**
     * FindView button
     *
     * @param iResID
     * @return
     */
    public Button findButton(int iResID) {
        Button aView;
        aView = (Button) this.mView.findViewById(iResID);
        return aView;
    }


    public Button findButton(int iResID, View.OnClickListener vEvent) {
        Button aView;
        aView = ((Button) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }


    /**
     * FindView TextView
     *
     * @param iResID
     * @param vEvent
     * @return
     */
    public TextView findTextView(int iResID, View.OnClickListener vEvent) {
        TextView aView;
        aView = ((TextView) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }

    public TextView findTextView(int iResID) {
        TextView aView;
        aView = ((TextView) this.mView.findViewById(iResID));
        return aView;
    }


    /**
     * FindView EditText
     *
     * @param iResID
     * @return
     */
    public EditText findEditText(int iResID) {
        EditText aView;
        aView = ((EditText) this.mView.findViewById(iResID));

        return aView;
    }

    /**
     * FindView LinearLayout
     *
     * @param iResID
     * @return
     */
    public LinearLayout findLinearLayout(int iResID) {
        LinearLayout aView;
        aView = ((LinearLayout) this.mView.findViewById(iResID));

        return aView;
    }


    /**
     * FindView LinearLayout
     *
     * @param iResID
     * @param vEvent
     * @return
     */
    public LinearLayout findLinearLayout(int iResID, View.OnClickListener vEvent) {
        LinearLayout aView;
        aView = ((LinearLayout) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }


    /**
     * FindView RelativeLayout
     *
     * @param iResID
     * @param vEvent
     * @return
     */
    public RelativeLayout findRelativeLayout(int iResID, View.OnClickListener vEvent) {
        RelativeLayout aView;
        aView = ((RelativeLayout) this.mView.findViewById(iResID));
        aView.setOnClickListener(vEvent);
        aView.setOnTouchListener(this.BtnAutoBackgroundEvent);
        aView.setOnFocusChangeListener(this.BtnFocusAutoBackgroundEvent);

        return aView;
    }

    public RelativeLayout findRelativeLayout(int iResID) {

        return (RelativeLayout) this.mView.findViewById(iResID);
    }


    public void setViewEnable(View aView, boolean isEnabled) {
        aView.setEnabled(isEnabled);
        // setAlpha exists from API 11, so on older versions only the enabled state changes;
        // disabled views are drawn at 45% opacity.
        if (SharePhone.sdk >= 11) {
            aView.setAlpha(isEnabled ? 1.0f : 0.45f);
        }
    }


    ///////////////////////////////////////
    ///StartActivity
    ///////////////////////////////////////
    public void startActivity(Class cls, Context context) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    ///////////////////////////////////////
    ///StartActivity and this Finish
    ///////////////////////////////////////
    public void startActivityAndThisFinish(Class cls, Activity activity) {
        // The new activity is started before this one finishes, so the finishing activity is not
        // left on the back stack behind it.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        activity.finish();
    }

    ///////////////////////////////////////
    ///MD5 EngineTo
    ///////////////////////////////////////
    public static String getMD5(String val) {
        // Any exception, including one from a null val, leaves sRet null, so callers get null
        // rather than an exception.
        String sRet = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes("UTF-8"));
            byte[] m = md5.digest();//计算摘要
            sRet = getString(m);
        } catch (Exception e) {
        }
        return sRet;
    }

    /**
     * Turns each byte into two lowercase hex digits. Masking with 0xFF maps a negative byte to
     * 0..255, and values below 16 get a leading zero, so 0x0A becomes "0a" and a 16-byte MD5
     * digest gives 32 characters.
     */
    private static String getString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    ///////////////////////////////////////
    ///Get timestamp
    ///////////////////////////////////////
    public static long getTick_Time() {
        // Integer division drops the remainder, so 5999 ms gives 5.
        return System.currentTimeMillis() / 1000; //ms转换为s
    }

    /**
     * @param sFormat yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getNowStr(String sFormat) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat dd = new SimpleDateFormat(sFormat);
        return dd.format(new Date());
    }


    /**
     * Save the userdata
     *
     * @param userInfo
     */
    public void saveUserInfoToLocal(UserInfo userInfo) {
        // All fields are staged on the shared editor and written by a single commit, so they are
        // stored together when the method returns.
        BaseApplication.editor.putString("phone", userInfo.getPhone());
        BaseApplication.editor.putString("nick_name", userInfo.getNick_name());
        BaseApplication.editor.putString("picture_url", userInfo.getPicture_url());
        BaseApplication.editor.putString("auth_id", userInfo.getAuth_id());
        BaseApplication.editor.putString("sex", userInfo.getSex());
        BaseApplication.editor.putString("email", userInfo.getEmail());
        BaseApplication.editor.putString("birthday", userInfo.getBirthday());
        BaseApplication.editor.putString("height", userInfo.getHeight());
        BaseApplication.editor.putString("weight", userInfo.getWeight());
        BaseApplication.editor.putString("signature", userInfo.getSignature());
        BaseApplication.editor.putString("address", userInfo.getAddress());
        BaseApplication.editor.putString("device_list", userInfo.getDevice_list());
        BaseApplication.editor.commit();
    }

    public static void cleanUserInfoFromLocal() {
        // Keys are set to empty strings rather than removed; getLocalStringValue returns "" in
        // both cases, so readers cannot tell the two apart.
        BaseApplication.editor.putString("phone", "");
        BaseApplication.editor.putString("nick_name", "");
        BaseApplication.editor.putString("picture_url", "");
        BaseApplication.editor.putString("auth_id", "");
        BaseApplication.editor.putString("sex", "");
        BaseApplication.editor.putString("email", "");
        BaseApplication.editor.putString("birthday", "");
        BaseApplication.editor.putString("height", "");
        BaseApplication.editor.putString("weight", "");
        BaseApplication.editor.putString("signature", "");
        BaseApplication.editor.putString("address", "");
        BaseApplication.editor.putString("device_list", "");
        BaseApplication.editor.commit();
    }


    /**
     * Save local
     *
     * @param data
     */
    public void saveMsgToLocal(Map<String, String> data) {
        // Only the exact lowercase strings "true" and "false" become booleans, so "True" stays a
        // string. Values must be non-null, and each key is committed on its own pass through the
        // loop.
        for (String key : data.keySet()) {
            String value = data.get(key);
            if (value.equals("true") || value.equals("false")) {
                BaseApplication.editor.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                BaseApplication.editor.putString(key, value);
            }
            BaseApplication.editor.commit();
        }
    }

    /**
     * Save local
     * key , value
     *
     * @param key
     * @param value
     */
    public static void saveMsgToLocal(String key, String value) {
        // Uses the same true/false rule as the map overload. A boolean stored here must be read
        // with getLocalBooleanValue, because SharedPreferences.getString throws ClassCastException
        // on a boolean key.
        if (value.equals("true") || value.equals("false")) {
            BaseApplication.editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            BaseApplication.editor.putString(key, value);
        }
        BaseApplication.editor.commit();
    }

    /**
     * @param key
     * @return
     */
    public static String getLocalStringValue(String key) {
        // Missing keys read as "".
        return BaseApplication.preference.getString(key, "");
    }

    public static boolean getLocalBooleanValue(String key) {
        // Missing keys read as false.
        return BaseApplication.preference.getBoolean(key, false);
    }


    /**
     * Clean local storage of user name, password, nickname of memory
     *
     * @return
     */
    public boolean cleanUserMsg() {
        // Returns true only if every put and the commit finished without throwing. isRemember is
        // reset to false along with the credential keys.
        boolean isComPlete = false;
        try {
            BaseApplication.editor.putString("phone", "");
            BaseApplication.editor.putString("pwd", "");
            BaseApplication.editor.putString("nickname", "");
            BaseApplication.editor.putString("auth_id", "");
            BaseApplication.editor.putBoolean("isRemember", false);
            BaseApplication.editor.commit();
            isComPlete = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isComPlete;
    }

    /**
     * verification phone
     *
     * @param mobile
     * @return
     */
    public boolean checkMobile(String mobile) {
        // Pattern.matches needs the whole string to match: an optional + with digits, then 1, then
        // one of 3, 4, 5 or 8, then nine more digits. "13812345678" and "+8613812345678" pass;
        // "12812345678" fails on its second digit.
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex, mobile);
    }


    /**
     * verification password
     *
     * @param pwd
     * @return
     */
    public boolean checkPwd(String pwd) {
        // Allows six to twenty ASCII letters or digits only: "abc123" passes, "abc12" is too
        // short, and "abc 123" fails on the space.
        String verify = "^[0-9a-zA-Z]{6,20}$";
        return Pattern.matches(verify, pwd);
    }

    /**
     * Get the Wifi ID
     *
     * @param act
     * @return
     */
    public String getWifi(Activity act) {
        WifiManager wifiMgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String wifiId = wifiInfo != null ? wifiInfo.getSSID() : null;
        // getSSID reports the name wrapped in double quotes, which are stripped here, so a network
        // reported as "Home" comes back as Home.
        wifiId = wifiId.replace("\"", "");
        return wifiId;
    }


    /**
     * Returning false leaves the event unconsumed, so the view's click listener still fires. mSdk
     * is read when an event arrives, after the constructor has set it, even though this field is
     * initialised before the constructor body runs.
     */
    public View.OnTouchListener BtnAutoBackgroundEvent = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mSdk >= 11) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1.0f);
                }
            }
            return false;
        }
    };

    /**
     * Focus dims the view the same way a press does, and losing focus restores full opacity.
     */
    public View.OnFocusChangeListener BtnFocusAutoBackgroundEvent = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mSdk >= 11) {
                if (hasFocus) {
                    v.setAlpha(0.1f);
                } else {
                    v.setAlpha(1.0f);
                }
            }
        }
    };


    /**
     * Decodes the file in two passes, first only its size and then a subsampled bitmap, and
     * finally stretches that bitmap to 620 by 620 pixels whatever its aspect ratio.
     */
    public Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        //The property to true then decode  will return null (no bitmap),but the width is still valid. than get around
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts); //setp1.

        newOpts.inJustDecodeBounds = false;
        // outWidth and outHeight come from the bounds-only pass; that first decode returns no
        // bitmap.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//Set the height
        float ww = 480f;//The width can be set

        //Zoom ratio. Because it is a fixed ratio, so only one side to calculate the
        int be = 1;//The default zoom ratio, do not scale
        // Only the longer side is checked against its limit: 480 for wide images, 800 for tall
        // ones. A square image (w == h) is checked against the width limit.
        if (w >= h && w > ww) {//If the width is large scale
            // Example: a 1920 by 1080 image takes this branch, be = (int) (1920 / 480) = 4, and
            // the second decode yields about 480 by 270 pixels.
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//If the height is large scale
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//Set the scaling ratio
        //Re read into memory
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// Bitmap to release and recycle at the system
        newOpts.inInputShareable = true;//share the input reference

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//setp2.

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate X and Y factors map any decoded size onto 620 by 620: the 480 by 270 bitmap
        // above is scaled by about 1.29 and 2.30.
        float ScaleWidth = 620f / width;
        float ScaleHeight = 620f / height;
        matrix.postScale(ScaleWidth, ScaleHeight);
        Bitmap bitmaps = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);


        return bitmaps;
    }


    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getDate() {

        // Gives the same output as getNowStr called with this pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;

    }

    public static String getTimeS() {

        // HH gives hours from 00 to 23.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;

    }


    /**
     * 时间戳转换成日期
     */
    public static String timeToDate(Long times) {

        String re_StrTime = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // times is in milliseconds since the epoch. A null argument becomes the text "null" in
            // String.valueOf, fails parseLong and is caught, so the method returns null.
            re_StrTime = sdf.format(new Date(Long.parseLong(String.valueOf(times))));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_StrTime;
    }


    public String copyImage2Data(Context mContext, Integer PicID) {
        String LogoFilePath;

        try {

            // The file is always written under the same name, so each call overwrites the previous
            // copy.
            LogoFilePath = saveDir + fileNmae;

            File dir = new File(saveDir);
            if (dir.exists()) {
            } else {
                Log.d("", "sample copyImage2Data----->dir not exist");
            }
            // mkdirs returns false when the directory already exists, so the result is only logged
            // and never checked.
            boolean result = dir.mkdirs();
            Log.d(TAG, "dir.mkdirs()----->result = " + result);

            InputStream is = mContext.getResources().openRawResource(PicID);
            Log.d(TAG, "copyImage2Data----->InputStream open");
            FileOutputStream fos = new FileOutputStream(LogoFilePath);
            byte[] buffer = new byte[8192];
            int count = 0;

            System.out.println("3");

            // read returns -1 at the end of the stream, which stops the loop; each pass writes
            // only the count bytes just filled.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            // Returns the path on success; any exception, such as a missing resource or a
            // directory that cannot be written, ends in null.
            return LogoFilePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    public static String md5(String plainText) {

        String md5code = null;
        // 根据MD5算法生成MessageDigest对象
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }

        // getBytes uses the platform default charset here, whereas getMD5 encodes as UTF-8.
        byte[] secretBytes = md.digest(plainText.getBytes());
        // BigInteger with signum 1 treats the digest as positive, and toString(16) drops leading
        // zeros. A digest starting with byte 0x00 therefore gives at most 30 digits, which the
        // loop pads back to 32.
        md5code = new BigInteger(1, secretBytes).toString(16);
        // 补足前导0至32位
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    /**
     * 获取版本号(内部识别号)
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 1 is the fallback when the package lookup fails.
        return 1;
    }

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails.
        return null;
    }

    public static void cacheImage(Activity activity, int loadingImg, int errorImg,
                                  ImageView showImg, String url) {

        // Both placeholders are decoded from resources on the calling thread before
        // ImageCacheManager.loadImage receives them along with the url and the target view.
        Bitmap defaultImage = BitmapFactory.decodeResource(
                activity.getResources(), loadingImg);
        Bitmap errorImage = BitmapFactory.decodeResource(
                activity.getResources(), errorImg);
        ImageCacheManager.loadImage(activity, url, showImg, defaultImage,
                errorImage);
    }

    /**
     * GetUserMsg
     */
    public static void getUserMsg(Context mContext) {
        // The map is filled asynchronously and saved to the local store, as UI.Login saves it. Callers
        // receive nothing back from this method and show the new values when they next read the store.
        final Map<String, String> map = new HashMap<String, String>();
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/User/user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String str_error = jsonObject.getString("errmsg");
                            // Only errmsg "success" is handled, and any other reply is ignored.
                            // item holds the profile as a JSON string, so it is parsed again here.
                            if (str_error.equals("success")) {
                                jsonObject = new JSONObject(jsonObject.getString("item"));
                                // The contains checks search the whole raw response, not item. A
                                // key found elsewhere but missing from item makes getString throw,
                                // and the catch then skips saving every field.
                                if (response.contains("nick_name"))
                                    map.put("nick_name", jsonObject.getString("nick_name"));
                                if (response.contains("picture_url")) {
                                    map.put("picture_url", jsonObject.getString("picture_url"));
                                }
                                if (response.contains("signature"))
                                    map.put("signature", jsonObject.getString("signature"));
                                if (response.contains("smart_frame_notification"))
                                    map.put("smart_frame_notification", jsonObject.getString("smart_frame_notification"));
                                if (response.contains("sex"))
                                    map.put("sex", jsonObject.getString("sex"));
                                if (response.contains("device_list")) {
                                    String s = jsonObject.getString("device_list");
                                    // The list is flattened to comma-separated text: ["a","b"]
                                    // becomes a,b.
                                    s = s.replace("\"", "").replace("[", "").replace("]", "");
                                    map.put("device_list", s);
                                }
                                new CommonUitls(null).saveMsgToLocal(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the stored values stay as they were.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests
                        .creatParameter("user_info");
                // item lists the fields to request. device_list is not among them, but it is still
                // saved above when the reply carries it.
                String item = "{\"item\":[\"nick_name\",\"picture_url\",\"signature\",\"smart_frame_notification\",\"sex\"]}";
                params.put("item", item);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public static boolean isWifiConnected(Context context) {
        // A null context, no Wi-Fi network info, or a Wi-Fi network that is not both available and
        // connected all give false.
        if (context != null) {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo =
                    mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable() &&
                        mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }
}

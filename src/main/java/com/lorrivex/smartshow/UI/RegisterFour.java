/*
 * Runs the one-key Wi-Fi setup step for a cup: it shows an animated guide, and its button hands
 * the Wi-Fi name and password held by ConfigurationDeviceOne to a new WifiConfig. The activity
 * publishes itself in the static registerBing so RegisterBing callbacks can reach it; bingCup
 * closes the setup screens, and getCupStateFromHttp asks the server whether the cup is online and
 * reports that, with setup timing and result, over UDP. Alongside, it saves the phone's location
 * until one upload succeeds and shows a Wi-Fi banner while the reported Wi-Fi name is unconnected.
 */
package com.lorrivex.smartshow.UI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.simpleconfig_wizard.RegisterBing;
import com.lorrivex.smartshow.simpleconfig_wizard.WifiConfig;
import com.lorrivex.smartshow.utils.LocationMsg;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行配网
 */
public class RegisterFour extends AppBaseActivity
    implements LocationMsg.LocationCallBack, RegisterBing {

  private static String TAG = "RegisterFour";
  private HolderView holderView = new HolderView();
  /**
   * Static handle to the latest instance, assigned in onCreate, so code holding no reference to
   * this activity can deliver RegisterBing callbacks.
   */
  public static RegisterBing registerBing;
  /**
   * Created lazily on the sender thread and then reused for later reports.
   */
  DatagramSocket socket = null;
  /**
   * Created by the setup button and null until it is pressed.
   */
  private WifiConfig wifiConfig;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.smart_register_four);
    registerBing = this;
    holderView.cupOperator = new SmartCupOperator(t);
    initView();
  }

  private void initView() {
    setShowHeader(getString(R.string.smartSetOneKeyNetworking));
    holderView.runWebView = (WebView) findViewById(R.id.runWebView);
    // The GIF is shown through an inline HTML page sized to fill the WebView, with a null base URL
    // and an asset file URL for the image.
    holderView.runWebView.loadDataWithBaseURL(null,
        "<HTML><body style='padding:0px;margin:0px;background-color:#f2f2f2;'><div style='position: absolute;height: 100%; width: 100%;'><IMG style='background-size:100%;height:100%;width:100%;' src='file:///android_asset/smart_configuration_device_three.gif'/></div></body></html>",
        "text/html", "UTF-8", null);
    holderView.smart_congiguration_device_three_bt = t.findButton_AutoBack(R.id.smart_congiguration_device_three_bt,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // 获取用户输入的wifi名称和密码
            String sWifiName = ConfigurationDeviceOne.wifiName;
            String mWifiPass = ConfigurationDeviceOne.wifiPwd;
            // Each permission is requested in its own call, all with request code 0; setup
            // continues below whatever the outcome.
            if (ContextCompat.checkSelfPermission(t.context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(t.context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_DENIED
              &&
                    ContextCompat.checkSelfPermission(t.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_DENIED) {
                // request permissions
                ActivityCompat.requestPermissions(RegisterFour.this,
                    new String[]{Manifest.permission.CAMERA}, 0);
                ActivityCompat.requestPermissions(RegisterFour.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                ActivityCompat.requestPermissions(RegisterFour.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
              Log.e("dfsdf", "dfsd");
            }
            try {
              // WifiConfig receives this activity plus the saved credentials; a failure is only
              // logged and leaves wifiConfig unset.
              wifiConfig = new WifiConfig(RegisterFour.this, sWifiName, mWifiPass);
            }
            catch(Exception e){
              e.printStackTrace();
            }
          }
        });
  }

  @Override
  public void bingCup(String bindingUID) {
    // Marks that the index screen should be entered, then closes the two earlier setup screens
    // through their static references and finally this one.
    IndexCenter.isEnterIndex = true;
    ConfigurationDeviceOne.configurationDeviceOne.finish();
    ConfigurationDeviceTwo.configurationDeviceTwo.finish();
    finish();
  }

  @Override
  public void getCupStateFromHttp(final int configTime, final String config) {
    if (t.checkNet()) {
      holderView.cupOperator.postGetCupState(new OnHttpPostCallbackResutl() {
        @Override
        public void onResult(boolean isSuccess, Object sRet) {
          if (isSuccess) {
            Log.i(TAG, sRet.toString());
            try {
              JSONObject object = new JSONObject(sRet.toString());
              connectServerWithUDPSocket(object.getInt("is_online"), config, configTime);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      });
    }
  }

  /**
   * Reports nothing unless a cup is bound. The send runs on a new thread because Android rejects
   * network I/O on the main thread.
   */
  private void connectServerWithUDPSocket(final int status, final String config,final int configTime) {
    if (Application.getInstance().getPersonInfo().getBindingCup() != null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            String isOnline = "online";
            // Only 0 means offline; any other status reads as online.
            if (status == 0) {
              isOnline = "offline";
            }
            //获取用户登录号码
            String phone = t.getContext()
                .getSharedPreferences("sclead", Context.MODE_PRIVATE)
                .getString("smart_mobile", null);
            // The socket field is shared, so one socket serves every report from this activity.
            if (socket == null) {
              socket = new DatagramSocket();
            }
            // The host is the text before the first colon of the smartshow.socket system property,
            // falling back to a built-in default; the port is fixed at 7000 below.
            InetAddress serverAddress = InetAddress.getByName(System.getProperty("smartshow.socket", "monitor.example:").split(":")[0]);
            // The payload is a flat JSON object built by string concatenation; a null phone from
            // the preferences becomes the literal text null.
            String msg =
                "{\"s_table_type\":\"s_simpleconfig_tb\",\"platform\":\"android\",\"user_phone\":\""
                    + phone
                    + "\",\"auth_id\":\""
                    + ShareUser.readUserName()
                    + "\",\"cup_uid\":\""
                    + Application.getInstance().getPersonInfo().getBindingCup()
                    + "\",\"cup_current_state\":\""
                    + isOnline
                    + "\",\"simpleconfig_start_time\":\""
                    + ShareTime.getTick_Time()
                    + "\",\"simpleconfig_time_used\":\""
                    + configTime
                    + "\",\"simpleconfig_result\":\""
                    + config
                    + "\"}";
            // getBytes with no charset argument uses the platform default encoding.
            byte[] data = msg.getBytes();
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
  }

  @Override
  public void onCurrentLocation(Location location) {
    // Retries on each fix until one save succeeds, after which fixes are ignored.
    if (holderView.isUpLoadLocation) {
      holderView.cupOperator.saveLocation(new OnHttpPostCallbackResutl() {
        @Override
        public void onResult(boolean isSuccess, Object sRet) {
          if (isSuccess){
            holderView.isUpLoadLocation = false;
          }
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      if (null != LocationMsg.locationManager && null != LocationMsg.locationListener)
        LocationMsg.locationManager.removeUpdates(LocationMsg.locationListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // The catch also absorbs the case where the button was never pressed and wifiConfig is still
      // null.
      wifiConfig.stopDestory();
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A new LocationMsg is created on every resume, pairing with the removal of updates in
    // onPause.
    holderView.locationMsg = new LocationMsg(this, this, t.getActivity());
    t.startListenNet(true, t.new NetChangeBroadcast() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The banner is toggled only while the activity is not finishing.
        if (!t.isFinishing()) {
          if (t.getWifiName().equals("unconnected")) {
            findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
          } else {
            findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
          }
        }
      }
    });
  }

  private class HolderView {
    Button smart_congiguration_device_three_bt;
    SmartCupOperator cupOperator;
    private LocationMsg locationMsg;
    private boolean isUpLoadLocation = true;
    private WebView runWebView = null;
  }
}

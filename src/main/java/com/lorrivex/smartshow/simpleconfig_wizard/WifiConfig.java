/*
 * Runs the Wi-Fi hand-off on its own thread. The constructor picks the callback by activity type
 * and starts send, which repeats the datagram until an answer, a timeout, an error or a stop.
 * report is the only path back to the screen and fires at most once, because it clears running,
 * which stopDestory also clears. The last instance is kept in current so stopMsg can reach it from
 * anywhere.
 */
package com.lorrivex.smartshow.simpleconfig_wizard;

import android.app.Activity;

import com.lorrivex.smartshow.UI.RegisterFour;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.webview.DeviceWebView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 一键配网: sends the Wi-Fi name and password to the cup, which listens for UDP datagrams at
 * "smartshow.cup" (host:port, by default the LAN broadcast on port 7001). The datagram
 * {"ssid","password","phone"} goes out every second until the cup answers {"uid":...} or
 * TIMEOUT_SECONDS pass; the result goes to the registerBing of the screen that started it.
 */
public class WifiConfig {
    private static final int TIMEOUT_SECONDS = 60;
    /**
     * Only the most recent set-up, the one stopMsg stops.
     */
    private static WifiConfig current;

    private final Activity activity;
    private final RegisterBing registerBing;
    /**
     * Volatile because the UI thread clears it in stopDestory while the sending thread reads it.
     */
    private volatile boolean running = true;
    private DatagramSocket socket;

    public WifiConfig(Activity activity, final String ssid, final String password) {
        this.activity = activity;
        // A set-up started from a DeviceWebView reports to its registerBing; any other activity
        // reports to RegisterFour's.
        this.registerBing = activity instanceof DeviceWebView ? DeviceWebView.registerBing : RegisterFour.registerBing;
        current = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(ssid, password);
            }
        }).start();
    }

    private void send(String ssid, String password) {
        long start = System.currentTimeMillis();
        try {
            // The property holds the host before the colon and the port after it.
            String[] cup = System.getProperty("smartshow.cup", "255.255.255.255:7001").split(":");
            InetAddress address = InetAddress.getByName(cup[0]);
            int port = Integer.parseInt(cup[1]);
            JSONObject msg = new JSONObject();
            msg.put("ssid", ssid);
            msg.put("password", password);
            msg.put("phone", ShareUser.readUserName());
            byte[] data = msg.toString().getBytes("UTF-8");
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // Each receive waits up to a second, so the datagram is sent again every second.
            socket.setSoTimeout(1000);
            byte[] buf = new byte[1024];
            // Each pass makes one send and one receive wait, for at most sixty seconds in all, or
            // until stopped.
            while (running && System.currentTimeMillis() - start < TIMEOUT_SECONDS * 1000L) {
                try {
                    socket.send(new DatagramPacket(data, data.length, address, port));
                } catch (IOException e) {
                    // no route yet (e.g. Wi-Fi still joining): try again next second
                    e.printStackTrace();
                }
                try {
                    DatagramPacket answer = new DatagramPacket(buf, buf.length);
                    // A stop closes the socket, so this wait fails with an exception other than a
                    // timeout. That exception leaves through the outer catch, and report then sees
                    // running false and stays silent.
                    socket.receive(answer);
                    // A reply that is not JSON with a uid also leaves through the outer catch and
                    // ends the set-up as a failure; replies longer than the 1024-byte buffer are
                    // cut to its length.
                    String uid = new JSONObject(new String(answer.getData(), 0, answer.getLength(), "UTF-8"))
                            .getString("uid");
                    report(uid, seconds(start), "success");
                    return;
                } catch (SocketTimeoutException e) {
                    // no answer yet: send again
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Reached after a timeout, an error or a stop; report drops it in the last case.
        report(null, seconds(start), "fail");
    }

    private static int seconds(long start) {
        // Whole seconds, truncated: 59.9 s counts as 59.
        return (int) ((System.currentTimeMillis() - start) / 1000);
    }

    /** Calls the screen on the main thread, unless the set-up was stopped meanwhile. */
    private void report(final String uid, final int configTime, final String config) {
        if (!running) {
            return;
        }
        running = false;
        // Callbacks run on the main thread; bingCup comes first so the screen has the uid before
        // the final state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid != null) {
                    registerBing.bingCup(uid);
                }
                registerBing.getCupStateFromHttp(configTime, config);
            }
        });
    }

    /** Stops sending; the screen gets no result. */
    public void stopDestory() {
        running = false;
        // Closing the socket ends a receive that is waiting, instead of letting it run out its
        // second.
        if (socket != null) {
            socket.close();
        }
    }

    /** Stops the set-up that was started last. */
    public static void stopMsg() {
        if (current != null) {
            current.stopDestory();
        }
    }
}

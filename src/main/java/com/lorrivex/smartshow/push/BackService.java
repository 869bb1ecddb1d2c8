/*
 * Registers for the Application broadcast that carries each pushed line, and on every start asks
 * Application to open its socket with the saved user name, user id and bound cup. The receiver
 * matches lines by substring: friend requests and shakes become notifications, and request,
 * acceptance and server-notice lines call the static callbacks of SmartShowFragment and
 * MessageCenter when those are set. onDestroy unregisters the receiver and stops Application's
 * thread and socket, and cleanNotice removes the two notification ids.
 */
package com.lorrivex.smartshow.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.IBackService;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.MessageCenter;
import com.lorrivex.smartshow.UI.SmartShowFragment;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareUser;

import org.json.JSONObject;

/**
 * 长连接推送服务: keeps the push socket open. The socket and its reading thread are Application's
 * (startSocket, via utils.SocetUtils), and Application's handler broadcasts each line to the screens.
 * This service starts them, keeps the ping running, and turns friend requests and shakes into
 * notifications that open UI.TabMain with the extra "action".
 */
public class BackService extends Service {
    /**
     * Each kind uses its own id as both the notification id and the PendingIntent request code, so
     * a new request replaces the previous request notification but never the shake one.
     */
    private static final int NOTICE_BEADDING = 1;
    private static final int NOTICE_SHAKE = 2;
    /** The ping timer lives in Application, so it is started once per process. */
    private static boolean pingStarted = false;

    /**
     * Empty stub: onBind returns it, but it adds no methods of its own.
     */
    private final IBackService.Stub mBinder = new IBackService.Stub() {
    };

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lines arrive in the "mcontent" extra; a broadcast without that extra is ignored.
            String content = intent.getStringExtra("mcontent");
            if (content == null) {
                return;
            }
            // Matching is done by substring on the raw text, without parsing; when a line holds
            // both words, "beadding" wins and no shake notification is posted.
            if (content.contains("beadding")) {
                notice(NOTICE_BEADDING, "beadding", content);
            } else if (content.contains("shake") && content.contains("from")) {
                // A shake also needs "from" in the line, so a line that mentions shake without it
                // posts nothing.
                notice(NOTICE_SHAKE, "shake", content);
            }
            // The device hub and the message centre learn of new friends and notices here.
            if ((content.contains("beadding") || content.contains("acceptadd") || content.contains("server_notice"))
                    && SmartShowFragment.codeBack != null) {
                // Static callbacks of those classes; the null checks skip a screen that has not
                // set one.
                SmartShowFragment.codeBack.noticeBack();
            }
            // Server notices reach both callbacks: the check above and this one both match
            // "server_notice".
            if (content.contains("server_notice") && MessageCenter.messageBack != null) {
                MessageCenter.messageBack.refreshMessge();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Only broadcasts with this action reach pushReceiver.
        IntentFilter filter = new IntentFilter(Application.broadcast_TabMain);
        // RECEIVER_NOT_EXPORTED, available from API 33, limits the receiver to broadcasts sent by
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Application app = Application.getInstance();
        // personInfo can be null here, and an empty cup string is passed in that case.
        PersonInfo personInfo = app.getPersonInfo();
        // Opens the socket once; later starts find the reading thread running and do nothing.
        app.startSocket(ShareUser.readUserName(), ShareUser.readUserID(),
                personInfo == null ? "" : personInfo.getBindingCup());
        // runPingTimer posts through a screen's context, which the screens leave on the Application.
        if (!pingStarted && app.mShareContext != null) {
            // While mShareContext is still null the ping is not started, and a later start command
            // tries again. The flag is set before the call, so the timer is never scheduled twice.
            pingStarted = true;
            app.runPingTimer(app.mShareContext);
        }
        // START_STICKY asks the system to recreate the service after killing it and to call
        // onStartCommand again with a null intent; the intent is never read here, so that case is
        // harmless.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver goes first, so no line posts a notification while the socket is being shut
        // down.
        unregisterReceiver(pushReceiver);
        // Stopping the service also stops Application's socket and reading thread, so pushes end
        // until the next start command.
        Application.getInstance().stopThreadAndSocket();
    }

    /** A notification showing the line's "alert"; tapping it opens TabMain with the action. */
    private void notice(int id, String action, String content) {
        // If the line is not valid JSON, alert stays empty and the notification still posts, with
        // blank text.
        String alert = "";
        try {
            // optString returns an empty string when the line has no "alert" key.
            alert = new JSONObject(content).optString("alert");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent open = new Intent(this, TabMain.class);
        open.putExtra("action", action);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an open
        // TabMain and removes the screens above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent for this id, so a
        // tap always carries the newest action.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.index_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(alert)
                .setTicker(alert)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** Clears the notifications this service posted. */
    public static void cleanNotice() {
        // Static and based on the Application context, so it works whether or not the service is
        // running; cancelling an id that has nothing posted does nothing.
        NotificationManager manager = (NotificationManager) Application.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTICE_BEADDING);
        manager.cancel(NOTICE_SHAKE);
    }
}

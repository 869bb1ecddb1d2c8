/*
 * Shared base for the app's Robolectric tests. startServer starts one local server for the whole
 * run and points the app at it through three system properties, which have to be set before any
 * activity reads them. The helpers cover steps every test repeats: seeding a logged-in user,
 * reading texts, reaching the latest popup, turning picker wheels, starting from a remembered
 * login, polling for asynchronous results and building the activity another one started.
 */
package com.lorrivex.smartshow;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.User;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server, which the setting (system properties read
 * by the app) points every server address at. The server starts once and lives for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static and checked for null, so subclasses that run later in the same JVM
        // reuse the running server instead of starting another.
        if (server == null) {
            server = StandInServer.start(0, 0, 0);
            System.setProperty("smartshow.server", server.baseUrl());
            System.setProperty("smartshow.socket", "127.0.0.1:" + server.socketPort());
            System.setProperty("smartshow.cup", "127.0.0.1:" + server.cupPort());
        }
    }

    /** A user on the stand-in with the session token its log-in left there. */
    protected static User user(String phone, String password, String nickname) {
        User u = server.addUser(phone, password, nickname);
        synchronized (server.lock) {
            // Like every write to server users in these tests, this is done under server.lock. For
            // example, phone 13911000101 gets token tok13911000101, which is the value
            // rememberedStart stores as the session.
            u.token = "tok" + phone;
        }
        return u;
    }

    /** The text of the TextView id on a screen or in a row. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The picker or menu popup shown last. */
    protected static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns a picker wheel to the row of index and lets go, as a finger would. */
    protected static void turn(int wheelId, int index) {
        ShadowLooper.idleMainLooper();   // laid out on the value it starts on
        WheelView wheel = (WheelView) popup().getContentView().findViewById(wheelId);
        // Scrolls by whole rows, taking the row height from the first row of the wheel's first
        // child: index 19 with 40 px rows scrolls to 760 px.
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getMeasuredHeight());
        // A bare ACTION_UP ends the scroll the way a released finger would, and the 200 ms idle
        // lets the wheel finish reacting to it.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The remembered login UI.Login leaves behind, then the splash, which opens UI.TabMain for it. */
    protected static TabMain rememberedStart(User u) throws Exception {
        // Writes the phone, token and password the way a remembered log-in would, so the splash
        // screen takes the remembered path.
        ShareUser.saves(u.phone, u.token, u.password, "");
        ShareUser.savaIsRememberPw(true);
        final StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, TabMain.class);
    }

    /** Runs the main looper and waits until the condition holds (network answers come from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 30 seconds, running queued main-thread work before each
        // check so replies posted from other threads reach the views. On timeout, the final
        // assertion makes one last check and reports the failure.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // If the started class is not the expected one, the test fails with that class's name as
        // the message.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }
}

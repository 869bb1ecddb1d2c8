/*
 * Each test signs a user in with a bound, online cup, hands the app's request to start BackService
 * to a service controller, and waits until the server sees that phone's socket connected. Events
 * are then raised from outside the app: HTTP posts made as another phone, a drink on the cup, or a
 * second login over a raw socket. The tests poll until the matching dialog, toast or text appears
 * on screen. The controller field links start and the @After hook, which destroys the service so
 * no socket is left live between tests.
 */
package com.lorrivex.smartshow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.push.BackService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import standin.Cup;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push channel (BackService and the socket) carries friend requests, drinks and "logged in elsewhere" to the screens. */
public class PushTest extends AppTest {
    /**
     * Set only by start; a test that never calls start leaves it null, and stopService checks for
     * that.
     */
    private ServiceController<BackService> service;

    /**
     * Runs after every test, pass or fail, so a failed assertion still tears the service down.
     */
    @After
    public void stopService() {
        if (service != null) service.destroy();   // BackService.onDestroy closes the static socket for the next test
    }

    private static User user(String phone) {
        // Gives every push user the same password and a nickname from the last two digits, e.g.
        // "13922500002" becomes "Push02".
        return user(phone, "pw1234", "Push" + phone.substring(phone.length() - 2));
    }

    /** Remembered start to UI.TabMain; IndexCenter starts BackService, which is driven here as the system would. */
    private TabMain start(final User u, String cupUid) throws Exception {
        // Binding the cup and marking it online before the start means the app finds a cup from
        // its first load.
        server.bindCup(u.phone, cupUid).setOnline(true);
        TabMain main = rememberedStart(u);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric only records a started service and does not run it, so the test waits for
        // the recorded intent and then builds the service from that same intent.
        waitFor(() -> app.peekNextStartedService() != null);
        Intent started = app.getNextStartedService();
        assertEquals(BackService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 plays the system's first
        // start of the service.
        service = Robolectric.buildService(BackService.class, started).create().startCommand(0, 1);
        // Returning only once the server counts the phone as connected keeps a test from pushing
        // before the socket is up.
        waitFor(() -> server.isConnected(u.phone));
        return main;
    }

    @Test
    public void friendRequestFromAnotherUserShowsAcceptDialog() throws Exception {
        User me = user("13922500001");
        User bob = user("13922500002");
        final TabMain main = start(me, "VISAD2520161225PUSH1");

        // bob asks me, so the dialog to wait for is the one whose message contains bob's phone.
        post("add_friend", bob.phone, me.phone);
        waitFor(() -> requestDialog(bob.phone) != null);
        Dialog d = requestDialog(bob.phone);
        assertTrue(d.isShowing());
        assertEquals(main.getString(R.string.smarthysq),
                ((TextView) d.findViewById(R.id.smart_no_binding_dialog_title)).getText().toString());
        d.findViewById(R.id.smart_no_binding_dialog_positive_bt).performClick();
        waitFor(() -> main.getString(R.string.smartAddSucceed).equals(ShadowToast.getTextOfLatestToast()));

        // A request already accepted elsewhere: agreeing shows the refusal as SmartCupOperator maps it.
        User carol = user("13922500009");
        post("add_friend", carol.phone, me.phone);
        waitFor(() -> requestDialog(carol.phone) != null);
        // The server records carol's request as accepted before me clicks agree, so the app's own
        // accept is turned down and its toast carries that refusal text.
        post("accept_addfriend", carol.phone, me.phone);
        requestDialog(carol.phone).findViewById(R.id.smart_no_binding_dialog_positive_bt).performClick();
        waitFor(() -> "你已经同意过好友申请".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call from another phone: mymobile asks (or answers) myfriend. */
    private static void post(String api, String mymobile, String myfriend) throws Exception {
        // setDoOutput makes this a POST with a form body; the token is a fixed value.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + api + ".php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("api_token=x&mymobile=" + mymobile + "&myfriend=" + myfriend).getBytes("UTF-8"));
        }
        // Reading the response code sends the request; any status other than 200 fails the test at
        // once.
        assertEquals(200, c.getResponseCode());
    }

    /** The shown friend-request dialog (UI.TabMain's NoBindingDialog) whose message names the requester. */
    private static Dialog requestDialog(String from) {
        // Every shown dialog is searched, not only the latest, since earlier requests or other
        // dialogs may still be on screen; null until one matches is what waitFor polls on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = (TextView) d.findViewById(R.id.smart_no_binding_dialog_message);
            if (msg != null && msg.getText().toString().contains(from)) return d;
        }
        return null;
    }

    @Test
    public void drinkOnTheCupRefreshesTodayOnHome() throws Exception {
        User me = user("13922500003");
        final TabMain main = start(me, "VISAD2520161225PUSH3");
        final TextView today = (TextView) main.findViewById(R.id.smart_index_today_drink_tv);
        // Waiting for the first "0" makes sure the later 230 comes from the drink, not from the
        // screen's first load.
        waitFor(() -> "0".equals(today.getText().toString()));

        Cup cup = server.cup("VISAD2520161225PUSH3");
        // drink must report success; after it the test only waits, and nothing in it reloads the
        // home screen.
        assertTrue(cup.drink(230));
        waitFor(() -> "230".equals(today.getText().toString()));
    }

    @Test
    public void secondLoginElsewhereShowsLoggedOutDialog() throws Exception {
        User me = user("13922500004");
        start(me, "VISAD2520161225PUSH4");

        // A second connection to the socket port plays another device signing in as the same phone
        // with the same token.
        try (Socket other = new Socket("127.0.0.1", server.socketPort())) {
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), "UTF-8"));
            // The server greets each connection with a line containing connect_success before it
            // takes a login.
            assertTrue(in.readLine().contains("connect_success"));
            PrintWriter out = new PrintWriter(other.getOutputStream(), true);
            // The writer flushes on println, so the one-line JSON login goes out at once.
            out.println("{\"type\":\"login\",\"uid\":\"" + me.phone + "\",\"token\":\"" + me.token + "\",\"id\":\"01\"}");
            assertTrue(in.readLine().contains("loginsuccess"));

            // The dialog appears in the app while the second socket is still open;
            // try-with-resources closes it afterwards.
            waitFor(() -> elsewhereDialog() != null);
            assertTrue(elsewhereDialog().isShowing());
        }
    }

    /** The shown AlertDialog telling the user to log in again (the update check may show its own dialog too). */
    private static AlertDialog elsewhereDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", so dialogs without a message are
            // skipped instead of throwing.
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("login again")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}

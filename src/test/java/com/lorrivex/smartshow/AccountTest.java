/*
 * Drives the log-in, registration, password-reset and remembered-login screens against the shared
 * local server from AppTest. Each test builds its first activity with Robolectric, types into its
 * fields and clicks. It then uses waitFor to let network replies arrive and next to build whatever
 * activity was started. Server-side checks read the user records the server holds, and forgetUser
 * clears the login the app stored, so no test starts already logged in.
 */
package com.lorrivex.smartshow;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.UI.Register;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.UI.UpdatePwd;
import com.lorrivex.smartshow.dialog.OneButtonDialog;
import com.lorrivex.smartshow.sharedll.ShareUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, reset the password, start with a remembered login. */
public class AccountTest extends AppTest {

    @After
    public void forgetUser() {
        // ShareUser keeps the login in static fields, which outlive a test.
        ShareUser.clearAll();
        // Turning remembering off too means a later splash screen does not see a remembered login
        // left by this test.
        ShareUser.savaIsRememberPw(false);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String shownAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.smart_one_button_dialog_message);
        // Returns the message only when the latest dialog is still showing and has the one-button
        // dialog's message view. In every other case it returns null, which tests use to assert
        // that no alert is up.
        return d != null && d.isShowing() && msg != null ? msg.getText().toString() : null;
    }

    private static Login login(String phone, String pwd) {
        // setup runs the activity through create, start and resume, so its views exist before
        // anything is typed.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.smart_phone_et, phone);
        type(login, R.id.smart_pwd_et, pwd);
        return login;
    }

    private static void waitStarted(final android.app.Activity a) throws Exception {
        // Peeks at the intent instead of taking it, which leaves it for next to consume.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void loginOpensMainActivity() throws Exception {
        server.addUser("13803110001", "secret11", "Ann");
        Login login = login("13803110001", "secret11");
        login.findViewById(R.id.smart_login_bt).performClick();
        // The log-in reply comes back on another thread, so the test waits for the next screen to
        // start before building it.
        waitStarted(login);
        MainActivity main = next(login, MainActivity.class);
        // Login finishes itself once the main screen has started.
        assertTrue(login.isFinishing());
        main.findViewById(R.id.smart_main_me_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", ((TextView) main.findViewById(R.id.smart_me_user_name_tx)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsErrorDialog() throws Exception {
        server.addUser("13803110002", "secret11", "Bob");
        final Login login = login("13803110002", "wrong111");
        login.findViewById(R.id.smart_login_bt).performClick();
        final String expected = login.getString(R.string.wrong_user_name_password);
        waitFor(() -> expected.equals(shownAlert()));
        // A refused log-in clears the password field and starts no other screen.
        assertEquals("", ((EditText) login.findViewById(R.id.smart_pwd_et)).getText().toString());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAsking() {
        Login login = login("13803110003", "");
        login.findViewById(R.id.smart_login_bt).performClick();
        // A single idle of the main looper is enough here, so the refusal has to come without
        // waiting on the server.
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.wrong_user_name_password), shownAlert());
        assertNull(server.user("13803110003"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerCreatesUserAndOpensMainActivity() throws Exception {
        final String phone = "13803110004";
        final Register reg = Robolectric.buildActivity(Register.class,
                new Intent().putExtra("isResetPwd", false)).setup().get();
        // Countries: the popup lists what get_countries.php answered; picking one sets the prefix.
        final PopupWindow[] popup = new PopupWindow[1];
        // The country list arrives over the network. Each round therefore dismisses the last
        // popup, opens the picker again and checks whether its list has rows yet.
        waitFor(() -> {
            if (popup[0] != null) popup[0].dismiss();
            reg.findViewById(R.id.smart_reset_pwd_country).performClick();
            popup[0] = popup();
            return ((ListView) popup[0].getContentView().findViewById(R.id.smart_select_country_lv)).getCount() > 0;
        });
        ListView list = (ListView) popup[0].getContentView().findViewById(R.id.smart_select_country_lv);
        // Position 1 of the country list; the prefix shown afterwards comes from that entry.
        list.performItemClick(null, 1, 1);   // Hong Kong
        assertEquals("+852", ((TextView) reg.findViewById(R.id.smart_yu_code)).getText().toString());

        type(reg, R.id.smart_reset_phone_et, phone);
        reg.findViewById(R.id.smart_reset_code_bt).performClick();
        // The server records the code it sends to the phone, and the test then types it in as a
        // user would.
        waitFor(() -> server.smsCode(phone) != null);
        type(reg, R.id.smart_reset_code_et, server.smsCode(phone));
        type(reg, R.id.smart_reset_pwd_et, "newpass1");
        type(reg, R.id.smart_reset_pwda_et, "newpass1");
        type(reg, R.id.smart_reset_nikname_et, "Cleo");
        reg.findViewById(R.id.smart_reset_pwd_ll).performClick();   // agreement read
        reg.findViewById(R.id.smart_login_bt).performClick();
        waitStarted(reg);
        final MainActivity main = next(reg, MainActivity.class);
        // The server's user now holds the password and nickname from the form, which shows the
        // registration reached it.
        assertEquals("newpass1", server.user(phone).password);
        assertEquals("Cleo", server.user(phone).nickname);
        // the new account's session: the hub and the Me tab load as Cleo, with no re-login dialog
        final ViewGroup banner = main.findViewById(R.id.convenientBanner);
        // Waits until the banner's first child has children of its own, that is, until its first
        // page has content.
        waitFor(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        main.findViewById(R.id.smart_main_me_tab).performClick();
        waitFor(() -> "Cleo".equals(((TextView) main.findViewById(R.id.smart_me_user_name_tx)).getText().toString()));
        assertNull(shownAlert());
    }

    @Test
    public void resetPasswordChangesItAndReturnsToLogin() throws Exception {
        final String phone = "13803110005";
        server.addUser(phone, "oldpass1", "Dan");
        // With isResetPwd true, Register works as a reset screen: no nickname or agreement is
        // entered, and on success it starts Login instead of the main screen.
        Register reg = Robolectric.buildActivity(Register.class,
                new Intent().putExtra("isResetPwd", true)).setup().get();
        type(reg, R.id.smart_reset_phone_et, phone);
        reg.findViewById(R.id.smart_reset_code_bt).performClick();
        waitFor(() -> server.smsCode(phone) != null);
        type(reg, R.id.smart_reset_code_et, server.smsCode(phone));
        type(reg, R.id.smart_reset_pwd_et, "newpass2");
        type(reg, R.id.smart_reset_pwda_et, "newpass2");
        reg.findViewById(R.id.smart_login_bt).performClick();
        waitStarted(reg);
        Login login = next(reg, Login.class);
        assertEquals("newpass2", server.user(phone).password);
        // Login comes back with the phone number already filled in.
        assertEquals(phone, ((EditText) login.findViewById(R.id.smart_phone_et)).getText().toString());
    }

    @Test
    public void rememberedLoginStartsAtTabMainWithThatUser() throws Exception {
        server.addUser("13803110006", "secret11", "Eve");
        Login login = login("13803110006", "secret11");
        // Ticks the remember option so the log-in is stored for the splash screen.
        login.findViewById(R.id.smat_remember_ll).performClick();
        login.findViewById(R.id.smart_login_bt).performClick();
        waitStarted(login);
        // Takes the MainActivity intent off the queue without building it, because only the stored
        // login matters from here on.
        Shadows.shadowOf(login).getNextStartedActivity();   // MainActivity; this start is done

        final StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // Advances the main looper by four seconds so the splash screen's delayed step runs.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitStarted(splash);
        TabMain tab = next(splash, TabMain.class);
        // After the splash path, the app-wide person info holds the remembered user's nickname.
        assertEquals("Eve", Application.getInstance().getPersonInfo().getNickname());

        // the settings tab's password change shows my phone; afterwards Login no longer offers the old password
        tab.findViewById(3).performClick();
        ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.menuModPassword).performClick();
        UpdatePwd pwd = next(tab, UpdatePwd.class);
        assertEquals("13803110006", ((EditText) pwd.findViewById(R.id.smart_update_pwd_phone_et)).getText().toString());
        type(pwd, R.id.smart_update_pwd_old_et, "secret11");
        type(pwd, R.id.smart_update_pwd_new_pwd_et, "secret22");
        type(pwd, R.id.smart_update_pwd_sure_et, "secret22");
        pwd.findViewById(R.id.smart_update_pwd_suer_btn).performClick();
        // Success is announced by a OneButtonDialog. Its positive button leads to Login, whose
        // password field is empty.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.smart_one_button_dialog_positive_bt).performClick();
        assertEquals("", ((EditText) next(pwd, Login.class).findViewById(R.id.smart_pwd_et)).getText().toString());
    }
}

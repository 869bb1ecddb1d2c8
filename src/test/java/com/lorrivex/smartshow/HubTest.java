/*
 * Drives the main hub and the screens of the Me tab. Each test logs in through the login page
 * against an in-process server, clicks through the device grid, QR callbacks, message center,
 * profile editing, log-out, settings and web pages, and checks both the screens and the server's
 * user and cup records. login creates the server user and returns the MainActivity that Login
 * starts; me switches to the Me tab; open is like next but returns the controller, so a test can
 * pause a screen to make it save. Server state is read and changed under server.lock, and
 * asynchronous answers are awaited with waitFor.
 */
package com.lorrivex.smartshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lorrivex.smartshow.GridViewTable.NineGridView;
import com.lorrivex.smartshow.ImageLoader.ImageShower;
import com.lorrivex.smartshow.UI.AboutUs;
import com.lorrivex.smartshow.UI.DeviceDetails;
import com.lorrivex.smartshow.UI.FriendsDetails;
import com.lorrivex.smartshow.UI.LanguageSet;
import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.UI.MessageCenter;
import com.lorrivex.smartshow.UI.MyQRCode;
import com.lorrivex.smartshow.UI.NameInput;
import com.lorrivex.smartshow.UI.PersonalInformation;
import com.lorrivex.smartshow.UI.SecurityAccount;
import com.lorrivex.smartshow.UI.SetApp;
import com.lorrivex.smartshow.UI.SexInput;
import com.lorrivex.smartshow.UI.ShopOnLine;
import com.lorrivex.smartshow.UI.SignatureInput;
import com.lorrivex.smartshow.UI.SmartShowFragment;
import com.lorrivex.smartshow.UI.UserFeedback;
import com.lorrivex.smartshow.UI.UserGuide;
import com.lorrivex.smartshow.utils.CommonUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareContext;

import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HubTest extends AppTest {

    /** Logs in through UI.Login and returns the MainActivity it opens. */
    private MainActivity login(String phone) throws Exception {
        // The nickname is "Hub" plus the phone from index 7 on, so 13900000803 becomes Hub0803,
        // the name the welcome message expects.
        server.addUser(phone, "abc123", "Hub" + phone.substring(7));
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.smart_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.smart_pwd_et)).setText("abc123");
        login.findViewById(R.id.smart_login_bt).performClick();
        // Login finishes itself only after a successful answer; the intent it started must then be
        // MainActivity.
        waitFor(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** MainActivity's "me" tab shown. */
    private MainActivity me(String phone) throws Exception {
        return me(login(phone));
    }

    private static MainActivity me(MainActivity main) {
        main.findViewById(R.id.smart_main_me_tab).performClick();
        // Idling runs the work the tab switch posted, so the Me tab is shown before the caller
        // clicks in it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return main;
    }

    /** Like next(), but hands back the controller so the test can pause the screen. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static String dialogText(int id) {
        // Reads only from the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void deviceHubShowsBannersAndFunctionsAndBindsAScannedCup() throws Exception {
        String phone = "13900000801", uid = "VISAD110000000000801";
        // The cup is known to the server but has no owner yet.
        server.addCup(uid);
        final MainActivity main = login(phone);
        final ViewGroup grid = main.findViewById(R.id.smart_nine_content_ll);
        final ConvenientBanner<?> banner = main.findViewById(R.id.convenientBanner);
        // Both the function grid and the banner's first page must be filled before the test goes
        // on.
        waitFor(() -> grid.getChildCount() > 0 && banner.getChildCount() > 0
                && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        final ImageView page = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        waitFor(() -> page.getDrawable() != null);      // the banner picture decoded and shown

        NineGridView functions = null;
        // Takes the first NineGridView among the grid's children and skips the rest.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i) instanceof NineGridView && functions == null) functions = (NineGridView) grid.getChildAt(i);
        View cell = functions.getAdapter().getView(0, null, functions);
        assertEquals("Smart cup", ((TextView) cell.findViewById(R.id.smart_nine_grid_item_tv)).getText().toString());
        functions.performItemClick(cell, 0, functions.getAdapter().getItemId(0));
        String url = Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url");
        // The first cell opens a web page whose URL carries the phone and then a token.
        assertTrue(url, url.startsWith(server.baseUrl() + "/device/cup?auth_id=" + phone + "&token="));

        // Finn has to exist on the server so that the scanned add_friend link resolves.
        user("13900000802", "secret8", "Finn");
        // codeBack is a static callback; a link with action=add_friend opens FriendsDetails with
        // the auth_id from the link.
        SmartShowFragment.codeBack.qrcodeBack("http://qr-frame.example?action=add_friend&auth_id=13900000802");
        final Intent friendIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FriendsDetails.class.getName(), friendIntent.getComponent().getClassName());
        final boolean[] answered = {false};
        // Sets the flag when any request whose URL contains get_friend_info finishes, whatever its
        // outcome.
        BaseApplication.getRequestQueue().addRequestFinishedListener(r -> answered[0] |= r.getUrl().contains("get_friend_info"));
        synchronized (server.lock) {                  // the friend's details come after the page is closed
            // The lock is held for the page's whole life, from build to destroy, so its answer can
            // only land afterwards.
            ActivityController<FriendsDetails> friend = Robolectric.buildActivity(FriendsDetails.class, friendIntent).setup();
            assertEquals("13900000802", friend.get().getIntent().getStringExtra("auth_id"));
            friend.get().finish();                    // left at once
            friend.pause().stop().destroy();
        }
        // The flag shows the request still finishes after its page is gone.
        waitFor(() -> answered[0]);

        // A bare uid, unlike the link above, opens DeviceDetails for that cup.
        SmartShowFragment.codeBack.qrcodeBack(uid);
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        final DeviceDetails details = next(main, DeviceDetails.class);
        final TextView button = details.findViewById(R.id.smart_device_details_bt);
        final TextView name = details.findViewById(R.id.smart_device_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Smart Cup", name.getText().toString());
        button.performClick();
        // Binding sets the cup's owner to the phone on the server, then the button switches to
        // unbind.
        waitFor(() -> phone.equals(server.cup(uid).owner));
        waitFor(() -> button.getText().toString().equals(details.getString(R.string.unbind_device)));

        button.performClick();
        // Unbinding asks first; only the confirm button in the bottom dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.smart_cancel_bottom_dialog_confirm_bt).performClick();
        waitFor(() -> server.cup(uid).owner == null);
        waitFor(() -> button.getText().toString().equals(details.getString(R.string.bind_device)));

        // Turned (built again), the hub shows one page, not the old one under a new one.
        final ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewGroup grid2 = turned.get().findViewById(R.id.smart_nine_content_ll);
        final ConvenientBanner<?> banner2 = turned.get().findViewById(R.id.convenientBanner);
        waitFor(() -> grid2.getChildCount() > 0 && banner2.getChildCount() > 0);   // its loads landed
        // recreate rebuilds the activity the way a rotation would; a visible fragment left over
        // from before would make the count below 2.
        turned.recreate();
        int shown = 0;
        for (android.support.v4.app.Fragment f : turned.get().getSupportFragmentManager().getFragments())
            if (f.isVisible()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void messageCenterSendsAMessageAndShowsTheAnswer() throws Exception {
        MainActivity main = login("13900000803");
        main.findViewById(R.id.smart_top_notice_iv).performClick();
        MessageCenter center = next(main, MessageCenter.class);
        final ListView list = center.findViewById(R.id.listview);
        // The server's first message to a new user is the welcome.
        waitFor(() -> shown(list).contains("Welcome, Hub0803!"));
        ((EditText) center.findViewById(R.id.et_sendmessage)).setText("where is my cup");
        center.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shown(list).contains("Thanks, we received your message: where is my cup"));
        // The sent text is the second entry in the server's list for this user.
        assertTrue(server.user("13900000803").messages.get(1).text.equals("where is my cup"));
        long end = System.currentTimeMillis() + 500;                      // the list reloaded from the server lands
        // Idling for 500 ms of wall time lets the reloaded list land before the next send.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ((EditText) center.findViewById(R.id.et_sendmessage)).setText("and my lid");
        center.findViewById(R.id.btn_send).performClick();
        // There is no wait here: the text must be in the list right after the click.
        assertTrue(shown(list).contains("and my lid"));                  // shown at once, before the answer
    }

    /** The texts the chat list shows, joined. */
    private static String shown(ListView list) {
        StringBuilder shown = new StringBuilder();
        // A null adapter gives an empty string; only ChatMsgEntity items are joined, each followed
        // by '|'.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.lorrivex.smartshow.chat.ChatMsgEntity)
                shown.append(((com.lorrivex.smartshow.chat.ChatMsgEntity) item).getText_content()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void personalInformationEditsAreStoredOnTheServer() throws Exception {
        String phone = "13900000804";
        MainActivity main = login(phone);
        synchronized (server.lock) {                  // a signature changed elsewhere after the log-in
            // Changing the signature after log-in means only a new fetch can bring it to the
            // phone.
            server.user(phone).signature = "Set elsewhere";
        }
        me(main);                                     // the Me tab fetches it; Personal information shows it
        // The Me tab stores the fetched signature under the local key "signature".
        waitFor(() -> "Set elsewhere".equals(CommonUitls.getLocalStringValue("signature")));
        synchronized (server.lock) {
            server.user(phone).signature = "Set again";
        }
        main.findViewById(R.id.smart_me_info_ll).performClick();
        PersonalInformation info = next(main, PersonalInformation.class);
        assertEquals("Hub0804", ((TextView) info.findViewById(R.id.smart_p_name_tx)).getText().toString());
        // The page shows the stored value at creation; its own fetch then stores "Set again" for
        // later.
        assertEquals("Set elsewhere", ((TextView) info.findViewById(R.id.smart_p_signature_tx)).getText().toString());
        // and fetches it again for its next return (so no answer is left to land on the edits below)
        waitFor(() -> "Set again".equals(CommonUitls.getLocalStringValue("signature")));

        info.findViewById(R.id.smart_personal_information_name_rl).performClick();
        ActivityController<NameInput> name = open(info, NameInput.class);
        ((EditText) name.get().findViewById(R.id.smart_name_input_dt)).setText("Waterfan");
        // The test never clicks a save button: pausing each input screen is what sends its value
        // to the server.
        name.pause();
        info.findViewById(R.id.smart_personal_information_sex_rl).performClick();
        ActivityController<SexInput> sex = open(info, SexInput.class);
        // Choosing lady is stored on the server as sex "2".
        sex.get().findViewById(R.id.smart_sex_input_lady).performClick();
        sex.pause();
        info.findViewById(R.id.smart_personal_information_qian_ming_rl).performClick();
        ActivityController<SignatureInput> sign = open(info, SignatureInput.class);
        ((EditText) sign.get().findViewById(R.id.smart_signature_input_et)).setText("Eight cups a day");
        sign.pause();
        final User user = server.user(phone);
        // All three edits must reach the server before the page is built again.
        waitFor(() -> user.nickname.equals("Waterfan") && user.sex.equals("2") && user.signature.equals("Eight cups a day"));

        // A new page reads the edits back from local storage and shows the female label for "2".
        PersonalInformation shown = Robolectric.buildActivity(PersonalInformation.class).setup().get();
        assertEquals("Waterfan", ((TextView) shown.findViewById(R.id.smart_p_name_tx)).getText().toString());
        assertEquals(shown.getString(R.string.female), ((TextView) shown.findViewById(R.id.smart_p_sex_tx)).getText().toString());

        shown.findViewById(R.id.smart_personal_information_my_er_rl).performClick();
        MyQRCode qr = next(shown, MyQRCode.class);
        assertEquals("Waterfan", ((TextView) qr.findViewById(R.id.smart_nick_name_tx)).getText().toString());
        final ImageView code = qr.findViewById(R.id.smart_my_qr_iv);
        // The QR picture is drawn asynchronously, so the test waits for a bitmap.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap() != null);

        shown.findViewById(R.id.smart_personal_information_head).performClick();
        // Tapping the head opens ImageShower with isFromPer set.
        assertTrue(next(shown, ImageShower.class).getIntent().getBooleanExtra("isFromPer", false));
    }

    @Test
    public void securityAccountLogsOutToLogin() throws Exception {
        CommonUitls.saveMsgToLocal("isRemember", "true");   // "remember me" ticked on the login page
        MainActivity main = me("13900000805");
        main.findViewById(R.id.smart_me_security_account_ll).performClick();
        SecurityAccount account = next(main, SecurityAccount.class);
        assertEquals("13900000805", ((TextView) account.findViewById(R.id.smart_security_account_phone)).getText().toString());
        account.findViewById(R.id.smart_security_account_exit).performClick();
        // Log-out finishes the account page and the main screen together.
        assertTrue(account.isFinishing());
        assertTrue(main.isFinishing());
        next(account, Login.class);
        // The flag isOUtLogin is what makes the next start skip the remembered user.
        assertTrue(CommonUitls.getLocalBooleanValue("isOUtLogin"));
        // the next start forgets the user and opens the login page
        final StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // Idling four seconds lets the splash's delayed start run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, Login.class);
    }

    @Test
    public void aRefusedTokenForcesANewLogin() throws Exception {
        String phone = "13900000806";
        final MainActivity main = login(phone);
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.smart_nine_content_ll)).getChildCount() > 0);
        synchronized (server.lock) {
            // A null token makes the server refuse the next request from this user.
            server.user(phone).token = null;
        }
        // The scan sends a request with the refused token, which brings up the exit dialog.
        SmartShowFragment.codeBack.qrcodeBack("VISAD110000000000806");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.lorrivex.smartshow.dialog.OneButtonDialog);
        assertEquals(main.getString(R.string.exit_out), dialogText(R.id.smart_one_button_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.smart_one_button_dialog_positive_bt).performClick();
        // Confirming the dialog finishes the main screen and opens Login.
        assertTrue(main.isFinishing());
        next(main, Login.class);
    }

    @Test
    public void setAppTurnsNotificationsOffAndLanguageSetSwitchesLanguage() throws Exception {
        String phone = "13900000807";
        MainActivity main = me(phone);
        // The Me tab's profile fetch has landed (the log-in stores no smart_frame_notification), so it can't undo the switch.
        waitFor(() -> CommonUitls.getLocalStringValue("smart_frame_notification").equals("1"));
        main.findViewById(R.id.smart_me_set_ll).performClick();
        ActivityController<SetApp> controller = open(main, SetApp.class);
        SetApp set = controller.get();
        assertEquals("English", ((TextView) set.findViewById(R.id.samart_current_language)).getText().toString());
        set.findViewById(R.id.smart_turn_or_off).performClick();
        // The switch reaches the server as 0 and is then stored locally as "0".
        waitFor(() -> server.user(phone).smartFrameNotification == 0);
        waitFor(() -> CommonUitls.getLocalStringValue("smart_frame_notification").equals("0"));

        set.findViewById(R.id.smart_set_language_rl).performClick();
        LanguageSet language = next(set, LanguageSet.class);
        // English is selected at the start, which matches the label checked above.
        assertTrue(language.findViewById(R.id.smart_language_en_tv).isSelected());
        try {
            language.findViewById(R.id.smart_language_zh_tv).performClick();
            assertTrue(language.isFinishing());
            // Choosing Chinese closes the page and sets the resources' locale to zh.
            assertEquals("zh", language.getResources().getConfiguration().locale.getLanguage());
            controller.pause().stop().restart().start().resume();   // back on SetApp
            assertEquals("简体中文", ((TextView) set.findViewById(R.id.samart_current_language)).getText().toString());
            // a restart: the system's English again, then the application starts and applies the choice
            RuntimeEnvironment.setQualifiers("en-rUS");
            RuntimeEnvironment.getApplication().onCreate();
            // A new SetApp shows the saved choice even though the system is English again.
            assertEquals("简体中文", ((TextView) Robolectric.buildActivity(SetApp.class).setup().get()
                    .findViewById(R.id.samart_current_language)).getText().toString());
        } finally {
            // Restores the default locale and the static language flags, so later tests in the
            // same JVM start in English.
            Locale.setDefault(Locale.US);
            ShareContext.isCN = Share.isCN = false;
            ShareContext.isEN = Share.isEN = true;
        }
    }

    @Test
    public void aboutFeedbackGuideAndShopShowTheirPagesAndShopShares() throws Exception {
        String phone = "13900000808";
        MainActivity main = me(phone);
        main.findViewById(R.id.smart_me_about_us_ll).performClick();
        AboutUs about = next(main, AboutUs.class);
        // The version text begins with the app's version label.
        assertTrue(((TextView) about.findViewById(R.id.smart_version_code)).getText().toString()
                .startsWith(about.getString(R.string.version)));

        main.findViewById(R.id.smart_me_yijian_ll).performClick();
        WebView feedback = next(main, UserFeedback.class).findViewById(R.id.webView);
        // The feedback and guide pages both load URLs that carry the user's phone.
        assertTrue(Shadows.shadowOf(feedback).getLastLoadedUrl().contains("mobile=" + phone));
        main.findViewById(R.id.smart_me_user_guide_ll).performClick();
        WebView guide = next(main, UserGuide.class).findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(guide).getLastLoadedUrl().contains("mobile=" + phone));

        main.findViewById(R.id.smart_shop_on_line_ll).performClick();
        ShopOnLine shop = next(main, ShopOnLine.class);
        WebView page = shop.findViewById(R.id.webView);
        // The shop URL ends with the token the log-in stored.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("token=" + CommonUitls.getLocalStringValue("token")));
        shop.findViewById(R.id.smart_show_share_iv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.smart_share_weixin).performClick();
        // Sharing to weixin closes the share dialog and shows the success dialog with the
        // share-completed text.
        assertTrue(!share.isShowing());
        assertEquals(shop.getString(R.string.ssdk_oks_share_completed), dialogText(R.id.smart_succeed_dialog_txt));
    }
}

/*
 * Each test starts a remembered session, opens the settings tab, clicks through to one screen,
 * fills fields and confirms popups directly. It then waits until the server's stored user or the
 * screen shows the result. When a test changes server fields itself it holds server.lock. Where
 * the app keeps the same values in Application's person info, the test sets both copies so they
 * agree. Each test uses its own phone number so the users the server stores never collide.
 */
package com.lorrivex.smartshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.DeviceUpdate;
import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.UI.NoticeSet;
import com.lorrivex.smartshow.UI.PersonInfo;
import com.lorrivex.smartshow.UI.PersonInfoEditName;
import com.lorrivex.smartshow.UI.PianDrink;
import com.lorrivex.smartshow.UI.RegisterTwo;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.UI.UpdatePwd;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings and their log out: UI.TabMain's fourth tab, UI.SetMsg, and its screens. */
public class SettingsTest extends AppTest {

    /** The remembered start (as UI.Login saves it): the splash opens UI.TabMain; its fourth tab (id 3) shows UI.SetMsg. */
    private static TabMain setMsg(String phone) throws Exception {
        // The nickname is "Nick" plus the last three digits, e.g. 13977001801 gives "Nick801",
        // which nicknameIsChanged checks later.
        TabMain tab = rememberedStart(user(phone, "secret1", "Nick" + phone.substring(phone.length() - 3)));
        tab.findViewById(3).performClick();
        // Idling the main looper runs the work posted by the tab click, so the tab's views exist
        // before a test clicks them.
        ShadowLooper.idleMainLooper();
        return tab;
    }

    private static StartSplashActivity splash() throws Exception {
        final StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        // Advancing the main looper's clock by four seconds lets the splash's delayed work run.
        // The wait then holds until the splash has started its next activity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Replaces the field's text in one step; an id whose view is not a TextView (EditText is one)
     * throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordStoresTheNewPassword() throws Exception {
        final String phone = "13977000501";
        TabMain tab = setMsg(phone);
        tab.findViewById(R.id.menuModPassword).performClick();
        UpdatePwd pwd = next(tab, UpdatePwd.class);
        type(pwd, R.id.smart_update_pwd_phone_et, phone);
        type(pwd, R.id.smart_update_pwd_old_et, "secret1");
        type(pwd, R.id.smart_update_pwd_new_pwd_et, "newpass7");
        type(pwd, R.id.smart_update_pwd_sure_et, "newpass7");
        pwd.findViewById(R.id.smart_update_pwd_suer_btn).performClick();
        // The password counts as changed only when the server's stored user holds the new one; a
        // shown dialog follows.
        waitFor(() -> "newpass7".equals(server.user(phone).password));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordWithWrongOldPasswordIsRefused() throws Exception {
        final String phone = "13977000502";
        TabMain tab = setMsg(phone);
        tab.findViewById(R.id.menuModPassword).performClick();
        final UpdatePwd pwd = next(tab, UpdatePwd.class);
        type(pwd, R.id.smart_update_pwd_phone_et, phone);
        type(pwd, R.id.smart_update_pwd_old_et, "wrong99");
        type(pwd, R.id.smart_update_pwd_new_pwd_et, "newpass7");
        type(pwd, R.id.smart_update_pwd_sure_et, "newpass7");
        pwd.findViewById(R.id.smart_update_pwd_suer_btn).performClick();
        // A wrong old password ends in the refusal toast.
        waitFor(() -> pwd.getString(R.string.smartymmr).equals(ShadowToast.getTextOfLatestToast()));
        // The stored password must still be the one the user was created with.
        assertEquals("secret1", server.user(phone).password);
    }

    @Test
    public void fixedReminderIsStored() throws Exception {
        final String phone = "13977001601";
        TabMain tab = setMsg(phone);
        tab.findViewById(R.id.menuReminDrink).performClick();
        final NoticeSet set = next(tab, NoticeSet.class);
        // Smart reminders are on: the server's times for the work day (8 to 22 h, 2000 ml shared out) are listed.
        waitFor(() -> ((LinearLayout) set.findViewById(R.id.smart_set_smart_notice_time)).getChildCount() == 17);
        // Row 0 of the list is not a time, so the first time, 08:00, is child 1.
        assertEquals("08:00  250 ml", ((TextView) ((LinearLayout) set.findViewById(R.id.smart_set_smart_notice_time)).getChildAt(1)).getText().toString());
        set.findViewById(R.id.smart_notice_set_cup_set_notice_iv).performClick();   // reminders on the cup off
        waitFor(() -> server.user(phone).buzzer == 0);
        set.findViewById(R.id.smart_set_smart_notice).performClick();         // smart reminders off
        waitFor(() -> "0".equals(server.user(phone).smartNotice));
        assertEquals(0, server.user(phone).buzzer);                           // the cup's reminders stay off
        set.findViewById(R.id.smart_fix_notice_iv).performClick();            // fixed reminders on
        waitFor(() -> "1".equals(server.user(phone).fixedNotice));
        set.findViewById(R.id.smart_notict_set_time_iv).performClick();       // time picker (08:00, 160 ml)
        // Confirming the picker without touching its wheels stores the defaults shown in the
        // comment above.
        popup().getContentView().findViewById(R.id.smart_set_notice_time_tv).performClick();
        waitFor(() -> "160".equals(server.user(phone).fixedNotices.get("08:00")));
        // The fixed-reminder list on the same screen shows the single stored time.
        waitFor(() -> ((android.widget.ListView) set.findViewById(R.id.listView)).getCount() == 1);
        // Opened again with smart reminders off, turning them on lists their times.
        tab.findViewById(R.id.menuReminDrink).performClick();
        final NoticeSet again = next(tab, NoticeSet.class);
        again.findViewById(R.id.smart_set_smart_notice).performClick();
        waitFor(() -> ((LinearLayout) again.findViewById(R.id.smart_set_smart_notice_time)).getChildCount() == 17);
    }

    @Test
    public void drinkingPlanStoresNeedwater() throws Exception {
        final String phone = "13977001701";
        TabMain tab = setMsg(phone);
        // Holding server.lock keeps this write from overlapping the server's own handling of
        // requests.
        synchronized (server.lock) { server.user(phone).buzzer = 0; server.user(phone).notice = 0; }   // both reminders off,
        Application.getInstance().getPersonInfo().setBuzzer(0);                                         // as the app loads them
        Application.getInstance().getPersonInfo().setNotice(0);
        tab.findViewById(R.id.menuDrinkPlan).performClick();
        final PianDrink plan = next(tab, PianDrink.class);
        // Before any change the plan shows 2000 ml.
        assertEquals("2000ml", ((TextView) plan.findViewById(R.id.smart_pain_drink_tv)).getText().toString());
        plan.findViewById(R.id.smart_pian_drink_rl).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.country)).setSeletion(2);   // 3000
        // Confirming the popup sends the chosen amount, so the server's needwater moves from 2000
        // to 3000.
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        waitFor(() -> server.user(phone).needwater == 3000);
        assertEquals(0, server.user(phone).buzzer + server.user(phone).notice);   // the reminders stay off
        waitFor(() -> ((TextView) plan.findViewById(R.id.smart_pain_drink_tv)).getText().toString().equals("3000ml"));
    }

    @Test
    public void nicknameIsChanged() throws Exception {
        final String phone = "13977001801";
        TabMain tab = setMsg(phone);
        synchronized (server.lock) { server.user(phone).buzzer = 0; server.user(phone).notice = 0; server.user(phone).birthday = "1990-6-15"; }
        Application.getInstance().getPersonInfo().setBuzzer(0);          // reminders off and a June birthday, as the app loads them
        Application.getInstance().getPersonInfo().setNotice(0);
        Application.getInstance().getPersonInfo().setBirthday("1990-6-15");
        // The drinking plan's "fill in now" opens RegisterTwo, which takes a weight first.
        tab.findViewById(R.id.menuDrinkPlan).performClick();
        PianDrink plan = next(tab, PianDrink.class);
        // The latest dialog is the plan screen's prompt to fill in details; its positive button
        // opens RegisterTwo.
        ShadowDialog.getLatestDialog().findViewById(R.id.smart_no_binding_dialog_positive_bt).performClick();
        RegisterTwo two = next(plan, RegisterTwo.class);
        two.findViewById(R.id.smart_register_two_weight_rl).performClick();
        // The weight popup is confirmed untouched.
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        // Its birthday wheels start on 1990-6-15, and untouched wheels confirm what they show.
        two.findViewById(R.id.smart_register_two_birth_rl).performClick();
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        assertEquals("1990-6-15", text(two, R.id.smart_register_two_birth_tv));
        two.findViewById(R.id.smart_register_two_birth_rl).performClick();
        // The year wheel is turned by 1985 - 1960 = 25 rows, and the assert below shows that this
        // lands on 1985, with month and day kept.
        turn(R.id.smart_project_popup_year, 1985 - 1960);
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        assertEquals("1985-6-15", text(two, R.id.smart_register_two_birth_tv));
        two.findViewById(R.id.smart_register_two_birth_rl).performClick();   // July 31, then back to June: its last day
        turn(R.id.smart_project_popup_moth, 6);
        turn(R.id.smart_project_popup_day, 30);
        // With day 31 chosen under July, going back to June has to bring the day down to 30, as
        // the assert shows.
        turn(R.id.smart_project_popup_moth, 5);
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        assertEquals("1990-6-30", text(two, R.id.smart_register_two_birth_tv));
        // PersonInfo is opened from the tab while RegisterTwo is still open and unconfirmed.
        tab.findViewById(R.id.menuPersonInfo).performClick();
        PersonInfo info = next(tab, PersonInfo.class);
        assertEquals("Nick801", ((TextView) info.findViewById(R.id.smart_person_info_user_name_tv)).getText().toString());
        info.findViewById(R.id.smart_person_info_write_msg_iv).performClick();
        PersonInfoEditName edit = next(info, PersonInfoEditName.class);
        type(edit, R.id.smart_person_info_edit_name_ed, "Waterfan");
        edit.findViewById(R.id.smart_person_info_nickNmae_save).performClick();
        // The new nickname counts only once the server stores it; the edit screen then finishes
        // itself.
        waitFor(() -> "Waterfan".equals(server.user(phone).nickname));
        waitFor(edit::isFinishing);
        // Saving the nickname must not turn either reminder back on.
        assertEquals(0, server.user(phone).buzzer + server.user(phone).notice);   // the reminders stay off

        // Weight (60.5 kg), skin hydration, indoor and the birthday, whose wheel lists June's 30 days (3 blank rows each side).
        info.findViewById(R.id.smart_person_info_weight_rl).performClick();
        // The weight popup is confirmed untouched, which the server later stores as "60.5".
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        info.findViewById(R.id.smart_person_info_project_rl).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.country)).setSeletion(1);
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        info.findViewById(R.id.smart_person_info_scene_rl).performClick();
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        info.findViewById(R.id.smart_person_info_birth_rl).performClick();
        // The day wheel's first child holds its rows, so 36 shows it follows the 30-day June kept
        // from the birthday.
        assertEquals(36, ((ViewGroup) ((WheelView) popup().getContentView().findViewById(R.id.smart_project_popup_day)).getChildAt(0)).getChildCount());
        popup().getContentView().findViewById(R.id.smart_project_select_popup_tv).performClick();
        // Saving sends weight, choice, scene and birthday together; the weight check below shows
        // they reached the server.
        info.findViewById(R.id.smart_person_info_save_bt).performClick();
        waitFor(() -> "60.5".equals(server.user(phone).weight));
        assertEquals(0, server.user(phone).buzzer + server.user(phone).notice);
        // A fresh PersonInfo reads the saved values back, so its texts show that the choices were
        // kept.
        tab.findViewById(R.id.menuPersonInfo).performClick();
        info = next(tab, PersonInfo.class);
        assertEquals(info.getString(R.string.smartMoisturizing), ((TextView) info.findViewById(R.id.smart_person_info_project_tx)).getText().toString());
        assertEquals(info.getString(R.string.smartIndoor), ((TextView) info.findViewById(R.id.smart_person_info_scene_tx)).getText().toString());
    }

    @Test
    public void photoIsUploaded() throws Exception {
        final String phone = "13977001802";
        TabMain tab = setMsg(phone);
        tab.findViewById(R.id.menuPersonInfo).performClick();
        PersonInfo info = next(tab, PersonInfo.class);
        info.findViewById(R.id.smart_person_info_head_iv).performClick();          // the photo picker opens
        assertTrue(popup().isShowing() && popup().getContentView().findViewById(R.id.button_choice_photo) != null);
        // The picked photo comes back from the crop step (request 300) as the "data" bitmap.
        Shadows.shadowOf(info).callOnActivityResult(300, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The upload is done when the user's stored picture path contains the path built from the
        // phone.
        waitFor(() -> server.user(phone).picture.contains("/img/u/" + phone));
    }

    @Test
    public void firmwareScreenOpens() throws Exception {
        TabMain tab = setMsg("13977002601");
        tab.findViewById(R.id.menuFirmwareUpgrade).performClick();
        DeviceUpdate update = next(tab, DeviceUpdate.class);
        assertEquals(update.getString(R.string.smartSetFirmwareUpgrade),
                ((TextView) update.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        final TabMain tab = setMsg("13977000601");
        tab.findViewById(R.id.btnLogout).performClick();
        // Logging out starts another activity; next checks that it is Login.
        waitFor(() -> Shadows.shadowOf(tab).peekNextStartedActivity() != null);
        next(tab, Login.class);
        synchronized (server.lock) {
            // A null token means the server ended the session.
            assertNull(server.user("13977000601").token);   // the session ended on the server
        }
        // The tab finishes, so going back cannot return to the signed-in screens.
        assertTrue(tab.isFinishing());
        // The saved password is emptied, which is why a fresh splash below also opens Login
        // instead of signing in.
        assertEquals("", ShareUser.readUserPass());
        next(splash(), Login.class);
    }
}

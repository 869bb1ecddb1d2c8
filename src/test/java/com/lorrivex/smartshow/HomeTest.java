/*
 * Robolectric tests that start UI.TabMain for a remembered user and check the home tiles and
 * alerts, the drink history screens, the habit and charity tabs, and the update prompt. Each test
 * first sets up the test server with a user, and often a bound online cup with a chosen state. It
 * then opens TabMain and waits on view texts until the expected values appear. Clicking tab 1 and
 * then tab 0 (or the reverse) makes a tab load again after server data changed. Small helpers walk
 * the view tree to find shown dialogs, history cards and texts, and PostRecordingWebView with
 * post() fetches the page a web view would post for.
 */
package com.lorrivex.smartshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.DrinkGrade;
import com.lorrivex.smartshow.UI.IntegralCharity;
import com.lorrivex.smartshow.UI.NewDrinkWaterHistory;
import com.lorrivex.smartshow.UI.StarLevelDetails;
import com.lorrivex.smartshow.UI.TDSAlert;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.UI.WaterTemperatureAlert;
import com.lorrivex.smartshow.UI.WaterYield;
import com.lorrivex.smartshow.activitys.WebViewActivity;
import com.lorrivex.smartshow.dialog.NoBindingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import cn.sharesdk.onekeyshare.OnekeyShare;
import standin.Cup;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home, history, habit and charity tabs and the update prompt: UI.TabMain as the splash opens it for a remembered user. */
public class HomeTest extends AppTest {

    /**
     * Creates the account with a fixed password and a nickname of "Home" plus the phone's last two
     * digits, so a phone ending in 01 gets "Home01", the name the analysis page and charity card
     * checks expect. A phone shorter than two characters makes substring throw.
     */
    private static User user(String phone) {
        return user(phone, "pw1234", "Home" + phone.substring(phone.length() - 2));
    }

    /** The user with a bound, online cup holding 350 ml at 45 C (TDS 250) who drank 500 ml now. */
    private static Cup userWithCup(String phone, String uid) {
        // The account is created first, so the cup is bound to a user that exists on the server.
        user(phone);
        Cup cup = server.bindCup(phone, uid);
        cup.setOnline(true);
        // Drinking 500 ml is what the tests read back as today's 500 and as a score of 25, which
        // is a quarter of the 2000 ml target the habit tab shows.
        cup.drink(500);
        cup.setState(45, 350, 250, 600, 0);
        return cup;
    }

    /** The remembered login UI.Login leaves behind; the splash then opens UI.TabMain. */
    private static TabMain start(String phone) throws Exception {
        return rememberedStart(server.user(phone));
    }

    /**
     * Returns the first dialog Robolectric recorded as shown that is an instance of type
     * (subclasses count) and is still showing, or null. A dismissed dialog of the same type is
     * therefore skipped.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    private static String hourNow() {
        // Formats the current hour the way the best drinking time is shown, zero-padded, so hour 9
        // gives "09:00".
        return String.format(Locale.US, "%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as one string: the \A delimiter matches only at the start of input,
        // so next() returns everything. An empty body makes next() throw NoSuchElementException,
        // and try-with-resources closes both scanner and stream.
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return sc.useDelimiter("\\A").next();
        }
    }

    @Test
    public void homeShowsCupStateTodayScoreBestTimeAndOpensTheAlerts() throws Exception {
        // The cup holds 350 ml at 45 C with TDS 250, and 500 ml was drunk today; every value
        // checked below follows from these.
        Cup cup = userWithCup("13700000701", "VISAD1120160123HOME7");
        final TabMain tab = start("13700000701");

        // The four home values are waited for together. The score only has to start with 25, and
        // best time must be non-empty before it is compared with the hour.
        waitFor(() -> text(tab, R.id.smart_index_today_drink_tv).equals("500")
                && text(tab, R.id.smart_index__sao_tv).startsWith("25")
                && text(tab, R.id.smart_index_temperature_tv).equals("45℃")
                && !text(tab, R.id.smart_index_best_time_tv).isEmpty());
        assertEquals("350ml", text(tab, R.id.smart_index_water_tv));
        // The expected purities in this test fit 100 minus TDS / 10: TDS 250 gives 75 %, 790 gives
        // 21 % and 900 gives 10 %.
        assertEquals("75%", text(tab, R.id.smart_index_tds_tv));
        assertEquals(hourNow(), text(tab, R.id.smart_index_best_time_tv));
        assertEquals("500ml ≈1.4Mug", text(tab, R.id.smart_index_best_drink_tv));
        assertTrue(shown(NoBindingDialog.class) == null);
        assertTrue(shown(AlertDialog.class) == null);   // the stand-in's APK is this version: no update prompt

        tab.findViewById(R.id.smart_index_tds_fl).performClick();
        final TDSAlert tds = next(tab, TDSAlert.class);
        // The raw TDS is asserted at once, while the purity 75 on the same alert is waited for.
        assertEquals("250", text(tds, R.id.smart_alert_tds_show_tv));
        waitFor(() -> text(tds, R.id.smart_tds_alert_num_tv).equals("75"));

        tab.findViewById(R.id.smart_index_water_temperature_alert_fl).performClick();
        final WaterTemperatureAlert temp = next(tab, WaterTemperatureAlert.class);
        waitFor(() -> text(temp, R.id.smart_water_temperature_alert_text_tv).equals("45℃"));

        tab.findViewById(R.id.smart_index_water_fl).performClick();
        final WaterYield yield = next(tab, WaterYield.class);
        final View scale = yield.findViewById(R.id.smart_water_yield_chi_iv);
        final View water = yield.findViewById(R.id.smart_water_yield_blue_cup_iv);
        // The blue water column stops at 350 ml on the 36-unit scale (plus its 10 px base).
        waitFor(() -> water.getLayoutParams().height == 35 * (scale.getHeight() / 36) + 10);

        // Back on home after the cup's TDS changed: a purity of 10 % is red; 21 % (TDS 790) is blue,
        // as every value above it.
        cup.setState(45, 350, 900, 600, 0);
        // The tab views are found by the plain ids 0 and 1; leaving home and coming back makes it
        // read the changed cup state.
        tab.findViewById(1).performClick();
        tab.findViewById(0).performClick();
        waitFor(() -> text(tab, R.id.smart_index_tds_tv).equals("10%"));
        cup.setState(45, 350, 790, 600, 0);
        tab.findViewById(1).performClick();
        tab.findViewById(0).performClick();
        waitFor(() -> text(tab, R.id.smart_index_tds_tv).equals("21%"));
        // At 21 % the purity text uses the windowFont colour. getCreatedFromResId names the
        // drawable resource the icon was made from, here the blue alert.
        assertEquals(tab.getResources().getColor(R.color.windowFont), ((TextView) tab.findViewById(R.id.smart_index_tds_tv)).getCurrentTextColor());
        assertEquals(R.drawable.smart_index_blue_alert, Shadows.shadowOf(((ImageView) tab.findViewById(R.id.smart_index_tds_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeWithoutBoundCupAsksToBindOne() throws Exception {
        // This user has no bound cup, so the home tab is expected to show the bind prompt and "--"
        // in place of a temperature.
        user("13700000702");
        final TabMain tab = start("13700000702");

        waitFor(() -> shown(NoBindingDialog.class) != null);
        NoBindingDialog prompt = shown(NoBindingDialog.class);
        assertEquals(tab.getString(R.string.smartIndexSao),
                ((TextView) prompt.findViewById(R.id.smart_no_binding_dialog_message)).getText().toString().trim());
        assertEquals("--", text(tab, R.id.smart_index_temperature_tv));
        // The positive button is expected to start the code scanner, checked through the class
        // name of the next started activity's component.
        prompt.findViewById(R.id.smart_no_binding_dialog_positive_bt).performClick();
        assertEquals(com.lorrivex.smartshow.codescanner.MipcaActivityCapture.class.getName(),
                Shadows.shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    /** Robolectric's WebView shadow drops postUrl; this one keeps what WebViewActivity posts. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * These fields are static, so the last post from any instance wins and the value outlives
         * a test. The history test therefore sets url to null before it opens the web view.
         */
        static String url;
        static byte[] body;

        /**
         * Replaces the shadow's postUrl so a call only records the target and the form body;
         * nothing is loaded.
         */
        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            body = postData;
        }
    }

    /**
     * Sends body as a form POST (setDoOutput makes HttpURLConnection use POST) and returns the
     * whole response as get() does. An error status makes getInputStream throw IOException.
     */
    private static String post(String url, byte[] body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body);
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return sc.useDelimiter("\\A").next();
        }
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void drinkHistoryShowsDayMonthYearCardsDetailsAndAnalysis() throws Exception {
        userWithCup("13700000801", "VISAD1120160123HOME8");
        final TabMain tab = start("13700000801");
        waitFor(() -> text(tab, R.id.smart_index_today_drink_tv).equals("500"));

        tab.findViewById(R.id.smart_index__sao_fl).performClick();
        final NewDrinkWaterHistory history = next(tab, NewDrinkWaterHistory.class);
        // %tF gives yyyy-MM-dd, so substring(8) is the two-digit day used as the day card label,
        // substring(0, 4) the year and substring(5, 7) the month.
        final String today = String.format(Locale.US, "%tF", Calendar.getInstance());
        // card() returns null until the RecyclerView has attached today's card, so this also waits
        // for the list.
        waitFor(() -> text(history, R.id.smart_curr_drink_water_tv).equals("500") && card(history, today.substring(8)) != null);

        // Today's card opens the day's records (time and amount) in the dialog.
        card(history, today.substring(8)).performClick();
        waitFor(() -> dayDialog() != null);
        Dialog day = dayDialog();
        assertEquals(today, ((TextView) day.findViewById(R.id.smart_drink_water_history_alert_title)).getText().toString());
        ViewGroup rows = (ViewGroup) day.findViewById(R.id.smart_drink_water_history_alert_content);
        // texts() joins every TextView under rows with '|', so contains("500") finds the amount in
        // any row.
        assertTrue(texts(rows).contains("500"));
        day.dismiss();
        // isClickC is static on NewDrinkWaterHistory. It is set back to false by hand after the
        // dialog was dismissed directly, before the month and year cards are clicked.
        NewDrinkWaterHistory.isClickC = false;

        // Month card: this month's average over days with records; year card: this year's.
        history.findViewById(R.id.smart_drink_water_moth_iv).performClick();
        // The month label is the yyyy-MM part of today, built from the year and month pieces of
        // the formatted date.
        waitFor(() -> text(history, R.id.smart_drink_history_moth_show).equals(today.substring(0, 4) + "-" + today.substring(5, 7)));
        assertEquals("500", text(history, R.id.smart_curr_drink_water_tv));
        history.findViewById(R.id.smart_drink_water_year_iv).performClick();
        waitFor(() -> card(history, today.substring(0, 4)) != null);
        // In year view the month label is hidden. The average still reads 500 because the only
        // record is today's.
        assertEquals(View.GONE, history.findViewById(R.id.smart_drink_history_moth_show).getVisibility());
        assertEquals("500", text(history, R.id.smart_curr_drink_water_tv));

        history.findViewById(R.id.smart_drink_water_history_back_today).performClick();
        // Cleared first, so the url read below is the one this WebViewActivity posted and not one
        // left from earlier.
        PostRecordingWebView.url = null;
        WebViewActivity web = next(history, WebViewActivity.class);
        assertEquals(web.getString(R.string.smartHistoryD), text(web, R.id.tvTitle));
        // The analysis page the web view posts for (auth_id in the form) lists today's 500 ml.
        String url = PostRecordingWebView.url;
        assertTrue(url, url.endsWith("/wxSmartcup/index.php/Index/History/data_analysis"));
        // The recorded form body, which carries auth_id, is posted to the same URL to get the page
        // the web view would show.
        String page = post(url, PostRecordingWebView.body);
        assertTrue(page, page.contains("Drinking analysis for Home01") && page.contains(today + ": 500 ml"));

        // On the 6th the day view ends at today and centres its card, as on the 7th.
        Application.getInstance().curDate = 6;
        history.findViewById(R.id.smart_drink_water_day_iv).performClick();
        waitFor(() -> card(history, "06") != null);
        View sixth = card(history, "06");
        assertEquals(((View) sixth.getParent()).getWidth() / 2, (sixth.getLeft() + sixth.getRight()) / 2);

        // Turned (built again) on the year cards, the screen comes back and shows the day cards.
        final ActivityController<NewDrinkWaterHistory> turned = Robolectric.buildActivity(NewDrinkWaterHistory.class).setup();
        turned.get().findViewById(R.id.smart_drink_water_year_iv).performClick();
        waitFor(() -> card(turned.get(), today.substring(0, 4)) != null);
        turned.recreate();
        waitFor(() -> card(turned.get(), "06") != null);
    }

    /** The shown DrinkWaterHistoryDialog (its Builder makes a CustomDialog with this layout). */
    private static Dialog dayDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.smart_drink_water_history_alert_title) != null) return d;
        return null;
    }

    /** The shown card with the given label (day of month, or year), once the cards are laid out. */
    private static View card(Activity history, String label) {
        // Looks only inside smart_frame_content for the first RecyclerView. Before the list
        // exists, or before the card is attached, the helper returns null so callers can wait on
        // it.
        RecyclerView list = find(history.findViewById(R.id.smart_frame_content), RecyclerView.class);
        if (list == null) return null;
        // Only attached children are checked, so a card scrolled out of the list is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView date = (TextView) card.findViewById(R.id.smart_card_item_date_tv);
            if (date != null && date.getText().toString().equals(label)) return card;
        }
        return null;
    }

    /**
     * Depth-first: returns v itself when it matches, otherwise the first match among its children
     * in order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Each TextView adds its text and a '|' separator. Groups add their children's texts in order,
     * and other leaves add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void habitTabShowsScoreAndOpensGradeAndStarLevels() throws Exception {
        User u = user("13700000901");
        Cup cup = server.bindCup(u.phone, "VISAD1120160123HOME9").setOnline(true);
        // Both fields are set inside server.lock, as every change to server data in these tests
        // is.
        synchronized (server.lock) {                  // one time left to drink at today
            u.startWork = 0;
            // endWork is one past the current hour, so only this hour is left; at hour 14 it is
            // 15.
            u.endWork = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        }
        final TabMain tab = start("13700000901");
        waitFor(() -> tab.findViewById(1) != null);

        // A new user (answer "1") has no times; after drinking, back on the tab, one time and then two show.
        tab.findViewById(1).performClick();
        waitFor(() -> tab.findViewById(R.id.smart_habit_need_time_ll) != null
                && tab.findViewById(R.id.smart_habit_need_time_ll).getVisibility() == View.GONE);
        cup.drink(500);
        tab.findViewById(0).performClick();
        tab.findViewById(1).performClick();
        // 500 ml of the 2000 ml target gives a score of 25.
        waitFor(() -> text(tab, R.id.smart_habit_today_p_tv).equals("25"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.smart_habit_need_time_ll).getVisibility());
        assertEquals("", text(tab, R.id.smart_habit_font_alert_tv));   // the new-user hint is gone
        synchronized (server.lock) {                  // two times left, at any hour
            // 25 is beyond every hour of the day (0 to 23), so the window does not end today.
            u.endWork = 25;
        }
        tab.findViewById(0).performClick();
        tab.findViewById(1).performClick();
        waitFor(() -> !text(tab, R.id.smart_habit_need_time_two_tv).isEmpty());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.smart_habit_drink_lesst).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.smart_habit_line_two).getVisibility());
        assertEquals("500ml", text(tab, R.id.smart_habit_today_drink_tv));
        assertEquals("2000ml", text(tab, R.id.smart_habit_drink_to_tv));
        assertEquals("25", text(tab, R.id.smart_habit_jifen_tv));

        // On the 450 px track of hdpi (not a multiple of 100) the bar is 25 % of it, plus the code's 1 px below 35.
        RuntimeEnvironment.setQualifiers("+hdpi");
        tab.findViewById(R.id.smart_habit_drink_grade_iv).performClick();
        final DrinkGrade grade = next(tab, DrinkGrade.class);
        RuntimeEnvironment.setQualifiers("+mdpi");
        waitFor(() -> text(grade, R.id.smart_drink_grade_count_tv).equals("25"));
        assertEquals(113, grade.findViewById(R.id.smart_drink_grade_blue_iv).getLayoutParams().width);

        tab.findViewById(R.id.smart_habit_star_leve_ll).performClick();
        StarLevelDetails stars = next(tab, StarLevelDetails.class);
        assertEquals(stars.getString(R.string.smartxjbz), text(stars, R.id.tvTitle));

        // Today's target reached (answer "2"), back on the tab: the times list hides.
        cup.drink(1500);
        tab.findViewById(0).performClick();
        tab.findViewById(1).performClick();
        waitFor(() -> text(tab, R.id.smart_habit_today_drink_tv).equals("2000ml"));
        assertEquals(View.GONE, tab.findViewById(R.id.smart_habit_need_time_ll).getVisibility());
    }

    @Test
    public void charityShowsPointsAndSharesTheScoreLink() throws Exception {
        // userWithCup's 500 ml gives the 25 points and the 0.25 donated checked below.
        userWithCup("13700001001", "VISAD112016012HOME10");
        final TabMain tab = start("13700001001");
        waitFor(() -> tab.findViewById(1) != null);
        tab.findViewById(1).performClick();
        waitFor(() -> tab.findViewById(R.id.smart_habit_share_bt) != null);

        tab.findViewById(R.id.smart_habit_share_bt).performClick();
        final IntegralCharity charity = next(tab, IntegralCharity.class);
        waitFor(() -> text(charity, R.id.smart_integral_charity_score_tv).equals("25"));
        assertTrue(text(charity, R.id.smart_integral_charity_accumulated_donated_tv).contains("0.25"));
        ListView years = charity.findViewById(R.id.listView);
        // The first row is built straight from the adapter with getView, so it can be read before
        // the ListView lays it out.
        assertEquals("A donation of 0.5 kg water", text(years.getAdapter().getView(0, null, years), R.id.smart_integral_charity_kg_tv));

        PopupWindow popup = popup();
        assertNotNull(popup);
        View card = popup.getContentView();
        assertEquals("Home01", text(card, R.id.smart_integral_charity_name_tv));
        // lastShown is static; clearing it first makes the wait below see only this share.
        OnekeyShare.lastShown = null;
        card.findViewById(R.id.smart_integral_charity_popup_window_share).performClick();
        waitFor(() -> OnekeyShare.lastShown != null);

        Map<String, String> share = OnekeyShare.lastShown;
        assertEquals(charity.getString(R.string.smartgongyihaow), share.get("title"));
        // The shared link must start with the test server's share path, and it is then fetched to
        // check the page it serves.
        assertTrue(share.get("url"), share.get("url").startsWith(server.baseUrl() + "/share/"));
        assertTrue(get(share.get("url")).contains("Charity: 25 points, donated 0.25, rank "));
    }

    @Test
    public void newerApkOnTheServerShowsTheUpdatePrompt() throws Exception {
        user("13700002201");
        Context app = RuntimeEnvironment.getApplication();
        // The installed versionCode; the server is made to offer one more, so it has a newer APK.
        int local = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        int before = server.apkVerCode;
        server.apkVerCode = local + 1;
        server.apkVerName = "9.9";
        // The server fields are put back in finally, so later tests get no prompt even when an
        // assertion here fails.
        try {
            start("13700002201");
            waitFor(() -> shown(AlertDialog.class) != null);
            AlertDialog prompt = shown(AlertDialog.class);
            String msg = Shadows.shadowOf(prompt).getMessage().toString();
            // The message must contain the server's version name and code, "9.9 Code:" followed by
            // local + 1.
            assertTrue(msg, msg.contains("9.9 Code:" + (local + 1)));
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the work the negative button's click posted before the preference is read.
            ShadowLooper.idleMainLooper();
            assertTrue(app.getSharedPreferences("sclead", 0).getBoolean("noShowUpdate", false));
        } finally {
            server.apkVerCode = before;
            server.apkVerName = "1.0";
        }
    }
}

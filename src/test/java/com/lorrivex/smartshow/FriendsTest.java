/*
 * Drives the friend tab and the screens it opens against an in-process server whose users are
 * shared objects, always touched under server.lock. Each test seeds users and friend states
 * straight into those objects, opens the tab through friendTab, clicks views, then checks both
 * what the screens show and what the server stored. A friendship lives in both users' friends
 * maps: 1 on each side for friends; during a request, 0 in the asker's map and -1 in the asked
 * user's map. The app answers asynchronously, so every check after an action waits on a condition.
 */
package com.lorrivex.smartshow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrivex.smartshow.UI.AddFriend;
import com.lorrivex.smartshow.UI.FriendHabit;
import com.lorrivex.smartshow.UI.FriendRemark;
import com.lorrivex.smartshow.UI.NewFriend;
import com.lorrivex.smartshow.UI.NewNotice;
import com.lorrivex.smartshow.UI.NoticeHistory;
import com.lorrivex.smartshow.UI.RadarSearch;
import com.lorrivex.smartshow.UI.TabMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.Cup;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** UI.TabMain's Friend tab (third tab) and the screens it opens, with two users on the stand-in. */
public class FriendsTest extends AppTest {

    /**
     * Every user in this class gets the same password, so each test only picks a phone and a
     * nickname.
     */
    private static User user(String phone, String nickname) {
        return user(phone, "123456", nickname);
    }

    /**
     * Writes 1 into both maps, because the server keeps a friendship on each side; the lock is the
     * same one the tests hold whenever they read or change server state.
     */
    private static void befriend(User a, User b) {
        synchronized (server.lock) {
            a.friends.put(b.phone, 1);
            b.friends.put(a.phone, 1);
        }
    }

    /** The remembered start (as UI.Login leaves it): the splash opens UI.TabMain; its third tab (id 2) shows UI.Friend. */
    private static TabMain friendTab(User u) throws Exception {
        // The tab bar is built after the start, so the test waits for view id 2 to exist before
        // clicking it.
        final TabMain main = rememberedStart(u);
        waitFor(() -> main.findViewById(2) != null);
        ((RadioButton) main.findViewById(2)).performClick();
        // The click only switches tabs; the list gets its adapter once the friend page has loaded,
        // and every later wait on the list depends on that.
        waitFor(() -> list(main).getAdapter() != null);
        return main;
    }

    /**
     * The friend tab, the new-friend page and the notice history all use R.id.listView, so one
     * helper serves each of them.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    /** A row of a list as its adapter builds it (for the swipe lists: the content, then the menu buttons). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row, so the test reads the
        // current data rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void friendListHabitRemarkRemindAndDelete() throws Exception {
        // Bob becomes a friend and Cal only asks, so the list should show one row while the
        // new-friend badge counts one request.
        final User me = user("13911000101", "Anna");
        final User bob = user("13911000102", "Bob");
        final User cal = user("13911000103", "Cal");
        befriend(me, bob);
        synchronized (server.lock) {                  // one pending request, from Cal
            cal.friends.put(me.phone, 0);
            me.friends.put(cal.phone, -1);
        }
        // Binding a cup to Bob lets the test change his drinking later through bobCup.drink.
        final Cup bobCup = server.bindCup(bob.phone, "VISAD1120160FRIEND11");
        synchronized (server.lock) {                  // one time left for Bob to drink at today
            // A working window from hour 0 to the next hour ends soon, which leaves the single
            // remaining time the comment above counts on.
            bob.startWork = 0;
            bob.endWork = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        }
        final TabMain main = friendTab(me);
        final ListView list = list(main);
        // Only Bob makes a row; Cal's pending request is counted elsewhere, on the badge.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Bob", text(row, R.id.smart_friend_tv_name));

        // remind toggle: the server keeps Bob on my remind list
        row.findViewById(R.id.smart_friend_share_iv).performClick();
        // The toggle reaches the server asynchronously, so the test polls me.remind under the lock
        // instead of asserting at once.
        waitFor(() -> { synchronized (server.lock) { return me.remind.contains(bob.phone); } });

        // the friend's habit: no drinks yet (answer "1"), then, back on the page, one time and then two
        list.performItemClick(row, 0, 0);
        // performItemClick only records the intent; building the activity from it and calling
        // setup runs it through resume, which starts its load.
        ActivityController<FriendHabit> page = Robolectric.buildActivity(FriendHabit.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        final FriendHabit habit = page.get();
        assertEquals("Bob", text(habit.getWindow().getDecorView(), R.id.smart_habit_user_name_tv));
        // Before any drink the need-time block is hidden, which is how the test sees the empty
        // answer.
        waitFor(() -> habit.findViewById(R.id.smart_habit_need_time_ll).getVisibility() == View.GONE);
        bobCup.drink(500);
        // Pausing and resuming makes the page fetch again, so it shows the 500 ml Bob just drank.
        page.pause().resume();
        waitFor(() -> text(habit.getWindow().getDecorView(), R.id.smart_habit_today_drink_tv).equals("500ml"));
        assertEquals(View.VISIBLE, habit.findViewById(R.id.smart_habit_need_time_ll).getVisibility());
        synchronized (server.lock) {                  // two times left, at any hour
            // 25 is past every hour of the day, so the window covers the rest of today and the
            // page can show a second time.
            bob.endWork = 25;
        }
        page.pause().resume();
        // The second time slot being filled shows that the page re-read Bob's hours after the
        // resume.
        waitFor(() -> !text(habit.getWindow().getDecorView(), R.id.smart_habit_need_time_two_tv).isEmpty());
        assertEquals(View.VISIBLE, habit.findViewById(R.id.smart_habit_drink_lesst).getVisibility());
        // The target shown is 2000ml while Bob has drunk 500ml, and the drink-less block is
        // visible.
        assertEquals("2000ml", text(habit.getWindow().getDecorView(), R.id.smart_habit_drink_to_tv));

        // remark: swipe menu item 0
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();
        final FriendRemark remark = next(main, FriendRemark.class);
        ((TextView) remark.findViewById(R.id.smart_friend_remark_et)).setText("Bobby");
        remark.findViewById(R.id.smart_friend_remark_bt).performClick();
        // The remark page closes itself only after its save, so me.remarks is read only after
        // isFinishing turns true.
        waitFor(remark::isFinishing);
        synchronized (server.lock) {
            assertEquals("Bobby", me.remarks.get(bob.phone));
        }

        // delete: swipe menu item 1; the list reloads empty and shows the no-friend hint
        ((ViewGroup) row(list, 0)).getChildAt(2).performClick();
        // The delete reloads the list, and an empty adapter is the sign that it finished.
        waitFor(() -> list.getAdapter().getCount() == 0);
        synchronized (server.lock) {
            // A delete removes the friendship from both users' maps, not just from mine.
            assertFalse(me.friends.containsKey(bob.phone));
            assertFalse(bob.friends.containsKey(me.phone));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.smart_friend_no_have_friend_ll).getVisibility());
        // Cal's pending request outlives the delete, so the badge still reads 1 while the
        // no-friend hint shows.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.smart_friend_new_friend_add_num_iv));
    }

    @Test
    public void addFriendByNumberAndFromRadarSearch() throws Exception {
        // Eva has a position, and Cleo has none until the radar page reports one.
        final User me = user("13911000201", "Cleo");
        final User dan = user("13911000202", "Dan");
        final User eva = user("13911000203", "Eva");
        synchronized (server.lock) {                  // far from every other test user
            // Traced: the fix below is 0.001 degree of latitude (about 111 m) and 0.002 degree of
            // longitude (about 157 m at this latitude) away, about 192 m in all, which the row
            // rounds to 0.2km.
            eva.lat = -45.0300;
            eva.lon = 168.6600;
        }
        final TabMain main = friendTab(me);

        main.findViewById(R.id.smart_friend_add_friend_ll).performClick();
        final AddFriend add = next(main, AddFriend.class);
        ((TextView) add.findViewById(R.id.smart_add_new_friend_mobile_et)).setText(me.phone);
        add.findViewById(R.id.smart_add_friend_bt).performClick();     // the server refuses my own number (107)
        // The refusal shows as an alert dialog whose title is the app's smartshenqishibai string.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(add.getString(R.string.smartshenqishibai), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((TextView) add.findViewById(R.id.smart_add_new_friend_mobile_et)).setText(dan.phone);
        add.findViewById(R.id.smart_add_friend_bt).performClick();
        waitFor(add::isFinishing);
        synchronized (server.lock) {
            assertEquals(Integer.valueOf(0), me.friends.get(dan.phone));
            assertEquals(Integer.valueOf(-1), dan.friends.get(me.phone));
        }

        // radar: no stored location for me, so the app reports the phone's location, then lists Eva
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.smart_friend_add_friend_ll).performClick();
        final AddFriend add2 = next(main, AddFriend.class);
        add2.findViewById(R.id.radar_search_friend_ll).performClick();
        final RadarSearch radar = next(add2, RadarSearch.class);
        LocationManager lm = (LocationManager) radar.getSystemService(Context.LOCATION_SERVICE);
        // The listener is a static in LocationMsg; waiting for it makes sure the radar page
        // registered before any fix is simulated.
        waitFor(() -> com.lorrivex.smartshow.utils.LocationMsg.locationListener != null);
        for (int i = 0; i < 2; i++) {                 // one fix a second, as the listener asks for
            Location at = new Location(LocationManager.NETWORK_PROVIDER);
            at.setLatitude(-45.0310);
            at.setLongitude(168.6620);
            at.setTime(System.currentTimeMillis());
            at.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf(lm).simulateLocation(at);
            // Idling the main looper two seconds lets the listener's callbacks run between the
            // fixes.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // Cleo's position reaches the server only from the simulated fixes, so a non-null lat
        // proves they were reported.
        waitFor(() -> { synchronized (server.lock) { return me.lat != null; } });
        final ListView nearby = (ListView) radar.findViewById(R.id.xListView);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The adapter counts the XListView's header and footer views, so only a count above
            // them means a real row.
            return nearby.getAdapter().getCount() > nearby.getHeaderViewsCount() + nearby.getFooterViewsCount();
        });
        waitFor(() -> {                               // the radar sweep ends and the list shows
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return radar.findViewById(R.id.smart_radar_search_list).getVisibility() == View.VISIBLE;
        });
        // Position getHeaderViewsCount is the first real row, here Eva's.
        View eve = nearby.getAdapter().getView(nearby.getHeaderViewsCount(), null, nearby);
        assertEquals("Eva", text(eve, R.id.smart_nearby_friend_name_tv));
        // The shown text doubles as the failure message, so a wrong distance is printed along with
        // the row.
        assertTrue(text(eve, R.id.smart_nearby_friend_sex_tv), text(eve, R.id.smart_nearby_friend_sex_tv).endsWith(" 0.2km"));
        eve.findViewById(R.id.smart_nearby_friend_add_bt).performClick();
        // The request lands on the server as -1 in Eva's map, the asked side.
        waitFor(() -> { synchronized (server.lock) { return Integer.valueOf(-1).equals(eva.friends.get(me.phone)); } });
        waitFor(() -> eve.findViewById(R.id.smart_nearby_friend_status_tv).getVisibility() == View.VISIBLE);   // the answer reaches the row after the server stored it
        // Passing eve as convertView binds the same view again, as scrolling back would, so the
        // hidden add button shows the row's state was kept.
        View bound = nearby.getAdapter().getView(nearby.getHeaderViewsCount(), eve, nearby);                   // scrolled back to, the row is bound again
        assertEquals(View.GONE, bound.findViewById(R.id.smart_nearby_friend_add_bt).getVisibility());
    }

    @Test
    public void addFriendRefusesANumberThatIsNotAMobileNumber() throws Exception {
        // The page is built without any user, and the test idles the main looper only once, so the
        // refusal comes from a local check: a toast, with the page left open.
        AddFriend add = Robolectric.buildActivity(AddFriend.class).setup().get();
        ((TextView) add.findViewById(R.id.smart_add_new_friend_mobile_et)).setText("12345");
        add.findViewById(R.id.smart_add_friend_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(add.getString(R.string.smartEnterRightPhone), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void newFriendRequestsAcceptedAndRefused() throws Exception {
        final User me = user("13911000301", "Gina");
        final User hal = user("13911000302", "Hal");
        final User ivy = user("13911000303", "Ivy");
        synchronized (server.lock) {                  // both asked me
            hal.friends.put(me.phone, 0);
            me.friends.put(hal.phone, -1);
            ivy.friends.put(me.phone, 0);
            me.friends.put(ivy.phone, -1);
        }
        final TabMain main = friendTab(me);
        // The badge counts pending requests, so it reads 2 here.
        waitFor(() -> main.findViewById(R.id.smart_friend_new_friend_add_num_iv).getVisibility() == View.VISIBLE);
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.smart_friend_new_friend_add_num_iv));

        main.findViewById(R.id.smart_new_friend_rl).performClick();
        final NewFriend requests = next(main, NewFriend.class);
        final ListView list = list(requests);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("Hal", text(first, R.id.smart_friend_tv_name));
        // Pending rows show the agree and refuse buttons.
        assertEquals(View.VISIBLE, first.findViewById(R.id.smart_new_friend_btn_show).getVisibility());
        first.findViewById(R.id.smart_new_friend_agree_btn).performClick();
        // An accepted request leaves the list, so Ivy moves up to row 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View second = row(list, 0);
        assertEquals("Ivy", text(second, R.id.smart_friend_tv_name));
        second.findViewById(R.id.smart_new_friend_refuse_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        synchronized (server.lock) {
            // Accepting sets 1 on both sides; refusing removes both entries.
            assertEquals(Integer.valueOf(1), me.friends.get(hal.phone));
            assertEquals(Integer.valueOf(1), hal.friends.get(me.phone));
            assertFalse(me.friends.containsKey(ivy.phone));
            assertFalse(ivy.friends.containsKey(me.phone));
        }
    }

    @Test
    public void shakingThePhoneRemindsTheFriendsOnTheRemindList() throws Exception {
        final User me = user("13911000401", "Jay");
        final User kim = user("13911000402", "Kim");
        befriend(me, user("13911000403", "Lou"));     // befriended first, drinks nothing: ranked below Kim
        befriend(me, kim);
        // Kim's 500 ml is what puts her at row 0 above Lou.
        server.bindCup(kim.phone, "VISAD1120160FRIEND14").drink(500);

        // The accelerometer is added to the shadow sensor manager before the tab opens, so the
        // sensor is there when the app looks it up.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sm).addSensor(accelerometer);
        final TabMain main = friendTab(me);
        final ListView list = list(main);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Kim", text(row(list, 0), R.id.smart_friend_tv_name));
        // The share count is the reminders sent to that friend, 0 before any shake.
        assertEquals("0", text(row(list, 0), R.id.smart_friend_share_count_tv));

        // The values give a magnitude of about 22.5, well above gravity's 9.8, and a fresh
        // timestamp on each run.
        Runnable shake = () -> Shadows.shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(System.nanoTime()).setValues(new float[]{20f, 3f, 9.8f}).build());
        shake.run();                                  // refused: nobody on my remind list yet
        // With me.remind empty the shake sends nothing and only shows this toast.
        waitFor(() -> "No friends to remind".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.lock) {
            me.remind.add(kim.phone);
        }
        Thread.sleep(500);                            // the listener takes one shake per 400 ms
        shake.run();
        // Kim gets exactly one notice, from me.
        waitFor(() -> { synchronized (server.lock) { return kim.notices.size() == 1; } });
        assertEquals(me.phone, kim.notices.get(0).from);
        // the list reloads and shows one reminder sent to Kim
        waitFor(() -> "1".equals(text(row(list, 0), R.id.smart_friend_share_count_tv)));
        // The toast confirms that the reminder was sent.
        assertEquals("Remind your friends to drink water", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeHistoryAndNewNoticeShowTheReminders() throws Exception {
        final User me = user("13911000501", "Lea");
        final User max = user("13911000502", "Max");
        befriend(me, max);
        // Both reminders fall within 08:30 today (at 08:30:10 and 20 seconds later), so they group
        // into one row and one minute.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 10);
        synchronized (server.lock) {                  // Max reminded me twice at 08:30
            me.notices.add(new User.Notice(max.phone, at.getTimeInMillis()));
            me.notices.add(new User.Notice(max.phone, at.getTimeInMillis() + 20000));
        }
        final TabMain main = friendTab(me);
        // Unread notices make the new-notice mark show on the tab.
        waitFor(() -> main.findViewById(R.id.smart_friend_new_notice_tv).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.smart_new_notice_rl).performClick();
        final NoticeHistory history = next(main, NoticeHistory.class);
        final ListView list = list(history);
        // Both reminders come from Max, so the history has one row for him.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Max", text(row, R.id.smart_notice_history_tv_name));
        assertEquals("2", text(row, R.id.smart_notice_history_count_tv));
        assertEquals("08:30", text(row, R.id.smart_notice_history_today_tv));
        synchronized (server.lock) {
            // Opening the history marks both notices read on the server.
            assertTrue(me.notices.get(0).read && me.notices.get(1).read);
        }

        list.performItemClick(row, 0, 0);
        NewNotice notice = next(history, NewNotice.class);
        ListAdapter minutes = ((ListView) notice.findViewById(R.id.section_list_view)).getAdapter();
        assertEquals(2, minutes.getCount());             // the section header, then one row for 08:30
        // Position 1 skips the section header and reads the 08:30 row.
        View minute = minutes.getView(1, null, (ViewGroup) notice.findViewById(R.id.section_list_view));
        assertEquals("08:30", text(minute, R.id.example_text_view));
        assertEquals("2", text(minute, R.id.list_item_count));
    }
}

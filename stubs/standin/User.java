/*
 * Stand-in for the vendor's servers, which can't be had here: one stored user of the stand-in
 * server (StandInServer.user(phone) returns it). Plain public fields; the phone number is also the
 * auth_id the app gets from login.php. Change fields only while holding the server's lock
 * (synchronized (server.lock) {...}) when the server is running.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {
    public final String phone;
    public String password;
    public String nickname;
    /** Session token issued by login.php; null = no session (S3 calls then answer errcode 2000). */
    public String token;

    // Profile (get_userinfo / post_userinfo, Home/User/user_info / set_user_info).
    public String picture = "";          // absolute URL, "" = no picture
    public String sex = "1";             // "1" male, "2" female
    public String birthday = "";         // yyyy-MM-dd as the app sends it
    public String height = "";
    public String weight = "";           // kg, used for the suggested daily need
    public String scene = "";
    public String constitution = "";
    public String signature = "";
    public String other = "{}";          // JSON text {"shake":bool,"thoughts":str}
    public String smartNotice = "1";
    public String fixedNotice = "0";
    public String language = "";
    public String address = "";
    public int notice = 1;               // in-app notices on (UI.TabMain shows pushes only when 1)
    public int buzzer = 1;
    public int recommend = 1;            // "0" = custom daily need
    public int needwater = 2000;         // daily target, ml
    public int startWork = 8;            // hour
    public int endWork = 22;             // hour
    public int smartFrameNotification = 1;
    public Double lon;                   // last reported location, null = none
    public Double lat;

    /** Bound cups in binding order; the last one is the cup the app shows. */
    public final List<String> cups = new ArrayList<String>();
    /** Drink records (time, ml), in the order added. */
    public final List<Drink> drinks = new ArrayList<Drink>();
    /** Friend states from this user's view: 1 friends, 0 I asked (waiting), -1 they asked me. */
    public final Map<String, Integer> friends = new LinkedHashMap<String, Integer>();
    /** My remarks for other users. */
    public final Map<String, String> remarks = new HashMap<String, String>();
    /** Friends to remind when I shake (set_remind). */
    public final Set<String> remind = new LinkedHashSet<String>();
    /** How many shake reminders I have sent to each friend. */
    public final Map<String, Integer> shakesSent = new HashMap<String, Integer>();
    /** Shake reminders received. */
    public final List<Notice> notices = new ArrayList<Notice>();
    /** Fixed reminders "HH:mm" -> ml (at most 5). */
    public final Map<String, String> fixedNotices = new LinkedHashMap<String, String>();
    /** Message centre (Home/Message). */
    public final List<Message> messages = new ArrayList<Message>();
    /** Points earned outside drinking (shares via /api/update-integral). */
    public int bonusIntegral;
    public String lastShareDay = "";

    public User(String phone, String password, String nickname) {
        this.phone = phone;
        this.password = password;
        this.nickname = nickname;
    }

    public static class Drink {
        public final long time;
        public final int ml;

        public Drink(long time, int ml) {
            this.time = time;
            this.ml = ml;
        }
    }

    public static class Notice {
        public final String from;
        public final long time;
        public boolean read;

        public Notice(String from, long time) {
            this.from = from;
            this.time = time;
        }
    }

    public static class Message {
        public String sync;       // zero-padded counter, so text order = time order
        public long time;         // ms
        public String msgType;    // "text" / "image_text"
        public String fromTo;     // "system" or "user"
        public String text = "";
        public String title = "";
        public String link = "";
        public String picture = "";
    }
}
